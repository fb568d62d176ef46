// Stand-in for Minecraft's MappedRegistry (the real game is not available here).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Lifecycle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry kept as insertion-ordered maps between ids, keys and values. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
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
        toId.put(value, byId.size());
        byId.add(value);
        return ref;
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public synchronized int getId(T value) {
        Integer id = toId.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public synchronized T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    @Override
    public synchronized int size() {
        return byId.size();
    }

    @Override
    public synchronized T get(ResourceLocation name) {
        Holder.Reference<T> ref = name == null ? null : byLocation.get(name);
        return ref == null ? null : ref.value();
    }

    @Override
    public synchronized T get(ResourceKey<T> elementKey) {
        Holder.Reference<T> ref = elementKey == null ? null : byKey.get(elementKey);
        return ref == null ? null : ref.value();
    }

    @Override
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        byKey.forEach((k, v) -> out.put(k, v.value()));
        return Collections.unmodifiableSet(out.entrySet());
    }

    @Override
    public synchronized Set<ResourceKey<T>> registryKeySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byKey.keySet()));
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation name) {
        return byLocation.containsKey(name);
    }

    @Override
    public synchronized boolean containsKey(ResourceKey<T> elementKey) {
        return byKey.containsKey(elementKey);
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceKey<T> elementKey) {
        return Optional.ofNullable(byKey.get(elementKey));
    }

    @Override
    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId).iterator();
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        MappedRegistry<T> self = this;
        return new HolderLookup.RegistryLookup<T>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return self.key;
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> elementKey) {
                return self.getHolder(elementKey);
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                synchronized (self) {
                    return List.copyOf(self.byKey.values()).stream();
                }
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
