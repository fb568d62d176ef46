// Stand-in for Minecraft's CollisionContext (the real game is not available here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who a shape is asked for; only the entity-less context is used here. */
public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return new EntityCollisionContext(entity);
    }

    boolean isDescending();
}
