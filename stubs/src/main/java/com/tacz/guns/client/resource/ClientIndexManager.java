// Stand-in for TaCZ's ClientIndexManager (the real mod is not available here).
package com.tacz.guns.client.resource;

import java.util.HashMap;
import java.util.Map;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.client.resource.pojo.display.gun.GunDisplay;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;

/**
 * Client indexes, rebuilt by {@link #reload()} after a resource reload: display instances by display
 * id and client gun indexes by gun id. Displays not preloaded are created on first use.
 */
public class ClientIndexManager {
    public static final Map<ResourceLocation, GunDisplayInstance> GUN_DISPLAY = new HashMap<>();
    public static final Map<ResourceLocation, ClientGunIndex> GUN_INDEX = new HashMap<>();

    public static void reload() {
        GUN_DISPLAY.clear();
        GUN_INDEX.clear();
        loadGunDisplay();
        loadGunIndex();
        preloadExternalModels();
    }

    public static void loadGunDisplay() {
        for (Map.Entry<ResourceLocation, GunDisplay> entry : ClientAssetsManager.INSTANCE.getGunDisplays()) {
            GUN_DISPLAY.put(entry.getKey(), GunDisplayInstance.create(entry.getValue()));
        }
    }

    public static void loadGunIndex() {
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) {
            try {
                GUN_INDEX.put(entry.getKey(), ClientGunIndex.getInstance(entry.getValue().getPojo()));
            } catch (IllegalArgumentException exception) {
                // A gun whose index cannot be read is left out, as the real loader does.
            }
        }
    }

    /** Warms up the model of every known display; the first Map.values() call walks GUN_DISPLAY. */
    private static void preloadExternalModels() {
        for (GunDisplayInstance display : GUN_DISPLAY.values()) {
            display.warmUpModel();
        }
    }

    /** The display instance for an id, created on first use; null when no pack defines it. */
    public static GunDisplayInstance getOrCreateGunDisplay(ResourceLocation displayId) {
        if (displayId == null) return null;
        GunDisplayInstance instance = GUN_DISPLAY.get(displayId);
        if (instance != null) return instance;
        GunDisplay display = ClientAssetsManager.INSTANCE.getGunDisplay(displayId);
        if (display == null) return null;
        instance = GunDisplayInstance.create(display);
        GUN_DISPLAY.put(displayId, instance);
        return instance;
    }
}
