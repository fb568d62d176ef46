// Stand-in for Minecraft's FormattedText (the real game is not available here).
package net.minecraft.network.chat;

/** Text that can be flattened to a plain string. */
public interface FormattedText {
    String getString();
}
