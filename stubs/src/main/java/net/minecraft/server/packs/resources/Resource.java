// Stand-in for Minecraft's Resource (the real game is not available here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One file of a resource pack. */
public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    /** Stand-in constructor: the game's takes the pack itself rather than its id. */
    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    public InputStream open() throws IOException {
        return streamSupplier.get();
    }
}
