// Stand-in for Minecraft's RenderTarget (the real game is not available here).
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

/** A frame buffer; here it keeps the last GUI frame drawn by GuiGraphics, in GUI pixels. */
public abstract class RenderTarget {
    public int width;
    public int height;
    /** Stand-in only: the last frame drawn into this target, or null before the first frame. */
    public BufferedImage frame;

    protected RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
