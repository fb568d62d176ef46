// Stand-in for Minecraft's WorldBorder (the real game is not available here).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border around a center; blocks are inside when their whole cell is. */
public class WorldBorder {
    public static final double MAX_SIZE = 5.999997E7F;

    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ(), pos.getX() + 1.0, pos.getZ() + 1.0);
    }

    public boolean isWithinBounds(double minX, double minZ, double maxX, double maxZ) {
        return minX >= getMinX() && maxX <= getMaxX() && minZ >= getMinZ() && maxZ <= getMaxZ();
    }

    public double getMinX() {
        return centerX - size / 2.0;
    }

    public double getMaxX() {
        return centerX + size / 2.0;
    }

    public double getMinZ() {
        return centerZ - size / 2.0;
    }

    public double getMaxZ() {
        return centerZ + size / 2.0;
    }
}
