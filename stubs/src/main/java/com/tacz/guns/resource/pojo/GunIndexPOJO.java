// Stand-in for TaCZ's GunIndexPOJO (the real mod is not available here).
package com.tacz.guns.resource.pojo;

import net.minecraft.resources.ResourceLocation;

/** The index entry of one gun: its name (a translation key) and default display id. */
public class GunIndexPOJO {
    private final String name;
    private final ResourceLocation display;

    public GunIndexPOJO(String name, ResourceLocation display) {
        this.name = name;
        this.display = display;
    }

    public String getName() {
        return name;
    }

    public ResourceLocation getDisplay() {
        return display;
    }
}
