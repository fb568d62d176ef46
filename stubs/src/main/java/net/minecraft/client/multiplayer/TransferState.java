// Stand-in for Minecraft's TransferState (the real game is not available here).
package net.minecraft.client.multiplayer;

/** Cookies carried over when a server transfers the client to another one; none is kept here. */
public record TransferState() {
}
