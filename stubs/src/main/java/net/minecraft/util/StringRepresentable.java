// Stand-in for Minecraft's StringRepresentable (the real game is not available here).
package net.minecraft.util;

/** A value with a stable lowercase name used in saved data and block state properties. */
public interface StringRepresentable {
    String getSerializedName();
}
