// Stand-in for Minecraft's RegistryFriendlyByteBuf (the real game is not available here).
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/** A FriendlyByteBuf that also carries registry access, used by play-phase payload codecs. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** Stand-in for (ByteBuf, RegistryAccess): a new empty buffer. */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
    }
}
