// Stand-in for Bukkit's ServicesManager (the real server is not available here).
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
