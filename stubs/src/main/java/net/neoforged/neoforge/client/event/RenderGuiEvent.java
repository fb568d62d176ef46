// Stand-in for NeoForge's RenderGuiEvent (the real game is not available here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Posted on NeoForge.EVENT_BUS around drawing the in-game overlay. The real events also carry the
 * frame's DeltaTracker, which nothing here reads.
 */
public abstract class RenderGuiEvent extends Event {
    /** After the overlay is drawn. */
    public static class Post extends RenderGuiEvent {
    }
}
