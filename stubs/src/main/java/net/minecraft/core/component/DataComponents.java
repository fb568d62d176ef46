// Stand-in for Minecraft's DataComponents (the real game is not available here).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

/** The item data components this host knows; saved under "minecraft:<name>" in an item's components. */
public final class DataComponents {
    /** Free-form NBT attached to a stack, stored as a compound. */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            DataComponentType.<CustomData>builder().persistent(CustomData::copyTag, tag -> {
                if (!(tag instanceof CompoundTag compound)) throw new IllegalArgumentException("Not a compound tag: " + tag);
                return CustomData.of(compound);
            }));

    /** A name replacing the item's own, stored as JSON text. */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            DataComponentType.<Component>builder().persistent(
                    c -> StringTag.valueOf(Component.Serializer.toJson(c, null)),
                    tag -> {
                        if (tag.getId() != Tag.TAG_STRING) throw new IllegalArgumentException("Not a string: " + tag);
                        try {
                            return Component.Serializer.fromJson(tag.getAsString(), null);
                        } catch (RuntimeException e) {
                            throw new IllegalArgumentException("Invalid component: " + tag.getAsString(), e);
                        }
                    }));

    /** Largest count of a stack (1 to 99). */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            DataComponentType.<Integer>builder().persistent(IntTag::valueOf, tag -> {
                if (!(tag instanceof NumericTag n) || n.getAsInt() < 1 || n.getAsInt() > 99) {
                    throw new IllegalArgumentException("Value must be within range [1;99]: " + tag);
                }
                return n.getAsInt();
            }));

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, builder.build());
    }
}
