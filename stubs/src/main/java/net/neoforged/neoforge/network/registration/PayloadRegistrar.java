// Stand-in for NeoForge's PayloadRegistrar (the real game is not available here).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers play-phase payloads with their codec and handler. */
public class PayloadRegistrar {
    /**
     * The version is only checked for being empty and then dropped, whereas NeoForge keeps it for
     * the version negotiation with the other side.
     */
    public PayloadRegistrar(String version) {
        if (version == null || version.isEmpty())
            throw new IllegalArgumentException("The network version may not be empty");
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, reader, handler, true, false);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, reader, handler, false, true);
        return this;
    }
}
