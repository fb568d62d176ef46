// Stand-in for Minecraft's HolderLookup (the real game is not available here).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

/** Read access to the holders of one registry; Provider gives access to several registries. */
public interface HolderLookup<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
        Stream<ResourceKey<? extends Registry<?>>> listRegistries();

        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);
    }
}
