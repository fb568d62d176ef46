// Stand-in for Minecraft's ItemLike (the real game is not available here).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item: items themselves, and blocks through their block item. */
public interface ItemLike {
    Item asItem();
}
