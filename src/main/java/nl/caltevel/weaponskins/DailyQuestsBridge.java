/*
 * Links the mod to the ODailyQuests Bukkit plugin entirely through reflection, so no plugin class
 * is needed at compile time. connect finds the Bukkit and plugin classes, caches the needed Method
 * handles in static fields, and registers a proxy executor for quest completion events. The
 * listener field doubles as the connected flag. Both completion events and reconcile feed into
 * deliver, which maps a quest to a reward profile and runs the reward on the server thread. clear
 * unregisters the listener and resets the retry and logging state so that a later connect starts
 * fresh.
 */
package nl.caltevel.weaponskins;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class DailyQuestsBridge {
    /**
     * listener is set only after a registration fully succeeds; retryAfter is an epoch-millisecond
     * gate between attempts; logged limits the unavailability message to once per clear cycle.
     */
    private static Object listener; private static long retryAfter; private static boolean logged;
    /**
     * Handles filled in by connect and shared by the event callback, deliver and reconcile; they
     * are only meaningful while listener is non-null.
     */
    private static Method eventPlayer, eventQuest, eventProgress, isAchieved, playerId, playerName, questsFor, timestamp, quests, category, index, unregister;

    public static void clear() {
        // Errors while unregistering are swallowed so the reset below always runs.
        if (listener != null) try { unregister.invoke(null, listener); } catch (Exception ignored) {}
        listener = null; retryAfter = 0; logged = false;
    }

    public static void connect(MinecraftServer server) {
        // Returns early when already connected, when settings disable the integration, or when the
        // previous attempt was less than 30 seconds ago.
        if (listener != null || !Catalog.settings.dailyQuestPluginEnabled || System.currentTimeMillis() < retryAfter) return;
        // Set before the attempt so a failure also waits, e.g. failing at t=1000 ms blocks retries
        // until t=31000 ms.
        retryAfter = System.currentTimeMillis() + 30_000L;
        // stage records the step in progress and is the location reported in the failure log line.
        String stage = "Bukkit";
        try {
            Class<?> bukkit = null;
            // Tries the server's loader, the thread context loader and this class's loader in
            // turn, and stops at the first that can see Bukkit.
            for (ClassLoader cl : new ClassLoader[]{server.getClass().getClassLoader(), Thread.currentThread().getContextClassLoader(), DailyQuestsBridge.class.getClassLoader()})
                try { bukkit = Class.forName("org.bukkit.Bukkit", false, cl); break; } catch (ClassNotFoundException ignored) {}
            if (bukkit == null) throw new ClassNotFoundException("Bukkit API");
            // Remaining Bukkit types come from Bukkit's own loader so that the registerEvent
            // parameter types match exactly.
            ClassLoader api = bukkit.getClassLoader();
            Object manager = bukkit.getMethod("getPluginManager").invoke(null);
            Class<?> pm = Class.forName("org.bukkit.plugin.PluginManager", false, api), pluginType = Class.forName("org.bukkit.plugin.Plugin", false, api);
            stage = "ODailyQuests plugin";
            Object plugin = pm.getMethod("getPlugin", String.class).invoke(manager, "ODailyQuests");
            if (plugin == null || !(boolean) pluginType.getMethod("isEnabled").invoke(plugin)) throw new IllegalStateException("ODailyQuests not enabled");

            stage = "ODailyQuests API via plugin classloader";
            // Quest classes are resolved through the plugin's own loader, which can see classes
            // the Bukkit API loader cannot.
            ClassLoader loader = plugin.getClass().getClassLoader();
            Class<?> event = Class.forName("com.ordwen.odailyquests.api.events.QuestCompletedEvent", false, loader);
            Class<?> quest = Class.forName("com.ordwen.odailyquests.quests.types.AbstractQuest", false, loader);
            Class<?> progress = Class.forName("com.ordwen.odailyquests.quests.player.progression.Progression", false, loader);
            Class<?> playerQuests = Class.forName("com.ordwen.odailyquests.quests.player.PlayerQuests", false, loader);
            eventPlayer = event.getMethod("getPlayer"); eventQuest = event.getMethod("getAbstractQuest"); eventProgress = event.getMethod("getProgression");
            isAchieved = progress.getMethod("isAchieved"); category = quest.getMethod("getCategoryName");
            // Falls back to getQuestIndex when the quest class has no getFileIndex.
            try { index = quest.getMethod("getFileIndex"); } catch (NoSuchMethodException older) { index = quest.getMethod("getQuestIndex"); }
            questsFor = Class.forName("com.ordwen.odailyquests.api.ODailyQuestsAPI", false, loader).getMethod("getPlayerQuests", String.class);
            timestamp = playerQuests.getMethod("getTimestamp"); quests = playerQuests.getMethod("getQuests");
            Class<?> offline = Class.forName("org.bukkit.OfflinePlayer", false, api); playerId = offline.getMethod("getUniqueId"); playerName = offline.getMethod("getName");
            Class<?> listenerType = Class.forName("org.bukkit.event.Listener", false, api), executor = Class.forName("org.bukkit.plugin.EventExecutor", false, api),
                    priority = Class.forName("org.bukkit.event.EventPriority", false, api);
            // Fails early if the Bukkit event base class is not reachable.
            Class.forName("org.bukkit.event.Event", false, api);
            Object monitor = priority.getField("MONITOR").get(null);
            // The listener proxy has no handler methods; it only serves as the key for registering
            // and unregistering, and objectMethod answers its Object methods.
            Object newListener = Proxy.newProxyInstance(api, new Class<?>[]{listenerType}, DailyQuestsBridge::objectMethod);
            Object callback = Proxy.newProxyInstance(api, new Class<?>[]{executor}, (proxy, method, args) -> {
                if (!method.getName().equals("execute")) return objectMethod(proxy, method, args);
                // Reflective failures are logged as a warning and the callback returns null, so an
                // error is not thrown back into the plugin's event dispatch.
                try {
                    // args[1] is the event, following EventExecutor.execute(listener, event).
                    Object completed = args[1];
                    if (!(boolean) isAchieved.invoke(eventProgress.invoke(completed))) return null;
                    Object bukkitPlayer = eventPlayer.invoke(completed), questObj = eventQuest.invoke(completed);
                    UUID uuid = (UUID) playerId.invoke(bukkitPlayer);
                    // Quest data is looked up by player name, not UUID; a null result means no
                    // reward.
                    Object questData = questsFor.invoke(null, (String) playerName.invoke(bukkitPlayer));
                    if (questData == null) return null;
                    deliver(server, uuid, questObj, questData);
                } catch (Exception e) {
                    WeaponCosmetics.LOG.warn("ODailyQuests cosmetic reward query failed: {}", e.toString());
                }
                return null;
            });
            stage = "register completion event";
            // Registered at MONITOR priority with ignoreCancelled true, owned by the ODailyQuests
            // plugin object.
            pm.getMethod("registerEvent", Class.class, listenerType, priority, executor, pluginType, boolean.class)
                    .invoke(manager, event, newListener, monitor, callback, plugin, true);
            unregister = Class.forName("org.bukkit.event.HandlerList", false, api).getMethod("unregisterAll", listenerType);
            // Assigned last, so listener becomes non-null only when every step above has
            // succeeded.
            listener = newListener;
            WeaponCosmetics.LOG.info("Weapon Cosmetics connected to ODailyQuests through its Bukkit plugin classloader");
        } catch (Exception | LinkageError e) {
            // LinkageError is caught too, because missing or mismatched classes can surface as
            // errors rather than exceptions.
            if (!logged) { logged = true; WeaponCosmetics.LOG.info("ODailyQuests integration unavailable at {}: {}. Console reward API remains available.", stage, e.toString()); }
        }
    }
    /**
     * Answers Object methods for both proxies with identity semantics; any other interface method
     * returns null.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) { case "hashCode" -> System.identityHashCode(proxy); case "equals" -> proxy == args[0]; case "toString" -> "CalteVelWeaponCosmeticsQuestListener"; default -> null; };
    }
    private static void deliver(MinecraftServer server, UUID id, Object quest, Object playerQuests) throws Exception {
        // The key is category and index joined by a colon, e.g. "daily:3"; a missing exact entry
        // falls back to the "*" profile, and a null or blank profile means no reward.
        String key = category.invoke(quest) + ":" + index.invoke(quest), profile = Catalog.settings.dailyQuestProfiles.getOrDefault(key, Catalog.settings.dailyQuestProfiles.get("*")); if (profile == null || profile.isBlank()) return;
        // Combines the quest set's timestamp with a name-based UUID of the key, so the same quest
        // in the same quest set always yields the same completion id, and a new timestamp yields a
        // new one.
        String completion = timestamp.invoke(playerQuests) + "/" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
        // If the player is offline when the action runs, nothing is given; exceptions are only
        // logged.
        Runnable action = () -> { try { ServerPlayer p = server.getPlayerList().getPlayer(id); if (p != null) Service.reward(p, profile, completion); } catch (Exception e) { WeaponCosmetics.LOG.warn("ODailyQuests reward retained for reconciliation for {}: {}", id, e.toString()); } };
        // Runs inline when already on the server thread; otherwise it is queued there with
        // server.execute.
        if (server.isSameThread()) action.run(); else server.execute(action);
    }
    /**
     * Tries to connect first, then walks the player's quest map and calls deliver for each
     * achieved entry, passing the map key as the quest; repeated passes produce the same
     * completion ids as the event path.
     */
    public static void reconcile(ServerPlayer p) {
        connect(p.server); if (listener == null) return;
        try {
            Object playerQuests = questsFor.invoke(null, p.getGameProfile().getName()); if (playerQuests == null) return;
            for (var e : ((Map<?, Object>) quests.invoke(playerQuests)).entrySet()) if ((boolean) isAchieved.invoke(e.getValue())) deliver(p.server, p.getUUID(), e.getKey(), playerQuests);
        } catch (Exception e) { WeaponCosmetics.LOG.warn("ODailyQuests reconciliation failed for {}: {}", p.getUUID(), e.toString()); }
    }
}
