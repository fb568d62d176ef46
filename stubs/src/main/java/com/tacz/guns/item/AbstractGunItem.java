// Stand-in for TaCZ's AbstractGunItem (the real mod is not available here).
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;

/** Base of the gun items: one stack per slot. */
public abstract class AbstractGunItem extends Item implements IGun {
    protected AbstractGunItem(Item.Properties properties) {
        super(properties);
    }
}
