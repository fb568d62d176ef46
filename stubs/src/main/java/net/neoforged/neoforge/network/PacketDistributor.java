// Stand-in for NeoForge's PacketDistributor (the real game is not available here).
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

/**
 * Sends payloads between the client and the integrated server in this JVM. Every payload goes
 * through its registered StreamCodec into a fresh buffer, is checked against the game's size
 * limits, decoded again and handed to the other side's handler.
 */
public final class PacketDistributor {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The game's limit for a server-bound custom payload. */
    private static final int MAX_SERVERBOUND_BYTES = 32767;
    /** The game's limit for a client-bound custom payload. */
    private static final int MAX_CLIENTBOUND_BYTES = 1048576;

    /** Payloads on their way: the other side handles them when the connection is next read. */
    private static final Deque<Runnable> QUEUE = new ArrayDeque<>();

    private PacketDistributor() {
    }

    /** Stand-in only: the host's network tick, handling what was sent (and what the handlers send in turn). */
    public static void deliverQueued() {
        for (Runnable delivery; (delivery = QUEUE.poll()) != null; )
            delivery.run();
    }

    /** Sends from the client to the server; the server's handler sees the sender's ServerPlayer. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer sender = Minecraft.getInstance().player;
        if (sender == null)
            throw new IllegalStateException("Cannot send a payload to the server without a connection");
        for (CustomPacketPayload p : all(payload, payloads)) {
            NetworkRegistry.Registration<?> registration = NetworkRegistry.serverBound(p.type());
            if (registration == null)
                throw new IllegalArgumentException("Payload " + p.type().id() + " is not registered to be sent to the server");
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null)
                continue;
            CustomPacketPayload received = transfer(registration, p, server.registryAccess(), MAX_SERVERBOUND_BYTES);
            ServerPlayer player = server.getPlayerList().getPlayer(sender.getUUID());
            // A sender without a player on the server has no connection there: dropped.
            if (player != null)
                QUEUE.add(() -> handle(registration, received, player));
        }
    }

    /**
     * Sends from the server to one player. Only the player the client currently plays is
     * connected here, so payloads to anyone else are encoded and then dropped.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            NetworkRegistry.Registration<?> registration = NetworkRegistry.clientBound(p.type());
            if (registration == null)
                throw new IllegalArgumentException("Payload " + p.type().id() + " is not registered to be sent to the client");
            CustomPacketPayload received = transfer(registration, p, player.server.registryAccess(), MAX_CLIENTBOUND_BYTES);
            LocalPlayer local = Minecraft.getInstance().player;
            if (local != null && local.getUUID().equals(player.getUUID()))
                QUEUE.add(() -> handle(registration, received, local));
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        List<CustomPacketPayload> list = new ArrayList<>(1 + payloads.length);
        list.add(payload);
        list.addAll(List.of(payloads));
        return list;
    }

    /** Encodes, checks the size limit and decodes, as the two ends of a connection would. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T transfer(NetworkRegistry.Registration<T> registration,
            CustomPacketPayload payload, RegistryAccess registries, int maxBytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registries);
        registration.codec().encode(buf, (T) payload);
        int size = buf.readableBytes();
        if (size > maxBytes)
            throw new IllegalArgumentException("Payload " + registration.type().id() + " may not be larger than "
                    + maxBytes + " bytes (was " + size + ")");
        T decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Payload " + registration.type().id() + " was larger than expected, found "
                    + buf.readableBytes() + " bytes extra whilst reading");
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(NetworkRegistry.Registration<T> registration,
            CustomPacketPayload payload, Player receiver) {
        LOGGER.debug("Payload {} delivered to {}", registration.type().id(), receiver.getGameProfile().getName());
        registration.handler().handle((T) payload, new Context(receiver, registration.type()));
    }

    /** The receiving side of one delivered payload. */
    private record Context(Player player, CustomPacketPayload.Type<?> type) implements IPayloadContext {
        /** Client and server share this thread here, so the work runs at once. */
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException | Error e) {
                LOGGER.error("Failed to process a synchronized task of the payload: {}", type.id(), e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
