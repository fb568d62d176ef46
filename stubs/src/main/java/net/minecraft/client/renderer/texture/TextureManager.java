// Stand-in for Minecraft's TextureManager (the real game is not available here).
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Textures by location. An unknown location is loaded from the resources on first use. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(ResourceLocation location, AbstractTexture texture) {
        try {
            texture.load(resourceManager);
        } catch (IOException e) {
            // As in the game, a texture that fails to load is still registered (drawn as missing).
        }
        AbstractTexture previous = textures.put(location, texture);
        if (previous != null && previous != texture) previous.close();
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        AbstractTexture texture = textures.get(location);
        if (texture == null) {
            texture = new SimpleTexture(location);
            register(location, texture);
        }
        return texture;
    }

    public void release(ResourceLocation location) {
        AbstractTexture texture = textures.remove(location);
        if (texture != null) texture.close();
    }
}
