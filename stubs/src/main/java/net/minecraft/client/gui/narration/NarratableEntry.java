// Stand-in for Minecraft's NarratableEntry (the real game is not available here).
package net.minecraft.client.gui.narration;

/** An element the narrator can read; no narrator exists here. */
public interface NarratableEntry {
}
