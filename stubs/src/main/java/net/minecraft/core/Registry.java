// Stand-in for Minecraft's Registry (the real game is not available here).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A map from ids to values; see MappedRegistry for the stand-in implementation. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation getKey(T value);

    T get(ResourceLocation name);

    default Optional<T> getOptional(ResourceLocation name) {
        return Optional.ofNullable(get(name));
    }

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    HolderLookup.RegistryLookup<T> asLookup();

    /** Adds a value to a writable registry; throws if the id is already taken by another value. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        return register(registry, ResourceKey.create(registry.key(), name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }
}
