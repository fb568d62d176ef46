// Stand-in for Minecraft's Connection (the real game is not available here).
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

/** One end of a network connection. The host has no sockets. */
public class Connection {
    public Connection(PacketFlow receiving) {
    }
}
