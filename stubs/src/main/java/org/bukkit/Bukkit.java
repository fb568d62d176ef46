// Stand-in for Bukkit's Bukkit entry class (the real server is not available here).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.*;

/** Holds the plugins "Vault" (with an in-memory economy, accounts start at 0) and "ODailyQuests". */
public final class Bukkit {
    private static final Map<UUID, String> NAMES = new ConcurrentHashMap<>();
    private static final Plugin VAULT = new SimplePlugin("Vault"), QUESTS = new SimplePlugin("ODailyQuests");
    private static final RegisteredServiceProvider<Economy> ECONOMY = new RegisteredServiceProvider<>(new MemoryEconomy());
    private static final PluginManager PLUGINS = new SimplePluginManager();
    /**
     * Only Economy is known, and any other service class gives null, while Bukkit returns whatever
     * provider a plugin registered for that service.
     */
    private static final ServicesManager SERVICES = new ServicesManager() {
        @SuppressWarnings("unchecked")
        public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return service == Economy.class ? (RegisteredServiceProvider<T>) ECONOMY : null; }
    };

    private Bukkit() {}
    public static PluginManager getPluginManager() { return PLUGINS; }
    public static ServicesManager getServicesManager() { return SERVICES; }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return new SimplePlayer(id); }

    /** Players who have joined (stand-in: nobody leaves); null otherwise. */
    public static Player getPlayer(UUID id) { return NAMES.containsKey(id) ? new SimplePlayer(id) : null; }

    /** Stand-in only: the host calls this when a player joins, so names are known by UUID. */
    public static void playerJoined(UUID id, String name) { NAMES.put(id, name); }

    private record SimplePlayer(UUID id) implements Player {
        public UUID getUniqueId() { return id; }
        public String getName() { return NAMES.get(id); }
    }

    private record SimplePlugin(String name) implements Plugin {
        public String getName() { return name; }
        public boolean isEnabled() { return true; }
    }

    private static final class SimplePluginManager implements PluginManager {
        /**
         * Only Vault and ODailyQuests can be found; Bukkit returns any loaded plugin by its name.
         */
        public Plugin getPlugin(String name) { return VAULT.getName().equals(name) ? VAULT : QUESTS.getName().equals(name) ? QUESTS : null; }

        public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
            try {
                ((HandlerList) event.getMethod("getHandlerList").invoke(null)).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No static getHandlerList on " + event.getName(), e);
            }
        }

        /** Runs the listeners in priority order; a failing listener is reported and the rest still run. */
        public void callEvent(Event event) {
            // Unlike Bukkit, listeners of disabled plugins are not skipped, and the stub does not
            // check whether the event is fired on the right thread.
            for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
                try { listener.callEvent(event); } catch (Throwable e) {
                    System.err.println("Could not pass event " + event.getEventName() + " to " + listener.getPlugin().getName() + ": " + e);
                }
            }
        }
    }

    private static final class MemoryEconomy implements Economy {
        private final Map<UUID, Double> accounts = new HashMap<>();
        public boolean isEnabled() { return true; }
        public synchronized double getBalance(OfflinePlayer player) { return accounts.getOrDefault(player.getUniqueId(), 0.0); }
        public synchronized boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (!(amount >= 0)) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
            if (balance < amount) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
            accounts.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
        }

        public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (!(amount >= 0)) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
            accounts.put(player.getUniqueId(), balance + amount);
            return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
        }
    }
}
