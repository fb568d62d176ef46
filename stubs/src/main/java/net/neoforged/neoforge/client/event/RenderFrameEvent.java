// Stand-in for NeoForge's RenderFrameEvent (the real game is not available here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Posted on NeoForge.EVENT_BUS around each rendered frame. The real events also carry the
 * frame's DeltaTracker, which nothing here reads.
 */
public abstract class RenderFrameEvent extends Event {
    protected RenderFrameEvent() {
    }

    /** Before the frame is drawn. */
    public static class Pre extends RenderFrameEvent {
        public Pre() {
        }
    }
}
