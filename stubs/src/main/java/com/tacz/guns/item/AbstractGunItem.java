// Stand-in for TaCZ's AbstractGunItem (the real mod is not available here).
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Base of the gun items: one stack per slot, named after the gun's index. */
public abstract class AbstractGunItem extends Item implements IGun {
    protected AbstractGunItem(Item.Properties properties) {
        super(properties);
    }

    /** The gun index's name (a translation key); an unknown gun keeps the item's own name. */
    @Override
    public Component getName(ItemStack stack) {
        return TimelessAPI.getClientGunIndex(getGunId(stack)).<Component>map(index -> Component.translatable(index.getName()))
                .orElseGet(() -> super.getName(stack));
    }
}
