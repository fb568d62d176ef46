/*
 * Sends the first-person gun draw through CustomGunRenderer. The model render call inside TaCZ's
 * hand-render lambdas is swapped for CustomGunRenderer.render, which receives every original
 * argument unchanged.
 */
package nl.caltevel.weaponskins.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.event.FirstPersonRenderGunEvent;
import com.tacz.guns.client.model.BedrockGunModel;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.weaponskins.client.CustomGunRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Routes the first-person gun model draw through the custom skin renderer. */
@Mixin(value = FirstPersonRenderGunEvent.class, remap = false)
public abstract class FirstPersonRenderGunEventMixin {
    /**
     * The method pattern is a regex that matches every lambda named lambda$onRenderHand$ followed
     * by a number. The handler is static because a redirect inside a static lambda must be.
     * Remapping is off because the target is TaCZ code.
     */
    @Redirect(method = "/^lambda\\$onRenderHand\\$\\d+$/", at = @At(value = "INVOKE", target = "Lcom/tacz/guns/client/model/BedrockGunModel;render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lnet/minecraft/client/renderer/RenderType;II)V", remap = false), remap = false)
    private static void caltevel$drawCustomSkin(BedrockGunModel model, PoseStack pose, ItemStack stack,
                                                ItemDisplayContext context, RenderType type, int light, int overlay) {
        // The original BedrockGunModel.render call is replaced entirely, so whatever
        // CustomGunRenderer.render draws is the only draw of the model here.
        CustomGunRenderer.render(model, pose, stack, context, type, light, overlay);
    }
}
