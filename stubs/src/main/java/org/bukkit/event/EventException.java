// Stand-in for Bukkit's EventException (the real server is not available here).
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) { super(cause); }
}
