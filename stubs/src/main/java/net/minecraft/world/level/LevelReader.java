// Stand-in for Minecraft's LevelReader (the real game is not available here).
package net.minecraft.world.level;

/** Read access to a level. */
public interface LevelReader extends BlockGetter {
}
