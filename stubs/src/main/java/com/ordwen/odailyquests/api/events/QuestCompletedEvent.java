// Stand-in for ODailyQuests' QuestCompletedEvent (the real plugin is not available here).
package com.ordwen.odailyquests.api.events;

import com.ordwen.odailyquests.quests.player.progression.Progression;
import com.ordwen.odailyquests.quests.types.AbstractQuest;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class QuestCompletedEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final Progression progression;
    private final AbstractQuest abstractQuest;
    private boolean cancelled;

    public QuestCompletedEvent(Player player, Progression progression, AbstractQuest abstractQuest) {
        this.player = player;
        this.progression = progression;
        this.abstractQuest = abstractQuest;
    }

    public Player getPlayer() { return player; }
    public Progression getProgression() { return progression; }
    public AbstractQuest getAbstractQuest() { return abstractQuest; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
