// Stand-in for TaCZ's GunIndexPOJO (the real mod is not available here).
package com.tacz.guns.resource.pojo;

import net.minecraft.resources.ResourceLocation;

/** The index entry of one gun: its name key, type and default display id. */
public class GunIndexPOJO {
    private final String name;
    private final String type;
    private final ResourceLocation display;

    public GunIndexPOJO(String name, String type, ResourceLocation display) {
        this.name = name;
        this.type = type;
        this.display = display;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ResourceLocation getDisplay() {
        return display;
    }
}
