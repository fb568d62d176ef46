/*
 * Collects textured triangles from a TaCZ Bedrock gun model by walking its bone tree and letting
 * each cube compile its faces into a VertexConsumer that records positions and UVs instead of
 * drawing them. One PoseStack is shared across the walk, pushed and popped around each bone, so a
 * child's vertices carry every ancestor's transform. The public entry points differ only in two
 * flags: studio drops helper bones, and includeHidden keeps invisible ones. Every four captured
 * vertices become two triangles tagged with the current bone name, prefixed "ammo_" when that bone
 * or an ancestor is not paintable.
 */
package nl.caltevel.weaponskins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.model.bedrock.BedrockCube;
import com.tacz.guns.client.model.bedrock.BedrockPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Vector3f;

/** Exact 3D triangles captured from TaCZ while it builds geometry on the CPU. */
public final class TaczUvGeometry {
    private TaczUvGeometry() {}

    /**
     * A null model yields an empty immutable list; otherwise the root node is walked with both
     * flags off.
     */
    public static List<UvRaycast.Triangle> triangles(BedrockGunModel model) {
        return model == null ? List.of() : triangles(model.getRootNode());
    }

    public static List<UvRaycast.Triangle> triangles(BedrockPart root) {
        return collect(root, false, false);
    }

    public static List<UvRaycast.Triangle> studioTriangles(BedrockGunModel model) {
        return model == null ? List.of() : collect(model.getRootNode(), true, false);
    }

    public static List<UvRaycast.Triangle> protectionTriangles(BedrockGunModel model) {
        // Includes hidden bones so every geometric variant (ammo, modular parts, etc.) is captured.
        return model == null ? List.of() : collect(model.getRootNode(), false, true);
    }

    /**
     * The result is a mutable ArrayList that the capture appends to directly; a null root returns
     * it empty, and the walk starts from a fresh PoseStack.
     */
    private static List<UvRaycast.Triangle> collect(BedrockPart root, boolean studio, boolean includeHidden) {
        List<UvRaycast.Triangle> result = new ArrayList<>();
        if (root == null) return result;
        FaceCapture capture = new FaceCapture(result);
        walk(root, new PoseStack(), capture, false, studio, includeHidden);
        return result;
    }

    /** TaCZ helper/control nodes that are left out of studio geometry. */
    private static boolean helper(String name) {
        // A null name never counts as a helper; prefix checks mean "shell_2" is left out while
        // "shells" is kept.
        if (name == null) return false;
        return name.equals("lefthand_pos") || name.equals("righthand_pos") ||
                name.equals("additional_magazine") || name.equals("muzzle_flash") ||
                name.equals("shell") || name.startsWith("shell_") ||
                name.startsWith("mag_extended_") || name.equals("handguard_tactical") ||
                name.equals("sight_folded") || name.equals("attachment_adapter");
    }

    private static void walk(
            BedrockPart bone, PoseStack transforms, FaceCapture capture, boolean protectedAncestor,
            boolean studio, boolean includeHidden) {
        // Hidden bones are skipped unless requested; non-paintable (protected)
        // status is inherited by all children and marked with an "ammo_" prefix.
        if ((!includeHidden && !bone.visible) || (studio && helper(bone.name))) return;
        // Once true, this stays true for the whole subtree because it is passed down as
        // protectedAncestor.
        boolean protectedBone = protectedAncestor || !UvRaycast.paintable(bone.name);
        // Pushing first and popping in finally restores the parent pose even when an incomplete or
        // non-finite face throws mid-bone.
        transforms.pushPose(); try {
            bone.translateAndRotateAndScale(transforms);
            // The label is set before this bone's cubes compile; children overwrite it only after
            // those cubes finish, so each face gets its own bone's name, and a null name becomes
            // "null".
            capture.bone = protectedBone ? "ammo_" + bone.name : String.valueOf(bone.name);
            for (BedrockCube cube : bone.cubes) {
                cube.compile(transforms.last(), capture,
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 1, 1, 1, 1);
                // After each cube no vertex may be left half-built or outside a full group of
                // four, otherwise the next cube's vertices would merge into this one's faces.
                if (capture.pendingPosition != null || !capture.quad.isEmpty())
                    throw new IllegalStateException("Incomplete native TaCZ face at " + bone.name);
            }
            for (BedrockPart child : bone.children)
                walk(child, transforms, capture, protectedBone, studio, includeHidden);
        }
        finally { transforms.popPose(); }
    }

    private static final class FaceCapture implements VertexConsumer {
        /**
         * quad buffers up to four vertices of the current face; pendingPosition holds a
         * chained-call position until its UV arrives.
         */
        final List<UvRaycast.Triangle> triangles; final List<UvRaycast.Vertex> quad = new ArrayList<>(4);
        Vector3f pendingPosition; String bone = "unknown";
        FaceCapture(List<UvRaycast.Triangle> triangles) { this.triangles = triangles; }
        private void record(Vector3f position, float u, float v) {
            if (!Float.isFinite(position.x) || !Float.isFinite(position.y) || !Float.isFinite(position.z) ||
                    !Float.isFinite(u) || !Float.isFinite(v))
                throw new IllegalStateException("Non-finite native TaCZ vertex at " + bone);
            quad.add(new UvRaycast.Vertex(position, u, v));
            // The quad is fan-split along the a-c diagonal: corners 0,1,2,3 give triangles (0,1,2)
            // and (0,2,3), which covers the face only if the vertices arrive in perimeter order.
            if (quad.size() != 4) return;
            UvRaycast.Vertex a = quad.get(0), b = quad.get(1), c = quad.get(2), d = quad.get(3);
            triangles.add(new UvRaycast.Triangle(bone, a, b, c));
            triangles.add(new UvRaycast.Triangle(bone, a, c, d));
            quad.clear();
        }
        public void addVertex(float x, float y, float z, int packedColor, float u, float v,
                              int overlay, int packedLight, float nx, float ny, float nz) {
            // The full-vertex call records at once, and is rejected while a chained position is
            // still waiting for setUv.
            if (pendingPosition != null) throw new IllegalStateException("Missing UV before native TaCZ vertex at " + bone);
            record(new Vector3f(x, y, z), u, v);
        }
        public VertexConsumer addVertex(float x, float y, float z) {
            if (pendingPosition != null) throw new IllegalStateException("Missing UV before chained TaCZ vertex at " + bone);
            // The chained call only stores the position; setUv completes and records it.
            pendingPosition = new Vector3f(x, y, z); return this;
        }
        @Override public VertexConsumer setUv(float u, float v) {
            if (pendingPosition == null) throw new IllegalStateException("UV without a native TaCZ vertex at " + bone);
            record(pendingPosition, u, v); pendingPosition = null; return this;
        }
        /**
         * Color, overlay, light and normal data are ignored because only position and UV are
         * captured.
         */
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        public VertexConsumer setUv1(int u, int v) { return this; }
        public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
