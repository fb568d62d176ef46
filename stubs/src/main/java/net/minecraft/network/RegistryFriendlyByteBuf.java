// Stand-in for Minecraft's RegistryFriendlyByteBuf (the real game is not available here).
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/** A FriendlyByteBuf that also carries registry access, used by play-phase payload codecs. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /** Stand-in for (ByteBuf, RegistryAccess): a new empty buffer. */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    /** Stand-in for (ByteBuf, RegistryAccess): a buffer holding a copy of the source's readable bytes. */
    public RegistryFriendlyByteBuf(FriendlyByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
