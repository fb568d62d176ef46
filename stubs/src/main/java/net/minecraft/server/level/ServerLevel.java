// Stand-in for Minecraft's ServerLevel (the real game is not available here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The server's level (the stand-in server has one: the overworld). */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private long dayTime;

    /** Simplified: the game's constructor takes storage, level data, dimension and spawner arguments. */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** The online players in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) if (player.level() == this) players.add(player);
        return players;
    }
}
