// Stand-in for Minecraft's Vec2 (the real game is not available here).
package net.minecraft.world.phys;

/** An immutable float pair, used for rotations (x pitch, y yaw). */
public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
