// Stand-in for TaCZ's ClientAssetsManager (the real mod is not available here).
package com.tacz.guns.client.resource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.tacz.guns.client.resource.pojo.display.gun.GunDisplay;

import net.minecraft.resources.ResourceLocation;

/**
 * Client asset cache. The stand-in holds the display definitions of the four default guns
 * ({@code tacz:<gun>_display}); all of them use one blank placeholder texture.
 */
public enum ClientAssetsManager {
    INSTANCE;

    /**
     * Stand-in: the placeholder model and slot texture of every default display (a plain opaque
     * 64 x 64 image served by the host's resource manager).
     */
    public static final ResourceLocation PLACEHOLDER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("tacz", "textures/gun/placeholder.png");

    private final Map<ResourceLocation, GunDisplay> gunDisplays = new LinkedHashMap<>();

    /** Fills the default displays on first use (enum constants are built before static fields). */
    private synchronized Map<ResourceLocation, GunDisplay> displays() {
        if (!gunDisplays.isEmpty()) return gunDisplays;
        for (String gun : new String[]{"ak47", "glock_17", "m95", "rpg7"}) {
            gunDisplays.put(ResourceLocation.fromNamespaceAndPath("tacz", gun + "_display"),
                    new GunDisplay(ResourceLocation.fromNamespaceAndPath("tacz", "gun/" + gun + "_geo"),
                            PLACEHOLDER_TEXTURE, PLACEHOLDER_TEXTURE, false));
        }
        return gunDisplays;
    }

    /** The display definition, or null when no pack defines this id. */
    public GunDisplay getGunDisplay(ResourceLocation id) {
        return id == null ? null : displays().get(id);
    }

    public Set<Map.Entry<ResourceLocation, GunDisplay>> getGunDisplays() {
        return Collections.unmodifiableMap(displays()).entrySet();
    }
}
