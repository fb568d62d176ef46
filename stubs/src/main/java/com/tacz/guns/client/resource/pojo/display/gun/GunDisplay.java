// Stand-in for TaCZ's GunDisplay (the real mod is not available here).
package com.tacz.guns.client.resource.pojo.display.gun;

import net.minecraft.resources.ResourceLocation;

/** The raw display definition of one gun look: model, model texture and inventory (slot) texture. */
public class GunDisplay {
    private final ResourceLocation modelLocation;
    private final ResourceLocation modelTexture;
    private final ResourceLocation slotTextureLocation;
    private final boolean transparency;

    /** Stand-in constructor (the real object is read from a display JSON file). */
    public GunDisplay(ResourceLocation modelLocation, ResourceLocation modelTexture,
                      ResourceLocation slotTextureLocation, boolean transparency) {
        this.modelLocation = modelLocation;
        this.modelTexture = modelTexture;
        this.slotTextureLocation = slotTextureLocation;
        this.transparency = transparency;
    }

    public ResourceLocation getModelLocation() {
        return modelLocation;
    }

    public ResourceLocation getModelTexture() {
        return modelTexture;
    }

    public ResourceLocation getSlotTextureLocation() {
        return slotTextureLocation;
    }

    public boolean enablesTransparency() {
        return transparency;
    }
}
