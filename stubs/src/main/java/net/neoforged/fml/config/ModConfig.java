// Stand-in for NeoForge's ModConfig (the real game is not available here).
package net.neoforged.fml.config;

/** A config file registered by a mod; the stand-in needs only its types. */
public final class ModConfig {
    public enum Type {
        COMMON,
        CLIENT
    }

    private ModConfig() {
    }
}
