// Stand-in for Minecraft's ChatVisiblity (the real game is not available here).
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL,
    SYSTEM,
    HIDDEN
}
