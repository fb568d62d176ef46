// Stand-in for Minecraft's RenderType (the real game is not available here).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A draw state, identified here by its name and texture. */
public abstract class RenderType {
    private final String name;
    private final ResourceLocation texture;

    RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * Each call builds a new object with no equals, unlike the game, which caches one render type
     * per texture.
     */
    public static RenderType entityCutout(ResourceLocation texture) {
        return new Composite("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new Composite("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new Composite("entity_translucent", texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ":" + texture + "]";
    }

    private static final class Composite extends RenderType {
        Composite(String name, ResourceLocation texture) {
            super(name, texture);
        }
    }
}
