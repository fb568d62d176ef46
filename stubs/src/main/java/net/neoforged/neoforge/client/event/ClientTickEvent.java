// Stand-in for NeoForge's ClientTickEvent (the real game is not available here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS around each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
