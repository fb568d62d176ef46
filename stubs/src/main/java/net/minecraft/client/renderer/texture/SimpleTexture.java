// Stand-in for Minecraft's SimpleTexture (the real game is not available here).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** A texture loaded from a resource image. */
public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;
    private NativeImage image;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void load(ResourceManager resourceManager) throws IOException {
        try (InputStream in = resourceManager.open(location)) {
            NativeImage loaded = NativeImage.read(in);
            close();
            image = loaded;
        }
    }

    /** Stand-in only: the loaded pixels, or null when the resource could not be read. */
    public NativeImage image() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
