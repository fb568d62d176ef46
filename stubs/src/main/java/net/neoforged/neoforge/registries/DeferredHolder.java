// Stand-in for NeoForge's DeferredHolder (the real game is not available here).
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry that is created later, when its registry's RegisterEvent is posted. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private volatile T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            ResourceLocation valueName) {
        return new DeferredHolder<>(registryKey, valueName);
    }

    /** The registered value; throws before registration, as in the game. */
    @Override
    public T get() {
        T v = value;
        if (v == null)
            throw new NullPointerException("Trying to access unbound value: " + id);
        return v;
    }

    @Override
    public T value() {
        return get();
    }

    public ResourceLocation getId() {
        return id;
    }

    public ResourceKey<R> getKey() {
        return ResourceKey.create(registryKey, id);
    }

    @Override
    public boolean isBound() {
        return value != null;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(getKey());
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    /** Called by DeferredRegister once the value is in its registry. */
    void bind(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + registryKey + " / " + id + "}";
    }
}
