// Stand-in for Bukkit's PluginManager (the real server is not available here).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);
    void callEvent(Event event) throws IllegalStateException;
    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled);
}
