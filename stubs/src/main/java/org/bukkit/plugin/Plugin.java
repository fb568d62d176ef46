// Stand-in for Bukkit's Plugin (the real server is not available here).
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    boolean isEnabled();
}
