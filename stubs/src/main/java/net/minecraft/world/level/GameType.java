// Stand-in for Minecraft's GameType (the real game is not available here).
package net.minecraft.world.level;

/** A player's game mode. */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    SPECTATOR
}
