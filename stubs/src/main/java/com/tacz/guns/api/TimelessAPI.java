// Stand-in for TaCZ's TimelessAPI (the real mod is not available here).
package com.tacz.guns.api;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.ClientIndexManager;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.CommonAssetsManager;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Entry point to the gun indexes (common) and gun displays (client). */
public final class TimelessAPI {
    /**
     * The display a gun stack draws with: its GunDisplayId when a pack defines it, otherwise the
     * gun's default display. Empty for non-guns and unknown guns.
     */
    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        if (stack.getItem() instanceof IGun iGun) {
            ResourceLocation gunId = iGun.getGunId(stack);
            if (getCommonGunIndex(gunId).isEmpty()) return Optional.empty();
            return getGunDisplay(iGun.getGunDisplayId(stack), gunId);
        }
        return Optional.empty();
    }

    public static Optional<GunDisplayInstance> getGunDisplay(ResourceLocation displayId, ResourceLocation fallbackGunId) {
        if (displayId == null || displayId.equals(DefaultAssets.DEFAULT_GUN_DISPLAY_ID)) {
            return getClientGunIndex(fallbackGunId).map(ClientGunIndex::getDefaultDisplay);
        }
        GunDisplayInstance instance = ClientIndexManager.getOrCreateGunDisplay(displayId);
        if (instance == null) return getClientGunIndex(fallbackGunId).map(ClientGunIndex::getDefaultDisplay);
        return Optional.of(instance);
    }

    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(gunId == null ? null : ClientIndexManager.GUN_INDEX.get(gunId));
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(CommonAssetsManager.get().getGunIndex(gunId));
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return CommonAssetsManager.get().getAllGuns();
    }
}
