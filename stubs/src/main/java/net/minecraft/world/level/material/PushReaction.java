// Stand-in for Minecraft's PushReaction (the real game is not available here).
package net.minecraft.world.level.material;

/** How a block reacts to a piston. */
public enum PushReaction {
    BLOCK
}
