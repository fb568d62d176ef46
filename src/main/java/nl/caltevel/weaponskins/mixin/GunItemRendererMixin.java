/*
 * Hooks TaCZ's gun item renderer in two places. At the head of renderByItem, a GUI draw is offered
 * to CustomGunRenderer.renderIcon, and the original method is cancelled only when that call
 * returns true. Separately, the model render call inside renderByItem's lambdas is redirected to
 * CustomGunRenderer.render with all its arguments. The two hooks share no state.
 */
package nl.caltevel.weaponskins.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.renderer.item.GunItemRenderer;
import com.tacz.guns.client.resource.GunDisplayInstance;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.weaponskins.client.CustomGunRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Routes gun item draws (third person, ground, frames) and GUI icons through the custom skin renderer. */
@Mixin(value = GunItemRenderer.class, remap = false)
public abstract class GunItemRendererMixin {
    /** A GUI icon with a custom skin is drawn from the skinned mesh instead of the flat slot texture. */
    @Inject(method = "renderByItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void caltevel$drawCustomIcon(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                         MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        // Every non-GUI context returns at once and leaves renderByItem to run as normal.
        if (context != ItemDisplayContext.GUI) return;
        // A stack with no TaCZ display gives null here instead of throwing, and then nothing is
        // cancelled.
        GunDisplayInstance display = TimelessAPI.getGunDisplay(stack).orElse(null);
        // Cancelling only on a true result keeps the flat slot icon for any stack that renderIcon
        // declines.
        if (display != null && CustomGunRenderer.renderIcon(stack, display, pose, buffers, light, overlay)) ci.cancel();
    }

    /**
     * This handler is an instance method, unlike the first-person one, which matches the lambdas
     * of renderByItem. Remapping stays off because the target is TaCZ code.
     */
    @Redirect(method = "/^lambda\\$renderByItem\\$\\d+$/", at = @At(value = "INVOKE", target = "Lcom/tacz/guns/client/model/BedrockGunModel;render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lnet/minecraft/client/renderer/RenderType;II)V", remap = false), remap = false)
    private void caltevel$drawCustomSkin(BedrockGunModel model, PoseStack pose, ItemStack stack,
                                         ItemDisplayContext context, RenderType type, int light, int overlay) {
        // The model's own render call never runs at this point; CustomGunRenderer.render takes its
        // place.
        CustomGunRenderer.render(model, pose, stack, context, type, light, overlay);
    }
}
