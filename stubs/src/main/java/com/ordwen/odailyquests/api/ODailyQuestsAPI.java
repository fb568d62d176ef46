// Stand-in for ODailyQuests' ODailyQuestsAPI (the real plugin is not available here).
package com.ordwen.odailyquests.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.ordwen.odailyquests.api.events.QuestCompletedEvent;
import com.ordwen.odailyquests.quests.player.PlayerQuests;
import com.ordwen.odailyquests.quests.player.progression.Progression;
import com.ordwen.odailyquests.quests.types.AbstractQuest;
import org.bukkit.Bukkit;

public final class ODailyQuestsAPI {
    private static final Map<String, PlayerQuests> ACTIVE = new ConcurrentHashMap<>();
    private ODailyQuestsAPI() {}

    /** Null when the player has no quests. */
    public static PlayerQuests getPlayerQuests(String playerName) { return ACTIVE.get(playerName); }

    /**
     * Stand-in only: marks quest category:index achieved for the player (making their quests, timestamped now, if
     * absent) and calls QuestCompletedEvent. Returns false when that quest was already achieved.
     */
    public static boolean completeQuest(UUID id, String name, String category, int index) {
        Bukkit.playerJoined(id, name);
        PlayerQuests quests = ACTIVE.computeIfAbsent(name, n -> new PlayerQuests(System.currentTimeMillis(), new LinkedHashMap<>()));
        AbstractQuest quest = null;
        Progression progression;
        synchronized (quests) {
            for (AbstractQuest q : quests.getQuests().keySet())
                if (q.getCategoryName().equals(category) && q.getFileIndex() == index) quest = q;
            if (quest == null) quests.getQuests().put(quest = new AbstractQuest(category, index) {}, new Progression(false));
            progression = quests.getQuests().get(quest);
            if (progression.isAchieved()) return false;
            progression.setAchieved();
        }
        Bukkit.getPluginManager().callEvent(new QuestCompletedEvent(Bukkit.getPlayer(id), progression, quest));
        return true;
    }
}
