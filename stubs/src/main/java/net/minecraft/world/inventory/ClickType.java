// Stand-in for Minecraft's ClickType (the real game is not available here).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
