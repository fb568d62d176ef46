// Stand-in for NeoForge's ServerLifecycleHooks (the real game is not available here).
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Stand-in only: the launcher sets the server when it starts and null when it stops. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
