// Stand-in for Minecraft's MappedRegistry (the real game is not available here).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Lifecycle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry kept as insertion-ordered maps between ids, keys and values. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> elementKey, T value) {
        // Registration works at any time here, unlike the game's registry, which rejects writes
        // once it is frozen.
        if (value == null) throw new NullPointerException("Trying to register a null value under " + elementKey);
        Holder.Reference<T> old = byKey.get(elementKey);
        if (old != null) {
            if (old.value() == value) return old;
            throw new IllegalStateException("Adding duplicate key '" + elementKey + "' to registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        }
        Holder.Reference<T> ref = Holder.Reference.createStandAlone(elementKey, value);
        byLocation.put(elementKey.location(), ref);
        byKey.put(elementKey, ref);
        byValue.put(value, ref);
        byId.add(value);
        return ref;
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public synchronized T get(ResourceLocation name) {
        Holder.Reference<T> ref = name == null ? null : byLocation.get(name);
        return ref == null ? null : ref.value();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // Iterates a copy, so entries registered meanwhile go unseen and no
        // ConcurrentModificationException is thrown, unlike the game's live list.
        return List.copyOf(byId).iterator();
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<T>() {
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
