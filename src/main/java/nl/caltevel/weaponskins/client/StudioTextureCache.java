/*
 * Blends a painted overlay onto a base texture, registers the result as a dynamic texture under a
 * freshly numbered resource location, and caches it by key. resolve builds on a miss, cached only
 * looks up, and trim evicts the least recently used entries once the count or byte budget is
 * exceeded. Preview keys replace older entries of their scope, while invalidateToken and clear
 * release entries through the texture manager.
 */
package nl.caltevel.weaponskins.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/** Owns dynamic studio textures and their generated-client-resource lifecycle. */
public final class StudioTextureCache {
    private StudioTextureCache() {}

    /**
     * Access order is on, so every get or put moves an entry to the end and iteration starts at
     * the least recently used one, which is what trim evicts first.
     */
    private static final Map<String, Entry> CACHE = new LinkedHashMap<>(128, 0.75f, true);
    /**
     * Running sum of 4 bytes per pixel over cached images; put adds to it, release subtracts and
     * clear resets it.
     */
    private static long cacheBytes;
    /**
     * Only ever incremented, so each registered path is new; in base 36 the first is "1" and the
     * 36th "10".
     */
    private static long textureSequence;
    private static final int MAX_ENTRIES = 96;
    private static final long MAX_GPU_BYTES = 64L * 1024 * 1024;

    /**
     * Returns null on a miss without building anything, but a hit still counts as a use for
     * eviction order.
     */
    public static ResourceLocation cached(String cacheKey) {
        Entry entry = CACHE.get(cacheKey);
        return entry == null ? null : entry.resource;
    }

    public static ResourceLocation resolve(String cacheKey, NativeImage original, int[] overlay,
                                           int overlayWidth, int overlayHeight) {
        return resolve(cacheKey, original, overlay, overlayWidth, overlayHeight, null);
    }

    public static ResourceLocation resolve(String cacheKey, NativeImage original, int[] overlay,
                                           int overlayWidth, int overlayHeight,
                                           boolean[] protectedPixels) {
        if (!Minecraft.getInstance().isSameThread()) {
            throw new IllegalStateException("Texture updates must occur on client thread");
        }
        if (cacheKey.length() > 512 || !cacheKey.matches("[a-zA-Z0-9_@./:-]+")) {
            throw new IllegalArgumentException("Invalid texture cache key");
        }
        // The overlay must be a full row-major grid, e.g. 64 by 64 needs exactly 4096 ints.
        if (overlayWidth < 1 || overlayHeight < 1 || overlayWidth > 512 || overlayHeight > 512
                || overlay.length != overlayWidth * overlayHeight) {
            throw new IllegalArgumentException("Invalid UV layer");
        }
        Entry existing = CACHE.get(cacheKey);
        // A hit returns the earlier texture even when the overlay passed now differs.
        if (existing != null) return existing.resource();
        NativeImage result = new NativeImage(original.getWidth(), original.getHeight(), true);
        boolean ownershipTransferred = false;
        try {
        for (int y = 0; y < original.getHeight(); y++) {
            for (int x = 0; x < original.getWidth(); x++) {
                int base = original.getPixelRGBA(x, y);
                // The mask is ignored unless its length matches the image size exactly.
                if (protectedPixels != null && protectedPixels.length == original.getWidth() * original.getHeight()
                        && protectedPixels[y * original.getWidth() + x]) {
                    result.setPixelRGBA(x, y, base);
                    continue;
                }
                // Nearest-neighbour scaling: with a 128-wide image and 64-wide overlay, x=5
                // samples column 5*64/128 = 2.
                int sampleX = x * overlayWidth / original.getWidth();
                int sampleY = y * overlayHeight / original.getHeight();
                int paint = overlay[sampleY * overlayWidth + sampleX];
                int alpha = paint >>> 24;
                if (alpha == 0) {
                    result.setPixelRGBA(x, y, base);
                    continue;
                }
                // overlay is ARGB, the image ABGR: swap red/blue while blending each channel
                int out = 0;
                // Rounded per-channel blend; alpha 128, paint 255, base 0 gives (32640+127)/255 =
                // 128. The base alpha is kept.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int paintShift = shift == 0 ? 16 : shift == 16 ? 0 : 8;
                    int p = (paint >>> paintShift) & 0xFF;
                    int b = (base >>> shift) & 0xFF;
                    out |= (((p * alpha) + (b * (255 - alpha)) + 127) / 255) << shift;
                }
                result.setPixelRGBA(x, y, out | (base & 0xFF000000));
            }
        }
        DynamicTexture texture = new DynamicTexture(result);
        // From here the DynamicTexture owns the image, so the outer catch must not close it; the
        // inner catch closes the texture instead.
        ownershipTransferred = true;
        ResourceLocation resource;
        try {
            resource = ResourceLocation.fromNamespaceAndPath(
                    "caltevel_weapon_cosmetics", "dynamic/studio/" + Long.toUnsignedString(++textureSequence, 36));
            Minecraft.getInstance().getTextureManager().register(resource, texture);
        } catch (RuntimeException e) {
            texture.close();
            throw e;
        }
        // Runs before put, so the new entry survives while older ones of its scope are released;
        // "editor_preview_legacy@" keys do not match the "editor_preview@" prefix.
        if (cacheKey.startsWith("editor_preview@")) clearPreview("editor_preview");
        else if (cacheKey.startsWith("editor_preview_legacy@")) clearPreview("editor_preview_legacy");
        long bytes = 4L * result.getWidth() * result.getHeight();
        CACHE.put(cacheKey, new Entry(resource, texture, bytes));
        cacheBytes += bytes;
        trim();
        return resource;
        } catch (RuntimeException failure) {
            if (!ownershipTransferred) result.close();
            throw failure;
        }
    }

    private static void trim() {
        var iterator = CACHE.entrySet().iterator();
        while ((CACHE.size() > MAX_ENTRIES || cacheBytes > MAX_GPU_BYTES) && iterator.hasNext()) {
            var entry = iterator.next();
            // The last entry is kept even over budget, so one oversized texture stays cached.
            if (CACHE.size() == 1) break;
            release(entry.getValue());
            iterator.remove();
        }
    }

    private static void release(Entry entry) {
        cacheBytes -= entry.bytes;
        Minecraft.getInstance().getTextureManager().release(entry.resource);
    }

    /**
     * Drops queued and failed uploads for the token first, then releases every cached entry keyed
     * under it.
     */
    public static void invalidateToken(String token) {
        TaczTextureOverride.invalidateToken(token);
        String prefix = token + "@";
        var iterator = CACHE.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (entry.getKey().startsWith(prefix)) {
                release(entry.getValue());
                iterator.remove();
            }
        }
    }

    private static void clearPreview(String scope) {
        var iterator = CACHE.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (entry.getKey().startsWith(scope + "@")) {
                release(entry.getValue());
                iterator.remove();
            }
        }
    }

    /**
     * Releases every entry through the texture manager and zeroes the byte total.
     */
    public static void clear() {
        if (!Minecraft.getInstance().isSameThread()) {
            throw new IllegalStateException("Texture cleanup must occur on client thread");
        }
        var manager = Minecraft.getInstance().getTextureManager();
        for (var entry : CACHE.values()) {
            manager.release(entry.resource);
        }
        CACHE.clear();
        cacheBytes = 0;
    }

    private record Entry(ResourceLocation resource, DynamicTexture texture, long bytes) {}
}
