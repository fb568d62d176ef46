// Stand-in for Minecraft's CollisionContext (the real game is not available here).
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; only the entity-less context is used here. */
public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }
}
