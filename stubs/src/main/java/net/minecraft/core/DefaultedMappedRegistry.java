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
        super(key, lifecycle);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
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
    public T get(ResourceKey<T> key) {
        T value = super.get(key);
        return value == null ? defaultValue() : value;
    }

    @Override
    public Optional<T> getOptional(ResourceLocation name) {
        return Optional.ofNullable(super.get(name));
    }

    @Override
    public Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(super.get(key));
    }

    @Override
    public int getId(T value) {
        int id = super.getId(value);
        return id == -1 ? super.getId(defaultValue()) : id;
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value == null ? defaultValue() : value;
    }
}
