// Stand-in for Minecraft's ComponentContents (the real game is not available here).
package net.minecraft.network.chat;

/** What a component shows before its siblings: literal text or a translation key. */
public interface ComponentContents {
}
