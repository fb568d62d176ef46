// Stand-in for Minecraft's EntityCollisionContext (the real game is not available here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** A collision context for an entity, or for none. */
public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext(null);

    protected EntityCollisionContext(Entity entity) {
    }
}
