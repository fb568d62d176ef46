// Stand-in for Minecraft's ConnectScreen (the real game is not available here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** Connecting to a remote server. This stand-in host has no network, so every attempt fails. */
public class ConnectScreen {
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data,
                                       boolean isQuickPlay, TransferState transferState) {
        minecraft.setScreen(new DisconnectedScreen(parent, Component.literal("Failed to connect to the server"),
                Component.literal("No network here: cannot reach " + address.getHost() + ":" + address.getPort())));
    }
}
