// Stand-in for TaCZ's FirstPersonRenderGunEvent (the real mod is not available here).
package com.tacz.guns.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.model.BedrockGunModel;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Quaternionf;

/** Draws the gun held in the main hand in first person, replacing the vanilla hand rendering. */
@EventBusSubscriber(value = Dist.CLIENT, modid = "tacz")
public class FirstPersonRenderGunEvent {
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof IGun)) return;
        // As in TaCZ, the model is drawn inside the lambda handed to ifPresentOrElse.
        TimelessAPI.getGunDisplay(stack).ifPresentOrElse(display -> {
            BedrockGunModel gunModel = display.getGunModel();
            if (gunModel == null) return;
            PoseStack poseStack = event.getPoseStack();
            poseStack.pushPose();
            // From the render origin (0, 24, 0) to the model origin, then flip the upside-down bedrock model.
            poseStack.translate(0, 1.5F, 0);
            poseStack.mulPose(new Quaternionf().rotationZ((float) Math.PI));
            RenderType renderType = display.enablesTransparency()
                    ? RenderType.entityTranslucent(display.getModelTexture())
                    : RenderType.entityCutout(display.getModelTexture());
            gunModel.render(poseStack, stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, renderType,
                    event.getPackedLight(), OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
            event.setCanceled(true);
        }, () -> {
            // Without a display there is nothing to draw here (the stand-in has no bullet tracers).
        });
    }
}
