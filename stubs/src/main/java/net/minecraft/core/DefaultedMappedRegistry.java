// Stand-in for Minecraft's DefaultedMappedRegistry (the real game is not available here).
package net.minecraft.core;

import java.util.Optional;

import com.mojang.serialization.Lifecycle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** get/getKey/byId fall back to the default entry; getOptional still reports absence. */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle, boolean hasIntrusiveHolders) {
        // hasIntrusiveHolders and lifecycle go unused here; the game uses the flag to let values
        // create their own holders.
        super(key, lifecycle);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    private T defaultValue() {
        return super.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation key = super.getKey(value);
        return key == null ? defaultKey : key;
    }

    @Override
    public T get(ResourceLocation name) {
        T value = super.get(name);
        return value == null ? defaultValue() : value;
    }

    @Override
    public Optional<T> getOptional(ResourceLocation name) {
        return Optional.ofNullable(super.get(name));
    }
}
