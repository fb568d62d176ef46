// Stand-in for Minecraft's HitResult (the real game is not available here).
package net.minecraft.world.phys;

/** Where a look or click landed. */
public abstract class HitResult {
    protected HitResult(Vec3 location) {
    }
}
