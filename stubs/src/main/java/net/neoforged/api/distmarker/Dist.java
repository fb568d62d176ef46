// Stand-in for NeoForge's Dist (the real game is not available here).
package net.neoforged.api.distmarker;

/** The physical side a game runs as. */
public enum Dist {
    CLIENT;
}
