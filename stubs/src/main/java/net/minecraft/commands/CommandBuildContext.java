// Stand-in for Minecraft's CommandBuildContext (the real game is not available here).
package net.minecraft.commands;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Registry access for building command argument types. */
public interface CommandBuildContext extends HolderLookup.Provider {
    /** Stand-in form of the game's simple(provider, enabledFeatures): feature flags are not modelled. */
    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            @Override
            public Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
                return provider.listRegistries();
            }

            @Override
            public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
                return provider.lookup(registryKey);
            }
        };
    }
}
