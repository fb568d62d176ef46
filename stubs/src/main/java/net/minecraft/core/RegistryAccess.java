// Stand-in for Minecraft's RegistryAccess (the real game is not available here).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

/** Access to registries by key; the stand-in host serves the built-in registries. */
public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = fromRegistryOfRegistries(null);

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    Stream<Registry<?>> registries();

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
        return registries().map(Registry::key);
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }

    default Frozen freeze() {
        RegistryAccess self = this;
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return self.registry(key);
            }

            @Override
            public Stream<Registry<?>> registries() {
                return self.registries();
            }
        };
    }

    /** Access backed by a registry of registries (BuiltInRegistries.REGISTRY); null gives an empty access. */
    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                if (registries == null) return Optional.empty();
                return Optional.ofNullable((Registry<E>) registries.get(key.location()));
            }

            @Override
            public Stream<Registry<?>> registries() {
                return registries == null ? Stream.empty() : (Stream<Registry<?>>) (Stream<?>) registries.stream();
            }
        };
    }

    interface Frozen extends RegistryAccess {
        @Override
        default Frozen freeze() {
            return this;
        }
    }
}
