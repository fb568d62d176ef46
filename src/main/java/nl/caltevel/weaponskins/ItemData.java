/*
 * Reads and rewrites an item stack's custom data component as a CompoundTag, always working on a
 * copy and writing the whole tag back.
 */
package nl.caltevel.weaponskins;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ItemData {
    private ItemData() {}

    public static CompoundTag read(ItemStack stack) {
        // A stack without the component yields an empty tag, and changes to the returned copy do
        // not reach the stack unless written back through edit.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static boolean has(ItemStack stack) {
        return !read(stack).isEmpty();
    }

    /**
     * Read-modify-write: an edit that leaves the tag empty removes the component instead of
     * storing an empty one.
     */
    public static void edit(ItemStack stack, Consumer<CompoundTag> change) {
        CompoundTag tag = read(stack); change.accept(tag);
        if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void putString(ItemStack stack, String key, String value) { edit(stack, t -> t.putString(key, value)); }

    public static void putInt(ItemStack stack, String key, int value) { edit(stack, t -> t.putInt(key, value)); }

    /**
     * The value is copied, so later changes by the caller do not reach the stored tag.
     */
    public static void put(ItemStack stack, String key, CompoundTag value) { edit(stack, t -> t.put(key, value.copy())); }

    public static void remove(ItemStack stack, String key) { edit(stack, t -> t.remove(key)); }
}
