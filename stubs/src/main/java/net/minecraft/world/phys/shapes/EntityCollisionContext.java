// Stand-in for Minecraft's EntityCollisionContext (the real game is not available here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** A collision context for an entity, or for none. */
public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext(null);

    private final Entity entity;

    protected EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    @Override
    public boolean isDescending() {
        return false;
    }

    public Entity getEntity() {
        return entity;
    }
}
