// Stand-in for Minecraft's MenuConstructor (the real game is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    /** Returns the new menu, or null when none opens. */
    AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player);
}
