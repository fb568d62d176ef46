// Stand-in for Minecraft's LevelAccessor (the real game is not available here).
package net.minecraft.world.level;

/** A level as seen by block code. */
public interface LevelAccessor extends CommonLevelAccessor {
}
