package nl.caltevel.weaponskins.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.GunDisplayInstance;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders the same TACZ bedrock model AND transform the player sees, so the preview IS the trace
 * space -- what you click is what the trace paints (no parallel orientation to maintain).
 */
public final class StudioGunRenderer {
    private StudioGunRenderer() {}

    /**
     * Single-entry caches: one mesh keyed on model identity plus pose hash, and one decoded
     * texture keyed on its ResourceLocation.
     */
    private static BedrockGunModel cachedModel;
    private static long cachedPoseHash;
    private static List<UvRaycast.Triangle> cachedTriangles = List.of();
    private static float[] cachedBounds;
    private static ResourceLocation sampledTexture;
    private static int[] sampledPixels;
    private static int sampleWidth;
    private static int sampleHeight;

    /** Drop the cached model and sampled texture so they rebuild on next use. */
    public static void clear() {
        cachedModel = null;
        cachedPoseHash = 0L;
        cachedTriangles = List.of();
        cachedBounds = null;
        sampledTexture = null;
        sampledPixels = null;
    }

    /**
     * Null for an empty stack or a gun with no display; callers treat null as "nothing to draw or
     * pick".
     */
    public static BedrockGunModel model(ItemStack gun) {
        return gun.isEmpty() ? null : TimelessAPI.getGunDisplay(gun).map(GunDisplayInstance::getGunModel).orElse(null);
    }

    public static ResourceLocation texture(ItemStack gun) {
        return gun.isEmpty() ? null : TimelessAPI.getGunDisplay(gun).map(GunDisplayInstance::getModelTexture).orElse(null);
    }

    /** Hash of the animated pose so the cached UV mesh rebuilds the frame a part rotates -- otherwise a
     *  moving part (e.g. a revolver cylinder reloading) paints at where it "was", i.e. floats ahead
     *  of / behind the actual gun. Includes offsetX/Y/Z so a part that translates (e.g. a magazine)
     *  rebuilds in the pick mesh. */
    private static long poseHash(BedrockPart part) {
        // A missing part contributes 0, so a null root hashes the same as no model.
        if (part == null) return 0L;
        long h = 1125899906842597L;
        h = 31 * h + Float.floatToIntBits(part.x);
        h = 31 * h + Float.floatToIntBits(part.y);
        h = 31 * h + Float.floatToIntBits(part.z);
        h = 31 * h + Float.floatToIntBits(part.xRot);
        h = 31 * h + Float.floatToIntBits(part.yRot);
        h = 31 * h + Float.floatToIntBits(part.zRot);
        h = 31 * h + Float.floatToIntBits(part.offsetX);
        h = 31 * h + Float.floatToIntBits(part.offsetY);
        h = 31 * h + Float.floatToIntBits(part.offsetZ);
        h = 31 * h + Float.floatToIntBits(part.xScale);
        h = 31 * h + Float.floatToIntBits(part.yScale);
        h = 31 * h + Float.floatToIntBits(part.zScale);
        h = 31 * h + (part.visible ? 1 : 0);
        // Cube count is mixed in so swapping geometry at the same pose still changes the hash.
        h = 31 * h + part.cubes.size();
        if (part.additionalQuaternion != null) {
            h = 31 * h + Float.floatToIntBits(part.additionalQuaternion.x());
            h = 31 * h + Float.floatToIntBits(part.additionalQuaternion.y());
            h = 31 * h + Float.floatToIntBits(part.additionalQuaternion.z());
            h = 31 * h + Float.floatToIntBits(part.additionalQuaternion.w());
        }
        // Children are hashed recursively, so a change in any descendant changes the root's hash.
        for (BedrockPart child : part.children) {
            h = 31 * h + poseHash(child);
        }
        return h;
    }

    public static List<UvRaycast.Triangle> triangles(ItemStack gun) {
        BedrockGunModel m = model(gun);
        // key on model identity + animated-pose hash so the UV mesh rebuilds whenever the drawn pose
        // changes (e.g. a revolver cylinder reloading) and paint lands where you click visually
        long pose = m == null ? 0L : poseHash(m.getRootNode());
        // Compared by reference: a different model instance rebuilds the mesh even if its pose
        // hash matches.
        if (m != cachedModel || pose != cachedPoseHash) {
            cachedModel = m;
            cachedPoseHash = pose;
            // Bounds belong to the old list, so they are dropped along with it.
            cachedBounds = null;
            // The immutable copy is what bounds() recognises by identity for memoising.
            cachedTriangles = m == null ? List.of() : List.copyOf(TaczUvGeometry.studioTriangles(m));
        }
        return cachedTriangles;
    }

    /** bounds: cx, cy, cz, span (uniform cube), plus per-axis sizes sx, sy, sz. */
    public static float[] bounds(List<UvRaycast.Triangle> ts) {
        // Memoised only for the current cached list; any other list is recomputed on every call.
        if (ts == cachedTriangles && cachedBounds != null) return cachedBounds;
        float minX = Float.POSITIVE_INFINITY;
        float minY = minX;
        float minZ = minX;
        float maxX = -minX;
        float maxY = -minX;
        float maxZ = -minX;
        for (UvRaycast.Triangle t : ts) {
            for (UvRaycast.Vertex v : new UvRaycast.Vertex[]{t.a(), t.b(), t.c()}) {
                Vector3f p = v.position();
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                minZ = Math.min(minZ, p.z);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
                maxZ = Math.max(maxZ, p.z);
            }
        }
        // An empty list would leave min/max at ±infinity, so it gets a unit box at the origin.
        // Span is floored at 0.01 for flat meshes. Example: x 0..4, y 0..1, z -1..1 gives centre
        // (2, 0.5, 0), span 4, sizes 4, 1, 2.
        float[] result = ts.isEmpty()
                ? new float[]{0, 0, 0, 1, 1, 1, 1}
                : new float[]{(minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2,
                Math.max(0.01f, Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ))),
                maxX - minX, maxY - minY, maxZ - minZ};
        if (ts == cachedTriangles) cachedBounds = result;
        return result;
    }

    /** Exact on-screen transform (translate x scale x pitch x yaw x centre) used by BOTH draw and pick. */
    public static Matrix4f transform(ItemStack gun, float cx, float cy, float width, float height,
                                     float yaw, float pitch, float zoom) {
        float[] b = bounds(triangles(gun));
        // Same pitch-then-yaw rotation as the returned matrix, used only to measure how large the
        // rotated box appears.
        Matrix4f spin = new Matrix4f()
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw));
        float worldHalfX = 0f;
        float worldHalfY = 0f;
        // Visits the eight corners of the size box to find its largest on-screen half extents.
        for (int x = -1; x <= 1; x += 2) {
            for (int y = -1; y <= 1; y += 2) {
                for (int z = -1; z <= 1; z += 2) {
                    Vector3f p = spin.transformPosition(new Vector3f(x * b[4] / 2f, y * b[5] / 2f, z * b[6] / 2f));
                    worldHalfX = Math.max(worldHalfX, Math.abs(p.x));
                    worldHalfY = Math.max(worldHalfY, Math.abs(p.y));
                }
            }
        }
        // Fits the rotated box into 88% of the rectangle on its tighter axis. Example: 200x100
        // area with half extents 2 and 0.5 gives min(176/4, 88/1) = 44, times zoom. The 0.01 floor
        // avoids dividing by zero.
        float scale = Math.min(width * 0.88f / Math.max(0.01f, worldHalfX * 2f),
                height * 0.88f / Math.max(0.01f, worldHalfY * 2f)) * zoom;
        // Applied to a point right to left: centre the bounds, yaw, pitch, scale, then move to the
        // screen centre at depth 200.
        return new Matrix4f()
                .translate(cx, cy, 200f)
                .scale(scale, scale, scale)
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw))
                .translate(-b[0], -b[1], -b[2]);
    }

    /** Picks the base-texture UV on the visible studio geometry currently occupying the preview rectangle. */
    public static UvRaycast.Hit pick(ItemStack gun, float mouseX, float mouseY, float cx, float cy,
                                     float width, float height, float yaw, float pitch, float zoom) {
        return pick(gun, mouseX, mouseY, cx, cy, width, height, yaw, pitch, zoom, false);
    }

    /**
     * Same as {@link #pick} but optionally traces a horizontally mirrored view of the geometry (the
     * reflection plane sits at the model's bounding-box centre X). Mirroring maps each ray intersection
     * back onto real, un-mirrored geometry, so the returned UV is for the UNFLIPPED model.
     */
    public static UvRaycast.Hit pick(ItemStack gun, float mouseX, float mouseY, float cx, float cy,
                                     float width, float height, float yaw, float pitch, float zoom,
                                     boolean mirrorX) {
        // Inverting the draw matrix maps the mouse position back into model space, so picking
        // matches exactly what render() drew.
        Matrix4f inverse = transform(gun, cx, cy, width, height, yaw, pitch, zoom).invert();
        // The two screen-depth points bracket the model along the mouse position; only their
        // direction and the start point are passed on.
        Vector3f origin = inverse.transformPosition(new Vector3f(mouseX, mouseY, 3000));
        Vector3f end = inverse.transformPosition(new Vector3f(mouseX, mouseY, -3000));
        if (mirrorX) {
            float centreX = bounds(triangles(gun))[0];
            // Both ray ends are reflected about the bounds centre X, giving a ray through the
            // mirrored view while still hitting the real triangles.
            origin.x = 2f * centreX - origin.x;
            end.x = 2f * centreX - end.x;
        }
        // Hits whose base texel alpha is 10 or less are rejected, so the trace continues through
        // transparent texels.
        return UvRaycast.trace(origin, new Vector3f(end).sub(origin).normalize(), triangles(gun),
                hit -> (baseColor(gun, hit.u(), hit.v()) >>> 24) > 10);
    }

    public static int baseColor(ItemStack gun, float u, float v) {
        ResourceLocation tex = texture(gun);
        // With no texture every hit reads as opaque white, so pick accepts it.
        if (tex == null) return 0xFFFFFFFF;
        // The decoded pixels are reused until a different texture is asked for.
        if (!tex.equals(sampledTexture)) {
            sampledTexture = tex;
            sampledPixels = null;
            try (var in = Minecraft.getInstance().getResourceManager().open(tex);
                 var image = NativeImage.read(in)) {
                sampleWidth = image.getWidth();
                sampleHeight = image.getHeight();
                sampledPixels = new int[sampleWidth * sampleHeight];
                for (int y = 0; y < sampleHeight; y++) {
                    for (int x = 0; x < sampleWidth; x++) {
                        int p = image.getPixelRGBA(x, y);
                        // Swaps the lowest and third bytes of each pixel; alpha stays in the top
                        // byte that pick() tests.
                        sampledPixels[y * sampleWidth + x] =
                                (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >>> 16) & 0xFF);
                    }
                }
            } catch (IOException ignored) {
                // sampledTexture stays set, so a texture that failed to load is not retried and
                // samples as white until another texture is requested.
                sampledPixels = null;
            }
        }
        if (sampledPixels == null) return 0xFFFFFFFF;
        // UVs are clamped to the image, so u = 1.0 lands on the last column. Example: u 0.5 on a
        // 64-wide texture gives column 32.
        int x = Math.max(0, Math.min(sampleWidth - 1, (int) (u * sampleWidth)));
        int y = Math.max(0, Math.min(sampleHeight - 1, (int) (v * sampleHeight)));
        return sampledPixels[y * sampleWidth + x];
    }

    /** Renders the gun with the default pitch. */
    public static void render(PoseStack out, ItemStack gun, float cx, float cy,
                              float width, float height, float yaw, float zoom) {
        render(out, gun, cx, cy, width, height, yaw, -18f, zoom);
    }

    /** As above but with an explicit pitch. */
    public static void render(PoseStack out, ItemStack gun, float cx, float cy,
                              float width, float height, float yaw, float pitch, float zoom) {
        List<UvRaycast.Triangle> ts = triangles(gun);
        ResourceLocation tex = texture(gun);
        // Nothing is drawn without geometry or a base texture.
        if (ts.isEmpty() || tex == null) return;
        // same texture override as the held gun, so a skin shows here too (original texture otherwise)
        tex = TaczTextureOverride.resolve(gun, tex, model(gun));
        // A private buffer and immediate source; both are flushed and closed in the finally chain
        // below.
        ByteBufferBuilder bytes = new ByteBufferBuilder(8192);
        var source = MultiBufferSource.immediate(bytes);
        out.pushPose();
        try {
            out.mulPose(transform(gun, cx, cy, width, height, yaw, pitch, zoom));
            Matrix4f pose = out.last().pose();
            // Inverse-transpose of the pose keeps normals perpendicular under non-uniform
            // transforms.
            Matrix3f normals = new Matrix3f(pose).invert().transpose();
            RenderType type = RenderType.entityCutoutNoCull(tex);
            VertexConsumer builder = source.getBuffer(type);
            for (UvRaycast.Triangle t : ts) {
                // One flat normal per triangle, taken from the cross product of its two edges from
                // a.
                Vector3f normal = normals.transform(new Vector3f(t.b().position()).sub(t.a().position())
                        .cross(new Vector3f(t.c().position()).sub(t.a().position()))).normalize();
                // Vertex c is emitted twice so each triangle fills a four-vertex quad slot of this
                // render type.
                for (UvRaycast.Vertex v : new UvRaycast.Vertex[]{t.a(), t.b(), t.c(), t.c()}) {
                    builder.addVertex(pose, v.position().x, v.position().y, v.position().z)
                            .setColor(255, 255, 255, 255).setUv(v.u(), v.v())
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                            .setNormal(normal.x, normal.y, normal.z);
                }
            }
            // The nested finally blocks make sure the batch ends, the buffer closes and the pose
            // pops, even if an earlier step throws.
            source.endBatch(type);
        } finally {
            try {
                source.endBatch();
            } finally {
                try {
                    bytes.close();
                } finally {
                    out.popPose();
                }
            }
        }
    }
}
