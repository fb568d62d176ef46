// Stand-in for Minecraft's TransferState (the real game is not available here).
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Cookies carried over when a server transfers the client to another one. */
public record TransferState(Map<ResourceLocation, byte[]> cookies) {
}
