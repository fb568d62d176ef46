// Stand-in for Minecraft's ItemEntity (the real game is not available here).
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the level. */
public class ItemEntity extends Entity {
    private ItemStack item;
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower;
    }

    /** Who threw the stack (null when it fell out of a block). */
    public Entity getOwner() {
        return thrower;
    }

    @Override
    public Component getName() {
        return item.getHoverName();
    }
}
