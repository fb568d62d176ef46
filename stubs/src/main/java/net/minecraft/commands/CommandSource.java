// Stand-in for Minecraft's CommandSource (the real game is not available here).
package net.minecraft.commands;

/** Something that runs commands and receives their messages (a player, the server console). */
public interface CommandSource {
    boolean acceptsSuccess();

    boolean acceptsFailure();
}
