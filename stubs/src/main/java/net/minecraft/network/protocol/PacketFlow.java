// Stand-in for Minecraft's PacketFlow (the real game is not available here).
package net.minecraft.network.protocol;

/** The direction packets travel. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
