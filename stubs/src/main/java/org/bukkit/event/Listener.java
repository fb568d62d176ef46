// Stand-in for Bukkit's Listener (the real server is not available here).
package org.bukkit.event;

public interface Listener {
}
