// Stand-in for NeoForge's FMLEnvironment (the real game is not available here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The stand-in host is an integrated game: client and server in one JVM. */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
