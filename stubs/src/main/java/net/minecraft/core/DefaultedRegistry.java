// Stand-in for Minecraft's DefaultedRegistry (the real game is not available here).
package net.minecraft.core;

/** A registry whose lookups fall back to a default entry (e.g. air) instead of null. */
public interface DefaultedRegistry<T> extends Registry<T> {
}
