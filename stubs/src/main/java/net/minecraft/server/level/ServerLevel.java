// Stand-in for Minecraft's ServerLevel (the real game is not available here).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The server's level (the stand-in server has one: the overworld). */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** Simplified: the game's constructor takes storage, level data, dimension and spawner arguments. */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void setDayTime(long time) {
    }
}
