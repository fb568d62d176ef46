// Stand-in for TaCZ's IGun (the real mod is not available here).
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Implemented by every gun item; reads and writes the gun id and display id of a stack. */
public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        if (stack == null) return null;
        return stack.getItem() instanceof IGun gun ? gun : null;
    }

    /** The gun id, or {@code tacz:empty} when the stack carries none. */
    ResourceLocation getGunId(ItemStack gun);

    /** Writes the gun id; null removes it. */
    void setGunId(ItemStack gun, ResourceLocation gunId);

    /** The display id, or {@code tacz:default} (the gun's own display) when the stack carries none. */
    ResourceLocation getGunDisplayId(ItemStack gun);

    /** Writes the display id; null removes it. */
    void setGunDisplayId(ItemStack gun, ResourceLocation displayId);
}
