// Stand-in for TaCZ's GunItemDataAccessor (the real mod is not available here).
package com.tacz.guns.api.item.nbt;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.item.IGun;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Keeps the gun data in the stack's custom data, under the keys GunId and GunDisplayId. */
public interface GunItemDataAccessor extends IGun {
    /**
     * Only gun id and display id are kept in this stub, unlike TaCZ's accessor, which also reads
     * and writes ammo, fire mode, attachments and other gun state.
     */
    String GUN_ID_TAG = "GunId";
    String GUN_DISPLAY_ID_TAG = "GunDisplayId";

    @Override
    default ResourceLocation getGunId(ItemStack gun) {
        ResourceLocation id = readId(gun, GUN_ID_TAG);
        return id == null ? DefaultAssets.EMPTY_GUN_ID : id;
    }

    @Override
    default void setGunId(ItemStack gun, ResourceLocation gunId) {
        writeId(gun, GUN_ID_TAG, gunId);
    }

    @Override
    default ResourceLocation getGunDisplayId(ItemStack gun) {
        ResourceLocation id = readId(gun, GUN_DISPLAY_ID_TAG);
        return id == null ? DefaultAssets.DEFAULT_GUN_DISPLAY_ID : id;
    }

    @Override
    default void setGunDisplayId(ItemStack gun, ResourceLocation displayId) {
        writeId(gun, GUN_DISPLAY_ID_TAG, displayId);
    }

    private static ResourceLocation readId(ItemStack stack, String key) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(key) ? ResourceLocation.tryParse(tag.getString(key)) : null;
    }

    private static void writeId(ItemStack stack, String key, ResourceLocation id) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (id == null) tag.remove(key);
        else tag.putString(key, id.toString());
        if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
