// Stand-in for Bukkit's EventPriority (the real server is not available here).
package org.bukkit.event;

/** Listeners run in declaration order, LOWEST first and MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
