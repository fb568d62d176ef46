// Stand-in for Minecraft's LevelHeightAccessor (the real game is not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The vertical range blocks may occupy: getMinBuildHeight() inclusive to getMaxBuildHeight() exclusive. */
public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }
}
