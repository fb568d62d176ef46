// Stand-in for Bukkit's Event (the real server is not available here).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
    public abstract HandlerList getHandlers();
}
