// Stand-in for Minecraft's MenuProvider (the real game is not available here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Creates a menu and names its screen. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
