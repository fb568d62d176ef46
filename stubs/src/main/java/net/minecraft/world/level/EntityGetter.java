// Stand-in for Minecraft's EntityGetter (the real game is not available here).
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Finds entities in an area. */
public interface EntityGetter {
    List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate);
}
