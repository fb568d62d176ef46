// Stand-in for NeoForge's ClientPlayerNetworkEvent (the real game is not available here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.neoforged.bus.api.Event;

/** Client connection events, posted on NeoForge.EVENT_BUS. */
public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player,
            Connection connection) {
    }

    /** The client leaves the world; any argument may be null. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player, Connection connection) {
            super(multiPlayerGameMode, player, connection);
        }
    }
}
