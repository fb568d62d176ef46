// Stand-in for Minecraft's OverlayTexture (the real game is not available here).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt tint (u 0) and no white flash (v 10). */
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
