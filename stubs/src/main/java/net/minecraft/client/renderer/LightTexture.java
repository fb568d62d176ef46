// Stand-in for Minecraft's LightTexture (the real game is not available here).
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block light 15 and sky light 15, packed as in {@link #pack}. */
    public static final int FULL_BRIGHT = pack(15, 15);

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
