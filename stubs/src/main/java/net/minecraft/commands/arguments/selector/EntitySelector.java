// Stand-in for Minecraft's EntitySelector (the real game is not available here).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/**
 * Which players a command argument names: a player name, a UUID, "@s" (the source), "@p" (the
 * source player, else the first online), "@a" (everyone online). Entity types other than players are
 * not part of the stand-in.
 */
public class EntitySelector {
    private final String target;

    /** Stand-in constructor: the game's selector holds the parsed selector options. */
    public EntitySelector(String target) {
        this.target = target;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        var playerList = source.getServer().getPlayerList();
        List<ServerPlayer> found = new ArrayList<>();
        switch (target) {
            case "@s" -> {
                if (source.getPlayer() != null) found.add(source.getPlayer());
            }
            case "@p" -> {
                if (source.getPlayer() != null) found.add(source.getPlayer());
                else if (!playerList.getPlayers().isEmpty()) found.add(playerList.getPlayers().get(0));
            }
            case "@a" -> found.addAll(playerList.getPlayers());
            default -> {
                ServerPlayer player = playerList.getPlayerByName(target);
                if (player == null) {
                    try {
                        player = playerList.getPlayer(UUID.fromString(target));
                    } catch (IllegalArgumentException notUuid) {
                        player = null;
                    }
                }
                if (player != null) found.add(player);
            }
        }
        return found;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw players.isEmpty() ? EntityArgument.NO_PLAYERS_FOUND.create() : EntityArgument.ERROR_NOT_SINGLE_PLAYER.create();
        return players.get(0);
    }
}
