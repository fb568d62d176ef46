// Stand-in for ODailyQuests' Progression (the real plugin is not available here).
package com.ordwen.odailyquests.quests.player.progression;

public class Progression {
    private boolean achieved;
    public Progression(boolean isAchieved) { this.achieved = isAchieved; }
    public boolean isAchieved() { return achieved; }
    public void setAchieved() { achieved = true; }
}
