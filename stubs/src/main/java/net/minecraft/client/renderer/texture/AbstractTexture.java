// Stand-in for Minecraft's AbstractTexture (the real game is not available here).
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/** A texture known to the texture manager; no GPU copy exists here. */
public abstract class AbstractTexture implements AutoCloseable {
    public abstract void load(ResourceManager resourceManager) throws IOException;

    @Override
    public void close() {
    }
}
