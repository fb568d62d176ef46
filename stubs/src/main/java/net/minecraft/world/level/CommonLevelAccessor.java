// Stand-in for Minecraft's CommonLevelAccessor (the real game is not available here).
package net.minecraft.world.level;

/** Read, write and entity access shared by levels and world-generation regions. */
public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
}
