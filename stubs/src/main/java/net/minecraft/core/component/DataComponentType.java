// Stand-in for Minecraft's DataComponentType (the real game is not available here).
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;

/**
 * The type of one item data component (custom data, custom name...). The real type carries a DFU
 * codec; this stand-in carries a plain NBT encoder/decoder pair instead (encodeValue/decodeValue),
 * used by ItemStack.save/parse.
 */
public interface DataComponentType<T> {
    /** Transient components are never saved. */
    boolean isTransient();

    /** Stand-in codec: the value as NBT. */
    Tag encodeValue(T value, HolderLookup.Provider registries);

    /** Stand-in codec: the value from NBT; throws IllegalArgumentException when the tag is invalid. */
    T decodeValue(Tag tag, HolderLookup.Provider registries);

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private Function<T, Tag> encoder;
        private Function<Tag, T> decoder;

        /** Stand-in for persistent(Codec): makes the type saved, with the given NBT conversions. */
        public Builder<T> persistent(Function<T, Tag> encoder, Function<Tag, T> decoder) {
            this.encoder = encoder;
            this.decoder = decoder;
            return this;
        }

        public DataComponentType<T> build() {
            Function<T, Tag> enc = encoder;
            Function<Tag, T> dec = decoder;
            return new DataComponentType<>() {
                @Override
                public boolean isTransient() {
                    return enc == null;
                }

                @Override
                public Tag encodeValue(T value, HolderLookup.Provider registries) {
                    if (enc == null) throw new IllegalStateException("Transient component " + this + " cannot be saved");
                    return enc.apply(value);
                }

                @Override
                public T decodeValue(Tag tag, HolderLookup.Provider registries) {
                    if (dec == null) throw new IllegalStateException("Transient component " + this + " cannot be loaded");
                    return dec.apply(tag);
                }

                @Override
                public String toString() {
                    return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
                }
            };
        }
    }
}
