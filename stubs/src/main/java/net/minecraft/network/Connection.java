// Stand-in for Minecraft's Connection (the real game is not available here).
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;

/** One end of a network connection. The host has no sockets: this records only its state. */
public class Connection {
    private final PacketFlow receiving;
    private boolean connected = true;
    private Component disconnectedReason;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    public PacketFlow getReceiving() {
        return receiving;
    }

    public PacketFlow getSending() {
        return receiving.getOpposite();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isMemoryConnection() {
        return true;
    }

    public void disconnect(Component reason) {
        connected = false;
        disconnectedReason = reason;
    }

    public Component getDisconnectedReason() {
        return disconnectedReason;
    }
}
