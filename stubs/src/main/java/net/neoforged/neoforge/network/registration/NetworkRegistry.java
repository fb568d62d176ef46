// Stand-in for NeoForge's NetworkRegistry (the real game is not available here).
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered play payloads, one table per direction. */
public final class NetworkRegistry {
    /** One payload type's codec and handler. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer,
            boolean toClient) {
        Registration<T> registration = new Registration<>(type, codec, handler);
        // A later registration replaces an earlier one, so a host that loads the mod again in the
        // same JVM keeps working.
        if (toServer)
            TO_SERVER.put(type, registration);
        if (toClient)
            TO_CLIENT.put(type, registration);
    }

    /** The server-bound registration of a payload type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> serverBound(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) TO_SERVER.get(type);
    }

    /** The client-bound registration of a payload type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> clientBound(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) TO_CLIENT.get(type);
    }
}
