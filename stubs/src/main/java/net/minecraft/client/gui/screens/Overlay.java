// Stand-in for Minecraft's Overlay (the real game is not available here).
package net.minecraft.client.gui.screens;

/** Drawn over everything while resources load; none is ever shown here. */
public abstract class Overlay {
}
