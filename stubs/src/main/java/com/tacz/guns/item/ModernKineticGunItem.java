// Stand-in for TaCZ's ModernKineticGunItem (the real mod is not available here).
package com.tacz.guns.item;

import com.tacz.guns.api.item.nbt.GunItemDataAccessor;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The gun item {@code tacz:modern_kinetic_gun}; which gun a stack is comes from its GunId data. */
public class ModernKineticGunItem extends AbstractGunItem implements GunItemDataAccessor {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun");

    private static ModernKineticGunItem instance;

    public ModernKineticGunItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /**
     * Stand-in start-up hook (the real mod registers through its own deferred register): puts the gun
     * item into {@code BuiltInRegistries.ITEM}. Safe to call more than once.
     */
    public static synchronized ModernKineticGunItem register() {
        if (instance == null) {
            instance = Registry.register(BuiltInRegistries.ITEM, ID, new ModernKineticGunItem());
        }
        return instance;
    }
}
