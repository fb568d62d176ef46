// Stand-in for TaCZ's GunIndexPOJO (the real mod is not available here).
package com.tacz.guns.resource.pojo;

import net.minecraft.resources.ResourceLocation;

/** The index entry of one gun: its default display id. */
public class GunIndexPOJO {
    private final ResourceLocation display;

    public GunIndexPOJO(ResourceLocation display) {
        this.display = display;
    }

    public ResourceLocation getDisplay() {
        return display;
    }
}
