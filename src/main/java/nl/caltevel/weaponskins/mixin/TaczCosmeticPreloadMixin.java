/*
 * Mixin into TaCZ's ClientIndexManager that, at the start of reload, turns TaCZ's lazy client
 * asset loading option on through reflection, and during preloadExternalModels swaps the first
 * Map.values() call for a filtered collection. Displays in the caltevel_weapon_cosmetics namespace
 * are dropped from that collection, so their external models are not loaded eagerly while all
 * other displays are.
 */
package nl.caltevel.weaponskins.mixin;

import com.tacz.guns.client.resource.ClientIndexManager;
import com.tacz.guns.client.resource.GunDisplayInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import nl.caltevel.weaponskins.WeaponCosmetics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps TaCZ lazy client asset loading on and leaves cosmetic external models out of the eager preload. */
@Mixin(value = ClientIndexManager.class, remap = false)
public abstract class TaczCosmeticPreloadMixin {
    @Inject(method = "reload", at = @At("HEAD"), remap = false)
    private static void caltevel$keepLazyAssetLoading(CallbackInfo ci) {
        try {
            // Reflection lets a TaCZ build without this class or field fall through to a debug
            // log; LinkageError also covers the class failing to load or initialise.
            Class<?> config = Class.forName("com.tacz.guns.config.client.ResourceConfig");
            Object setting = config.getField("ENABLE_LAZY_CLIENT_ASSET_LOAD").get(null);
            // Only a false value is changed and logged; an already-true setting is left alone
            // silently.
            if (setting instanceof ModConfigSpec.BooleanValue booleanValue && !booleanValue.get()) {
                booleanValue.set(true);
                WeaponCosmetics.LOG.warn("GZSKINS_LAZY_PRELOAD: enabled TaCZ lazy client asset loading to prevent a world-load OutOfMemoryError");
            }
        } catch (ReflectiveOperationException | LinkageError ex) {
            WeaponCosmetics.LOG.debug("GZSKINS_LAZY_PRELOAD: TaCZ lazy loading option is not available in this build", ex);
        }
    }

    /**
     * Ordinal 0 redirects only the first values() call inside preloadExternalModels; any later
     * ones still see the full map.
     */
    @Redirect(method = "preloadExternalModels", at =
    @At(value = "INVOKE", target = "Ljava/util/Map;values()Ljava/util/Collection;", ordinal = 0, remap = false), remap = false)
    private static Collection<GunDisplayInstance> caltevel$deferUnusedCosmeticMeshes(Map<ResourceLocation, GunDisplayInstance> displays) {
        Collection<GunDisplayInstance> nativeDisplays = new ArrayList<>();
        int deferred = 0;
        // For example, two cosmetic keys and five others give deferred = 2 and a five-element list
        // to preload; the list is a new copy, so the map itself is unchanged.
        for (Map.Entry<ResourceLocation, GunDisplayInstance> entry : displays.entrySet()) {
            // Cosmetic displays are skipped here; only other namespaces take the native preload path.
            if ("caltevel_weapon_cosmetics".equals(entry.getKey().getNamespace())) deferred++;
            else nativeDisplays.add(entry.getValue());
        }
        WeaponCosmetics.LOG.info("GZSKINS_LAZY_PRELOAD: deferred {} CalteVel cosmetic external models; {} other TaCZ displays remain on the native preload path", deferred, nativeDisplays.size());
        return nativeDisplays;
    }
}
