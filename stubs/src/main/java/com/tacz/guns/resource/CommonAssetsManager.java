// Stand-in for TaCZ's CommonAssetsManager (the real mod is not available here).
package com.tacz.guns.resource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.GunIndexPOJO;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds the common gun index. The stand-in ships the four guns of a small default pack
 * (ak47, glock_17, m95, rpg7), each pointing at its {@code tacz:<gun>_display}.
 */
public final class CommonAssetsManager {
    private static final CommonAssetsManager INSTANCE = new CommonAssetsManager();

    private final Map<ResourceLocation, CommonGunIndex> guns = new LinkedHashMap<>();

    private CommonAssetsManager() {
        addGun("ak47");
        addGun("glock_17");
        addGun("m95");
        addGun("rpg7");
    }

    private void addGun(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tacz", path);
        ResourceLocation display = ResourceLocation.fromNamespaceAndPath("tacz", path + "_display");
        guns.put(id, CommonGunIndex.getInstance(new GunIndexPOJO("tacz.gun." + path + ".name", display)));
    }

    public static CommonAssetsManager get() {
        return INSTANCE;
    }

    public CommonGunIndex getGunIndex(ResourceLocation gunId) {
        return gunId == null ? null : guns.get(gunId);
    }

    public Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllGuns() {
        return Collections.unmodifiableMap(guns).entrySet();
    }
}
