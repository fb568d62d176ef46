// Stand-in for Minecraft's TooltipFlag (the real game is not available here).
package net.minecraft.world.item;

/** How tooltips are shown; this host has only the normal (not advanced, not creative) flag. */
public interface TooltipFlag {
    Default NORMAL = new Default();

    record Default() implements TooltipFlag {
    }
}
