// Stand-in for Minecraft's MenuType (the real game is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** A registered kind of menu; creates the client-side copy from a container id and inventory. */
public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    /** Stand-in constructor: the real one also takes the required feature flags. */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
