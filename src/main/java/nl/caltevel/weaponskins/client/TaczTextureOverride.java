package nl.caltevel.weaponskins.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.tacz.guns.client.model.BedrockGunModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.weaponskins.TaczSkinTags;
import nl.caltevel.weaponskins.WeaponCosmetics;

/**
 * Reskins guns using the colour layers their owners published (or the studio's local preview).
 * The gun's texture is replaced by a per-model copy with the layer alpha-composited onto it; pixels
 * masked by the model's protection triangles keep the original colour.
 *
 * Pure ResourceLocation substitution at the texture lookup: fall-through returns the original
 * reference unchanged. When uploads must be deferred, they are queued and prepared on client ticks.
 */
public final class TaczTextureOverride {
    private TaczTextureOverride() {}

    private static ItemStack previewStack = ItemStack.EMPTY;
    private static PreviewScope activePreview;

    /**
     * Studio and legacy previews each keep their own pixels, revision and single pending upload,
     * so one never replaces the other.
     */
    private enum PreviewScope {
        STUDIO("editor_preview"),
        LEGACY("editor_preview_legacy");

        private final String token;
        private int[] pixels;
        private long generation;
        private Pending pending;

        PreviewScope(String token) {
            this.token = token;
        }
    }

    private static long previewSequence;

    private record Pending(String key, ResourceLocation original, BedrockGunModel model, int[] pixels, long generation) {}

    /**
     * Insertion-ordered queue: uploads run oldest first, and the oldest are dropped when more than
     * MAX_PENDING are waiting.
     */
    private static final LinkedHashMap<String, Pending> PENDING = new LinkedHashMap<>();
    private static final int MAX_PENDING = 24;
    /**
     * Maps a key to the nanoTime before which it is not queued again after a failure.
     */
    private static final LinkedHashMap<String, Long> FAILED = new LinkedHashMap<>();

    private static boolean clientTestMode() {
        return Boolean.getBoolean("caltevel.weaponskins.clienttest");
    }

    public static void clientTick() {
        if (!Minecraft.getInstance().isSameThread()) return;
        flushPreview();
        // at most two queued uploads per tick
        int budget = 2;
        while (budget-- > 0 && !PENDING.isEmpty()) {
            var iterator = PENDING.entrySet().iterator();
            var pending = iterator.next().getValue();
            iterator.remove();
            prepare(pending);
        }
    }

    /** Upload the newest studio preview, if its revision is still current, just before the paint frame. */
    public static void beforeFrame() {
        if (Minecraft.getInstance().isSameThread()) flushPreview();
    }

    private static void flushPreview() {
        for (PreviewScope scope : PreviewScope.values()) {
            var pending = scope.pending;
            scope.pending = null;
            // A pending preview whose revision has moved on is discarded without uploading.
            if (pending != null && pending.generation() == scope.generation) prepare(pending);
        }
    }

    private static void prepare(Pending pending) {
        // The same key may have been uploaded directly since it was queued.
        if (StudioTextureCache.cached(pending.key()) != null) return;
        try {
            var resource = upload(
                    pending.key(), pending.original(), pending.model(), pending.pixels());
            FAILED.remove(pending.key());
            if (clientTestMode()) {
                WeaponCosmetics.LOG.info("GZSKINS_TEXTURE_UPLOAD key={} resource={} pixels={}",
                        pending.key(), resource, pending.pixels().length);
            }
        } catch (Exception failure) {
            reportFailure(pending.key(), failure);
        }
    }

    private static void reportFailure(String key, Exception failure) {
        long now = System.nanoTime();
        // Sets a 2-second cooldown. The warning is logged at most once per cooldown per key, or
        // every time in test mode.
        Long previous = FAILED.put(key, now + 2_000_000_000L);
        while (FAILED.size() > MAX_PENDING) {
            FAILED.remove(FAILED.keySet().iterator().next());
        }
        if (previous == null || now >= previous || clientTestMode()) {
            WeaponCosmetics.LOG.warn("CalteVel texture preparation failed for {}", key, failure);
        }
        if (clientTestMode()) {
            // In test mode a failure is rethrown so it cannot go unnoticed.
            throw new IllegalStateException("Deferred texture preparation failed for " + key, failure);
        }
    }

    public static void clearPending() {
        PENDING.clear();
        FAILED.clear();
        for (PreviewScope scope : PreviewScope.values()) {
            scope.pending = null;
            scope.pixels = null;
            scope.generation = 0;
        }
        previewStack = ItemStack.EMPTY;
        activePreview = null;
    }

    public static void invalidateToken(String token) {
        String prefix = token + "@";
        PENDING.keySet().removeIf(key -> key.startsWith(prefix));
        FAILED.keySet().removeIf(key -> key.startsWith(prefix));
    }

    private static void defer(String key, ResourceLocation original, BedrockGunModel model,
                              int[] pixels, PreviewScope preview) {
        // Keys still in their failure cooldown are not queued.
        if (System.nanoTime() < FAILED.getOrDefault(key, 0L)) return;
        if (preview != null) {
            // A preview keeps only one pending upload; a different key replaces it, and the same
            // key is not queued twice.
            if (preview.pending == null || !preview.pending.key().equals(key)) {
                preview.pending = new Pending(key, original, model, pixels, preview.generation);
                if (clientTestMode()) {
                    WeaponCosmetics.LOG.info("GZSKINS_TEXTURE_QUEUED key={} pixels={}", key, pixels.length);
                }
            }
            return;
        }
        // Ordinary keys are queued once; overflow drops the oldest.
        if (!PENDING.containsKey(key)) PENDING.put(key, new Pending(key, original, model, pixels, 0L));
        while (PENDING.size() > MAX_PENDING) PENDING.remove(PENDING.keySet().iterator().next());
    }

    private static ResourceLocation upload(String key, ResourceLocation original, BedrockGunModel model, int[] pixels)
            throws IOException {
        try (var input = Minecraft.getInstance().getResourceManager().open(original);
             var image = NativeImage.read(input)) {
            boolean[] protectedPixels = model == null
                    ? null
                    : AmmoUvMask.protectedPixels(
                    TaczUvGeometry.protectionTriangles(model),
                    image.getWidth(), image.getHeight());
            // The layer is treated as square. Example: 65536 pixels gives 256x256. A length that
            // is not a perfect square fails the size check in StudioTextureCache.resolve.
            int resolution = (int) Math.sqrt(pixels.length);
            return StudioTextureCache.resolve(
                    key, image, pixels, resolution, resolution, protectedPixels);
        }
    }

    /** Immediately show the studio session's saved/unsaved pixels on its currently-held gun. */
    public static void beginPreview(ItemStack stack, int[] pixels) {
        beginPreview(PreviewScope.STUDIO, stack, pixels);
    }

    /**
     * A second client-local overlay for the legacy TACZ editor. It is separate from the studio
     * session, so returning to the studio restores that session's saved/dirty preview state.
     */
    public static void beginLegacyPreview(ItemStack stack, int[] pixels) {
        beginPreview(PreviewScope.LEGACY, stack, pixels);
    }

    private static void beginPreview(PreviewScope scope, ItemStack stack, int[] pixels) {
        // Hold one monotonic cache key for a stable layer contents; normal renders must reuse it
        // instead of allocating a fresh resource for every frame.
        if (scope.pixels == null || !Arrays.equals(scope.pixels, pixels)) {
            scope.pixels = pixels.clone();
            scope.generation = ++previewSequence;
            scope.pending = null;
        }
        previewStack = stack;
        activePreview = scope;
    }

    public static void endPreview() {
        previewStack = ItemStack.EMPTY;
        activePreview = null;
    }

    /**
     * Resolve the renderer texture: identity unless this stack is the active preview or carries a
     * custom skin with a published layer. Composited textures are cached per key and reused across frames.
     */
    public static ResourceLocation resolve(ItemStack stack, ResourceLocation original, BedrockGunModel model) {
        if (original == null || stack.isEmpty()) return original;

        // The preview also applies to a copy of the previewed stack with equal components, not
        // only the same instance.
        boolean preview = activePreview != null
                && !previewStack.isEmpty()
                && (stack == previewStack || ItemStack.isSameItemSameComponents(stack, previewStack));
        PreviewScope scope = preview ? activePreview : null;
        String skin = preview ? scope.token : TaczSkinTags.custom(stack);
        if (skin.isEmpty()) return original;
        int[] pixels = preview ? scope.pixels : Client.remoteTexture(skin);
        if (pixels == null) return original; // no layer available → original texture
        // Cache and upload work requires the client thread; other threads get the original
        // texture.
        if (!Minecraft.getInstance().isSameThread()) return original;

        // The key carries the skin, the base texture, the model identity (which determines the
        // mask) and, for previews, the revision, so any of these changing yields a new texture.
        String key = skin + "@" + original + ":"
                + (model == null ? "unmasked" : "masked_" + Integer.toUnsignedString(System.identityHashCode(model), 36))
                + (preview ? ":revision_" + Long.toUnsignedString(scope.generation, 36) : "");

        try {
            var cached = StudioTextureCache.cached(key);
            if (cached != null) return cached;

            if (ShaderSafety.deferTextureUploads()) {
                defer(key, original, model, pixels, scope);
                // While uploads are deferred, the original texture shows until a tick or frame
                // prepares the queued one.
                return original;
            }

            return upload(key, original, model, pixels);
        } catch (Exception failure) {
            // Any failure falls back to the original texture and starts the retry cooldown.
            reportFailure(key, failure);
            return original;
        }
    }
}
