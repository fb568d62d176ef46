/*
 * Forwards picking to StudioGunRenderer.pick using a fixed 249 by 115 area and a fixed -18
 * argument, so callers supply only the stack, point, yaw and zoom.
 */
package nl.caltevel.weaponskins.client;

import net.minecraft.world.item.ItemStack;

public final class StudioModelPicking {
    private StudioModelPicking() {}

    /** Pixel coordinates inside the model viewport. */
    public static UvRaycast.Hit pick(ItemStack stack, float mouseX, float mouseY, float yaw, float zoom) {
        // The mouse point is passed unscaled, next to a fixed 412,221 center.
        return StudioGunRenderer.pick(stack, mouseX, mouseY, 412f, 221f,
                249f, 115f, yaw, -18f, zoom);
    }

    /** Coordinates relative to the model item's screen bounds. */
    public static UvRaycast.Hit pickNormalized(ItemStack stack, float x, float y, float yaw, float zoom) {
        float width = 249;
        float height = 115;
        // Scales fractions to pixels, for example x=0.5 gives 124.5, which is the local center
        // width/2.
        return StudioGunRenderer.pick(stack, x * width, y * height, width / 2f, height / 2f,
                width, height, yaw, -18f, zoom);
    }
}
