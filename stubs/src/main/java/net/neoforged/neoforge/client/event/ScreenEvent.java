// Stand-in for NeoForge's ScreenEvent (the real game is not available here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Events about the open screen, posted on NeoForge.EVENT_BUS. */
public abstract class ScreenEvent extends Event {
    /** Around drawing a screen. */
    public static abstract class Render extends ScreenEvent {
        /** After the screen is drawn. */
        public static class Post extends Render {
        }
    }
}
