// Stand-in for Minecraft's Mirror (the real game is not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A reflection: LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west. */
public enum Mirror {
    LEFT_RIGHT, FRONT_BACK;

    private boolean flips(Direction direction) {
        return this == LEFT_RIGHT && direction.getAxis() == Direction.Axis.Z
                || this == FRONT_BACK && direction.getAxis() == Direction.Axis.X;
    }

    /** The rotation that gives a facing the same result as this mirror. */
    public Rotation getRotation(Direction direction) {
        return flips(direction) ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
