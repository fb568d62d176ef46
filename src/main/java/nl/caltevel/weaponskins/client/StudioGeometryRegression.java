/*
 * Runs a self-check of the studio mesh and texture pipeline against TaCZ and throws
 * IllegalStateException at the first mismatch. First it captures the vertices TaCZ itself emits
 * for the gun through a proxy VertexConsumer and requires every studio triangle vertex to sit
 * within a thousandth of one of them. Then it checks that painting keeps cutout alpha, that a
 * sub-pixel face still protects its texel, and that hiding the root bone leaves the ammo mask
 * unchanged. Last, it paints the real texture magenta and requires protected texels to stay
 * original while some others change, then logs a pass marker.
 */
package nl.caltevel.weaponskins.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.weaponskins.WeaponCosmetics;

import org.joml.Vector3f;

final class StudioGeometryRegression {
    /**
     * Quantizes to thousandths, for example (0.12345, -1, 2.0004) becomes "123:-1000:2000"; the
     * integer form makes the hash lookups below exact.
     */
    private static String key(float x, float y, float z) {
        return Math.round(x * 1000) + ":" + Math.round(y * 1000) + ":" + Math.round(z * 1000);
    }

    /**
     * Tries the exact key first, then all 27 neighbours offset by -1..1 per axis. A studio vertex
     * therefore matches when each rounded coordinate is within one thousandth of a native one.
     */
    private static boolean matchesNative(Set<String> vertices, float x, float y, float z) {
        int px = Math.round(x * 1000), py = Math.round(y * 1000), pz = Math.round(z * 1000);
        if (vertices.contains(px + ":" + py + ":" + pz)) return true;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (vertices.contains((px + dx) + ":" + (py + dy) + ":" + (pz + dz))) return true;
                }
            }
        }
        return false;
    }

    /**
     * Used only to build the error message. It parses every key back into thousandths and returns
     * the Euclidean distance to the nearest, which is infinity for an empty set.
     */
    private static float nearestNativeDistance(Set<String> vertices, float x, float y, float z) {
        double best = Double.POSITIVE_INFINITY;
        for (String key : vertices) {
            int a = key.indexOf(':');
            int b = key.indexOf(':', a + 1);
            float dx = Integer.parseInt(key.substring(0, a)) / 1000F - x;
            float dy = Integer.parseInt(key.substring(a + 1, b)) / 1000F - y;
            float dz = Integer.parseInt(key.substring(b + 1)) / 1000F - z;
            double d = (double) dx * dx + (double) dy * dy + (double) dz * dz;
            if (d < best) best = d;
        }
        return (float) Math.sqrt(best);
    }

    static void verify(ItemStack gun) { verify(gun, false); }

    static void verify(ItemStack gun, boolean requireAmmoMesh) {
        Set<String> nativeVertices = new HashSet<>();
        // Index 0 counts the 11-argument addVertex calls and index 1 the 3-argument ones; both
        // feed the same vertex set and are only logged.
        int[] nativeVertexPaths = new int[2];
        // Only the position arguments of addVertex are kept and every other call is ignored.
        // Returning the proxy for VertexConsumer-typed methods keeps chained builder calls
        // working.
        VertexConsumer capture = (VertexConsumer) Proxy.newProxyInstance(
                VertexConsumer.class.getClassLoader(), new Class<?>[]{VertexConsumer.class}, (proxy, method, args) -> {
                    if ("addVertex".equals(method.getName()) && args != null && args.length == 11
                            && args[0] instanceof Number) {
                        nativeVertices.add(key(((Number) args[0]).floatValue(),
                                ((Number) args[1]).floatValue(), ((Number) args[2]).floatValue()));
                        nativeVertexPaths[0]++;
                    } else if ("addVertex".equals(method.getName()) && args != null && args.length == 3
                            && args[0] instanceof Number) {
                        nativeVertices.add(key(((Number) args[0]).floatValue(),
                                ((Number) args[1]).floatValue(), ((Number) args[2]).floatValue()));
                        nativeVertexPaths[1]++;
                    }
                    return method.getReturnType() == VertexConsumer.class ? proxy : null;
                });
        // A fresh PoseStack applies no outer transform, so the captured positions come straight
        // from the model's own bone transforms, like the studio triangles.
        StudioGunRenderer.model(gun).getRootNode()
                .render(new PoseStack(), ItemDisplayContext.NONE, capture, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        if (nativeVertices.isEmpty())
            throw new IllegalStateException("Native TaCZ vertex capture failed");
        WeaponCosmetics.LOG.info("GZSKINS_STUDIO_NATIVE_VERTICES direct={} illuminated={} unique={}",
                nativeVertexPaths[0], nativeVertexPaths[1], nativeVertices.size());
        List<UvRaycast.Triangle> studioTriangles = StudioGunRenderer.triangles(gun);
        if (studioTriangles.isEmpty())
            throw new IllegalStateException("Studio collector emitted no triangles for native TaCZ vertices");
        for (UvRaycast.Triangle t : studioTriangles)
            for (UvRaycast.Vertex v : new UvRaycast.Vertex[]{t.a(), t.b(), t.c()}) {
                Vector3f p = v.position();
                if (!matchesNative(nativeVertices, p.x, p.y, p.z))
                    throw new IllegalStateException("Studio mesh differs from native TaCZ cube transform: "
                            + p + " nearest native vertex distance="
                            + nearestNativeDistance(nativeVertices, p.x, p.y, p.z) + " blocks");
            }
        // A 2x1 image with one fully transparent pixel and one opaque white pixel. Painting both
        // red must leave alpha 0 and 255; >>> 24 isolates the alpha byte.
        try (NativeImage base = new NativeImage(2, 1, true)) {
            base.setPixelRGBA(0, 0, 0);
            base.setPixelRGBA(1, 0, 0xffffffff);
            ResourceLocation resource = StudioTextureCache.resolve("studio_alpha_test", base, new int[]{0xffff0000, 0xffff0000}, 2, 1);
            NativeImage pixels = ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(resource)).getPixels();
            if (pixels == null || pixels.getPixelRGBA(0, 0) >>> 24 != 0
                    || pixels.getPixelRGBA(1, 0) >>> 24 != 255)
                throw new IllegalStateException("Paint changed TaCZ cutout alpha");
        }
        // With zero-size positions and UVs from 0.01 to 0.02 on a 16x16 texture, the face spans
        // about 0.16 to 0.32 of texel 0. Texel 0 must still be marked protected.
        UvRaycast.Triangle thin = new UvRaycast.Triangle("bullet", new UvRaycast.Vertex(new Vector3f(), .01F, .01F),
                new UvRaycast.Vertex(new Vector3f(), .02F, .01F), new UvRaycast.Vertex(new Vector3f(), .01F, .02F));
        if (!AmmoUvMask.protectedPixels(List.of(thin), 16, 16)[0])
            throw new IllegalStateException("Subpixel ammunition face was not protected");
        BedrockGunModel model = StudioGunRenderer.model(gun);
        ResourceLocation resource = StudioGunRenderer.texture(gun);
        try (InputStream stream = Minecraft.getInstance().getResourceManager().open(resource);
             NativeImage original = NativeImage.read(stream)) {
            List<UvRaycast.Triangle> protectionFaces = TaczUvGeometry.protectionTriangles(model);
            int ammoFaces = 0;
            // Counts faces whose bone is not paintable; a later check uses this count to tell a
            // missing ammo mesh from a mask that came out empty.
            for (UvRaycast.Triangle face : protectionFaces) if (!UvRaycast.paintable(face.bone())) ammoFaces++;
            boolean[] before = AmmoUvMask.protectedPixels(protectionFaces, original.getWidth(), original.getHeight());
            BedrockPart root = model.getRootNode();
            // The visibility flag is restored in finally so the shared model is never left hidden.
            // The mask must be identical with the root hidden, so protection must not depend on
            // visibility.
            boolean visible = root.visible;
            try {
                root.visible = false;
                boolean[] hidden = AmmoUvMask.protectedPixels(TaczUvGeometry.protectionTriangles(model),
                        original.getWidth(), original.getHeight());
                if (!Arrays.equals(before, hidden))
                    throw new IllegalStateException("Hidden animation bones lost ammo protection");
            } finally { root.visible = visible; }
            int protectedCount = 0;
            for (boolean b : before) if (b) protectedCount++;
            // requireAmmoMesh turns an absence of non-paintable faces into a failure rather than a
            // pass with nothing to protect.
            if (requireAmmoMesh && ammoFaces == 0)
                throw new IllegalStateException("Native AK47 fixture lost ammunition geometry");
            if (ammoFaces > 0 && protectedCount == 0)
                throw new IllegalStateException("Ammunition UV faces mapped to zero protected pixels");
            // A 128x128 block of opaque magenta is combined with the original texture under the
            // before mask. The random UUID suffix gives each run its own texture name.
            int[] paint = new int[128 * 128];
            Arrays.fill(paint, 0xffff00ff);
            ResourceLocation custom = StudioTextureCache.resolve(
                    "ammo_regression_" + UUID.randomUUID().toString().replace("-", ""),
                    original, paint, 128, 128, before);
            NativeImage pixels = ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(custom))
                    .getPixels();
            // Every protected texel must keep its original colour exactly, and at least one
            // unprotected texel must change, or the paint never reached the weapon.
            int changed = 0;
            for (int y = 0; y < original.getHeight(); y++) {
                for (int x = 0; x < original.getWidth(); x++) {
                    int a = original.getPixelRGBA(x, y), b = pixels.getPixelRGBA(x, y);
                    if (before[y * original.getWidth() + x] && a != b)
                        throw new IllegalStateException("Custom paint recolored ammunition at " + x + ',' + y
                                + " original=" + Integer.toHexString(a) + " combined=" + Integer.toHexString(b)
                                + " protected=" + protectedCount + " size=" + original.getWidth() + 'x' + original.getHeight());
                    if (a != b) changed++;
                }
            }
            if (changed == 0) throw new IllegalStateException("Custom paint did not reach weapon surfaces");
        } catch (IOException e) { throw new IllegalStateException(e); }
        WeaponCosmetics.LOG.info("GZSKINS_STUDIO_GEOMETRY_PASS native-vertex-parity cutout-alpha hidden-ammo-original-texels");
    }
}
