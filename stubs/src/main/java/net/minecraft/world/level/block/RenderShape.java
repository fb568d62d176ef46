// Stand-in for Minecraft's RenderShape (the real game is not available here).
package net.minecraft.world.level.block;

/** How a block is drawn. */
public enum RenderShape {
    MODEL
}
