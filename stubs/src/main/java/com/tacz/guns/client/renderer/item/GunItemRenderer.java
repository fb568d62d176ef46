// Stand-in for TaCZ's GunItemRenderer (the real mod is not available here).
package com.tacz.guns.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.model.BedrockGunModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Draws gun items everywhere except first person (see FirstPersonRenderGunEvent): the inventory
 * icon (GUI) as the display's flat slot texture, third person, ground and item frames as the 3D
 * model through {@link BedrockGunModel#render}.
 */
public class GunItemRenderer {
    /** Stand-in: the one renderer the host's item renderer hands gun stacks to. */
    public static final GunItemRenderer INSTANCE = new GunItemRenderer();

    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack,
                             MultiBufferSource pBuffer, int pPackedLight, int pPackedOverlay) {
        if (!(stack.getItem() instanceof IGun)) return;
        poseStack.pushPose();
        // As in TaCZ, the display is drawn inside the lambda handed to ifPresentOrElse.
        TimelessAPI.getGunDisplay(stack).ifPresentOrElse(display -> {
            // First person (drawn elsewhere) and the off hand in third person draw nothing here.
            if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    || transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    || transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
                return;
            }
            // The inventory icon is the flat slot texture; the model is not built for it.
            BedrockGunModel gunModel = transformType == ItemDisplayContext.GUI ? null : display.getGunModel();
            if (gunModel == null) {
                renderSlotTexture(poseStack, pBuffer, pPackedLight, pPackedOverlay, display.getSlotTexture());
                return;
            }
            // Moves to the model origin and turns the upside-down bedrock model right way up.
            poseStack.translate(0.5F, 2.0F, 0.5F);
            poseStack.scale(-1, -1, 1);
            RenderType renderType = RenderType.entityCutout(display.getModelTexture());
            gunModel.render(poseStack, stack, transformType, renderType, pPackedLight, pPackedOverlay);
        }, () -> {
            // Unknown guns: nothing to draw (the stand-in has no missing-texture model).
        });
        poseStack.popPose();
    }

    /**
     * One flat square over the unit block face, textured with the whole slot texture. An instance
     * method, so the lambda above captures the renderer, as TaCZ's does.
     */
    private void renderSlotTexture(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                   int packedOverlay, ResourceLocation texture) {
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityTranslucent(texture));
        Matrix4f matrix = poseStack.last().pose();
        float[][] corners = {{0, 0, 0, 1}, {1, 0, 1, 1}, {1, 1, 1, 0}, {0, 1, 0, 0}};
        for (float[] c : corners) {
            buffer.addVertex(matrix, c[0], c[1], 0.5F).setColor(255, 255, 255, 255).setUv(c[2], c[3])
                    .setOverlay(packedOverlay).setLight(packedLight).setNormal(0, 0, 1);
        }
    }
}
