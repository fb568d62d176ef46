// Stand-in for Minecraft's ServerGamePacketListenerImpl (the real game is not available here).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A joined player's server-side connection. Payloads travel in-process (see PacketDistributor), so
 * this only ties the player to its connection and handles disconnecting.
 */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;
    private boolean disconnected;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.player = player;
    }

    /** Kicks the player: prints the reason and takes the player out of the player list (which saves it). */
    public void disconnect(Component reason) {
        if (disconnected) return;
        disconnected = true;
        System.out.println("[DISCONNECT " + player.getGameProfile().getName() + "] " + reason.getString());
        if (server.getPlayerList().getPlayer(player.getUUID()) == player) server.getPlayerList().remove(player);
    }
}
