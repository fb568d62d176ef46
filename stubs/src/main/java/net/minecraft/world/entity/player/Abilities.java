// Stand-in for Minecraft's Abilities (the real game is not available here).
package net.minecraft.world.entity.player;

/** What a player may do; creative mode sets instabuild. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
