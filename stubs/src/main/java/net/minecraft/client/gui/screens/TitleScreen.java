// Stand-in for Minecraft's TitleScreen (the real game is not available here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The main menu, shown when no world is open. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title screen"));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
