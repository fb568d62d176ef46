// Stand-in for Minecraft's Screenshot (the real game is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

public class Screenshot {
    /** Copies the target's last frame (black before any frame was drawn). */
    public static NativeImage takeScreenshot(RenderTarget target) {
        BufferedImage frame = target.frame;
        int width = frame != null ? frame.getWidth() : Math.max(1, target.width);
        int height = frame != null ? frame.getHeight() : Math.max(1, target.height);
        NativeImage image = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int argb = frame != null ? frame.getRGB(x, y) : 0xFF000000;
                image.setPixelRGBA(x, y, (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >>> 16) & 0xFF));
            }
        return image;
    }
}
