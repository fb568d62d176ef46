// Stand-in for ODailyQuests' PlayerQuests (the real plugin is not available here).
package com.ordwen.odailyquests.quests.player;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ordwen.odailyquests.quests.player.progression.Progression;
import com.ordwen.odailyquests.quests.types.AbstractQuest;

public class PlayerQuests {
    private final long timestamp;
    private final LinkedHashMap<AbstractQuest, Progression> quests;

    public PlayerQuests(long timestamp, LinkedHashMap<AbstractQuest, Progression> quests) {
        this.timestamp = timestamp;
        this.quests = quests;
    }

    /** When this set of quests was made. */
    public long getTimestamp() { return timestamp; }
    public Map<AbstractQuest, Progression> getQuests() { return quests; }
}
