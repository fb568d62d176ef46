// Stand-in for Minecraft's MinecraftServer (the real game is not available here).
package net.minecraft.server;

import java.nio.file.Path;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The integrated server of the stand-in host: one world folder, one level (the overworld), the
 * player list and the command dispatcher. Everything runs on the caller's thread.
 */
public class MinecraftServer implements CommandSource {
    /** The permission level of operators, as in singleplayer with cheats. */
    private static final int OPERATOR_PERMISSION_LEVEL = 4;

    private final Path worldDirectory;
    private final RegistryAccess.Frozen registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands;
    private boolean running = true;

    /**
     * Stand-in constructor (the game builds its server from storage and resources): a server for the
     * world folder. Making the command dispatcher posts RegisterCommandsEvent.
     */
    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory.toAbsolutePath().normalize();
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
        this.commands = new Commands(Commands.CommandSelection.INTEGRATED, CommandBuildContext.simple(registryAccess));
    }

    /** A path under the world folder. */
    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /** Operators get level 4, everybody else 0. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? OPERATOR_PERMISSION_LEVEL : 0;
    }

    /** Runs the task at once: the stand-in server has no separate thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public boolean isSameThread() {
        return true;
    }

    /** Stops the server: every online player's file is saved. */
    public void halt(boolean waitForShutdown) {
        if (!running) return;
        playerList.saveAll();
        running = false;
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }
}
