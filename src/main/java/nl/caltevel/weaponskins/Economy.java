/*
 * Connects to a Vault economy provider at runtime purely through reflection, with no compile-time
 * reference to any Bukkit or Vault type. ready() does the lookup once and caches the provider, the
 * Vault plugin and the Method handles in static fields; each later call only re-checks that the
 * provider and the plugin are still enabled. has, debit and credit turn a UUID into an offline
 * player and invoke the cached methods, so they rely on ready() having returned true first. An
 * installed test gateway replaces the whole Vault path, and clear() makes the next ready() repeat
 * the lookup.
 */
package nl.caltevel.weaponskins;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class Economy {
    /**
     * Self-test hook; while set, ready() returns true and has, debit and credit delegate here
     * instead of to Vault.
     */
    interface Gateway { boolean has(UUID player, double amount); boolean debit(UUID player, double amount); boolean credit(UUID player, double amount); }
    private static Gateway testGateway;
    /**
     * Installs only when the system property caltevel.weaponskins.selftest is "true"; otherwise it
     * throws, so no gateway can be set in a normal run.
     */
    static void testGateway(Gateway gateway) { if (!Boolean.getBoolean("caltevel.weaponskins.selftest")) throw new IllegalStateException("Test economy disabled"); testGateway = gateway; }

    private static boolean attempted;
    private static Object provider, plugin;
    private static Method enabled, pluginEnabled, offline, withdraw, deposit, has, success;

    /**
     * Method handles are left in place; a later successful lookup overwrites them.
     */
    public static void clear() { attempted = false; provider = null; plugin = null; }

    public static boolean ready(MinecraftServer server) {
        if (!Catalog.settings.vaultEnabled) return false;
        if (testGateway != null) return true;
        // The lookup runs at most once until clear(); after a failure provider stays null, so
        // ready() keeps returning false without logging again.
        if (!attempted) {
            attempted = true;
            String stage = "Bukkit";
            try {
                Class<?> bukkit = null;
                // Tries four class loaders in order and keeps the first that can see
                // org.bukkit.Bukkit, loading it without initialization.
                for (ClassLoader candidate : new ClassLoader[] {server.getClass().getClassLoader(), Thread.currentThread().getContextClassLoader(), Economy.class.getClassLoader(), ClassLoader.getSystemClassLoader()}) {
                    try { bukkit = Class.forName("org.bukkit.Bukkit", false, candidate); break; } catch (ClassNotFoundException ignored) {}
                }
                if (bukkit == null) throw new ClassNotFoundException("org.bukkit.Bukkit");
                ClassLoader api = bukkit.getClassLoader();
                stage = "Vault plugin";
                Object manager = bukkit.getMethod("getPluginManager").invoke(null);
                plugin = Class.forName("org.bukkit.plugin.PluginManager", false, api).getMethod("getPlugin", String.class).invoke(manager, "Vault");
                if (plugin == null) throw new IllegalStateException("Vault not found");
                pluginEnabled = Class.forName("org.bukkit.plugin.Plugin", false, api).getMethod("isEnabled");
                if (!(Boolean) pluginEnabled.invoke(plugin)) throw new IllegalStateException("Vault disabled");
                stage = "Economy API through Vault plugin classloader";
                // Vault's economy classes are resolved through the Vault plugin's own loader,
                // while Bukkit types come from the loader that defined Bukkit.
                ClassLoader vault = plugin.getClass().getClassLoader();
                Class<?> economy = Class.forName("net.milkbowl.vault.economy.Economy", false, vault);
                Class<?> response = Class.forName("net.milkbowl.vault.economy.EconomyResponse", false, vault);
                Class<?> offlinePlayer = Class.forName("org.bukkit.OfflinePlayer", false, api);
                Object services = bukkit.getMethod("getServicesManager").invoke(null);
                Object registration = Class.forName("org.bukkit.plugin.ServicesManager", false, api).getMethod("getRegistration", Class.class).invoke(services, economy);
                if (registration == null) throw new IllegalStateException("No Vault economy provider");
                provider = Class.forName("org.bukkit.plugin.RegisteredServiceProvider", false, api).getMethod("getProvider").invoke(registration);
                enabled = economy.getMethod("isEnabled");
                offline = bukkit.getMethod("getOfflinePlayer", UUID.class);
                withdraw = economy.getMethod("withdrawPlayer", offlinePlayer, double.class);
                deposit = economy.getMethod("depositPlayer", offlinePlayer, double.class);
                has = economy.getMethod("has", offlinePlayer, double.class);
                success = response.getMethod("transactionSuccess");
                WeaponCosmetics.LOG.info("Weapon Cosmetics connected to Vault via plugin classloader: {}", provider.getClass().getName());
            } catch (Exception | LinkageError error) { provider = null; WeaponCosmetics.LOG.warn("Weapon Cosmetics marketplace unavailable at {}: {}", stage, error.toString()); }
        }
        // Runs on every call, so a provider or a Vault plugin that is disabled after connecting
        // makes ready() false; any reflective failure here also yields false.
        try { return provider != null && (Boolean) enabled.invoke(provider) && (Boolean) pluginEnabled.invoke(plugin); }
        catch (Exception errorOnDisable) { return false; }
    }

    public static boolean has(UUID player, double amount) throws Exception { return testGateway != null ? testGateway.has(player, amount) : (Boolean) has.invoke(provider, offline.invoke(null, player), amount); }
    /**
     * withdrawPlayer returns an EconomyResponse whose transactionSuccess gives the result;
     * exceptions from the invocation propagate to the caller.
     */
    public static boolean debit(UUID player, double amount) throws Exception { return testGateway != null ? testGateway.debit(player, amount) : (Boolean) success.invoke(withdraw.invoke(provider, offline.invoke(null, player), amount)); }
    public static boolean credit(UUID player, double amount) throws Exception { return testGateway != null ? testGateway.credit(player, amount) : (Boolean) success.invoke(deposit.invoke(provider, offline.invoke(null, player), amount)); }
}
