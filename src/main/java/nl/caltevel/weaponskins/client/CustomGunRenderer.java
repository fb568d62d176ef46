/*
 * Makes TaCZ gun models draw with a custom skin texture when the item stack carries a non-empty
 * custom token, and otherwise leaves TaCZ's render type untouched. The three render overloads all
 * end in model.render. The first overload works out the texture inline, and the two buffer-taking
 * overloads get the same result from resolveType. renderIcon draws the inventory icon itself from
 * studio triangles and returns false whenever the caller should draw the normal icon instead. The
 * static counters and the context set are shared probe state, changed only while the clienttest
 * system property is true and read back through probe and resetProbe.
 */
package nl.caltevel.weaponskins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.GunDisplayInstance;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.weaponskins.TaczSkinTags;

import org.apache.commons.lang3.tuple.Pair;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class CustomGunRenderer {
    private CustomGunRenderer() {}

    /**
     * Probe state changes only while the system property caltevel.weaponskins.clienttest is
     * true. Otherwise the counters stay zero and the set stays empty.
     */
    static final EnumSet<ItemDisplayContext> validatedContexts =
            EnumSet.noneOf(ItemDisplayContext.class);
    /**
     * Counted once per call of any render overload, tagged or not; taggedModelCalls counts only
     * the calls whose stack has a non-empty token, whether or not a texture override follows.
     */
    static int modelCalls;
    static int taggedModelCalls;
    static int iconCalls;
    static int taggedIconCalls;

    /**
     * Lets a test start a fresh measuring window before probe reports the counters and the set of
     * contexts as one text line.
     */
    static void resetProbe() {
        validatedContexts.clear();
        modelCalls = taggedModelCalls = iconCalls = taggedIconCalls = 0;
    }

    static String probe() {
        return "modelCalls=" + modelCalls
                + " taggedModel=" + taggedModelCalls
                + " iconCalls=" + iconCalls
                + " taggedIcon=" + taggedIconCalls
                + " rendered=" + validatedContexts;
    }

    /**
     * Records a context only after an override texture has actually been chosen, so
     * visited-but-unchanged renders never appear in the set.
     */
    private static void rendered(ItemDisplayContext context) {
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) {
            validatedContexts.add(context);
        }
    }

    public static void render(BedrockGunModel model, PoseStack pose, ItemStack stack,
                              ItemDisplayContext context, RenderType original, int light, int overlay) {
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) modelCalls++;
        // An empty token means the stack has no custom skin, so TaCZ draws with its own render
        // type and nothing else is looked up.
        if (TaczSkinTags.custom(stack).isEmpty()) {
            model.render(pose, stack, context, original, light, overlay);
            return;
        }
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) taggedModelCalls++;
        // While shader safety is in force, even tagged stacks go through TaCZ's own path with the
        // original type.
        if (ShaderSafety.useNativeRender()) {
            model.render(pose, stack, context, original, light, overlay);
            return;
        }
        GunDisplayInstance display = TimelessAPI.getGunDisplay(stack).orElse(null);
        RenderType type = original;
        if (display != null) {
            // The LOD pair is consulted only when the model being drawn is not the main gun model.
            // If it is the LOD model, the base texture is the LOD texture; in every other case it
            // is the main model texture.
            Pair<BedrockGunModel, ResourceLocation> lod = display.getGunModel() == model ? null : display.getLodModel();
            ResourceLocation base = lod != null && lod.getLeft() == model
                    ? lod.getRight() : display.getModelTexture();
            ResourceLocation texture = TaczTextureOverride.resolve(stack, base, model);
            // A null result, or one equal to the base texture, keeps the original type, because
            // redrawing with the same texture would change nothing.
            if (texture != null && !texture.equals(base)) {
                // Translucent only for first-person views of displays with transparency enabled;
                // every other case uses cutout with the override texture.
                type = context.firstPerson() && display.enablesTransparency()
                        ? RenderType.entityTranslucent(texture) : RenderType.entityCutout(texture);
                rendered(context);
            }
        }
        model.render(pose, stack, context, type, light, overlay);
    }

    public static void render(BedrockGunModel model, PoseStack pose, ItemStack stack,
                              ItemDisplayContext context, RenderType original, int light, int overlay,
                              MultiBufferSource buffers) {
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) modelCalls++;
        // resolveType returns the original type in every fallback case, so this overload differs
        // from TaCZ's call only when an override texture exists.
        model.render(pose, stack, context, resolveType(model, stack, context, original), light, overlay, buffers);
    }

    public static void render(BedrockGunModel model, PoseStack pose, ItemStack stack,
                              ItemDisplayContext context, RenderType original, int light, int overlay,
                              float red, float green, float blue, float alpha, MultiBufferSource buffers) {
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) modelCalls++;
        model.render(pose, stack, context, resolveType(model, stack, context, original), light, overlay, red, green, blue, alpha, buffers);
    }

    /**
     * Makes the same decision as the first render overload, written as early returns. It also
     * bumps the tagged counter itself, so callers count only modelCalls.
     */
    private static RenderType resolveType(BedrockGunModel model, ItemStack stack,
                                          ItemDisplayContext context, RenderType original) {
        if (TaczSkinTags.custom(stack).isEmpty()) return original;
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) taggedModelCalls++;
        if (ShaderSafety.useNativeRender()) return original;
        GunDisplayInstance display = TimelessAPI.getGunDisplay(stack).orElse(null);
        if (display == null) return original;
        Pair<BedrockGunModel, ResourceLocation> lod = display.getGunModel() == model ? null : display.getLodModel();
        ResourceLocation base = lod != null && lod.getLeft() == model
                ? lod.getRight() : display.getModelTexture();
        ResourceLocation texture = TaczTextureOverride.resolve(stack, base, model);
        if (texture == null || texture.equals(base)) return original;
        rendered(context);
        return context.firstPerson() && display.enablesTransparency()
                ? RenderType.entityTranslucent(texture) : RenderType.entityCutout(texture);
    }

    /**
     * Returns true only after drawing the icon. It returns false on an empty token, on native
     * shader mode, when no remote texture exists for the token, when the override equals or lacks
     * a texture, or when there are no triangles.
     */
    public static boolean renderIcon(ItemStack stack, GunDisplayInstance display, PoseStack pose,
                                     MultiBufferSource buffers, int light, int overlay) {
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) iconCalls++;
        String token = TaczSkinTags.custom(stack);
        if (!token.isEmpty() && Boolean.getBoolean("caltevel.weaponskins.clienttest")) taggedIconCalls++;
        if (token.isEmpty() || ShaderSafety.useNativeRender() || Client.remoteTexture(token) == null) return false;
        // Icons always use the main gun model and its texture; the LOD path plays no part here.
        ResourceLocation base = display.getModelTexture();
        ResourceLocation texture = TaczTextureOverride.resolve(stack, base, display.getGunModel());
        if (texture == null || texture.equals(base)) return false;
        List<UvRaycast.Triangle> triangles = StudioGunRenderer.triangles(stack);
        if (triangles.isEmpty()) return false;
        // The push sits before try and the pop in finally, so the caller's pose stack stays
        // balanced even if vertex emission throws.
        pose.pushPose();
        try {
            Matrix4f transform = StudioGunRenderer.transform(stack, 0, 0, 1, 1, 90, 0, 1);
            // m32 is the z translation in JOML's column-major layout, so this moves the whole mesh
            // 200 units along z after the studio transform.
            transform.m32(transform.m32() - 200F);
            // Each vertex v ends up at (0.5,0.5,0.5) + diag(1,-1,0.1)·transform·v, which centres
            // it in the unit icon slot, flips y and flattens depth to a tenth.
            pose.mulPose(new Matrix4f().translate(0.5F,0.5F,0.5F).scale(1,-1,0.1F).mul(transform));
            Matrix4f matrix = pose.last().pose();
            // The inverse-transpose keeps normals perpendicular to faces under the non-uniform
            // scale (1, -1, 0.1).
            Matrix3f normal = new Matrix3f(matrix).invert().transpose();
            VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
            for (UvRaycast.Triangle t : triangles) {
                // The face normal is (b−a)×(c−a), put through the normal matrix and normalized.
                // All four emitted vertices share it.
                var n = normal.transform(new Vector3f(t.b().position()).sub(t.a().position())
                        .cross(new Vector3f(t.c().position()).sub(t.a().position()))).normalize();
                // Triangles are emitted as quads by repeating the last vertex
                for (UvRaycast.Vertex v : new UvRaycast.Vertex[]{t.a(),t.b(),t.c(),t.c()})
                    out.addVertex(matrix, v.position().x, v.position().y, v.position().z)
                            .setColor(255,255,255,255).setUv(v.u(), v.v()).setOverlay(overlay)
                            .setLight(light).setNormal(n.x,n.y,n.z);
            }
            rendered(ItemDisplayContext.GUI);
            return true;
        } finally {
            pose.popPose();
        }
    }
}
