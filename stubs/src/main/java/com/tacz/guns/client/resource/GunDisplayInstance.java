// Stand-in for TaCZ's GunDisplayInstance (the real mod is not available here).
package com.tacz.guns.client.resource;

import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.model.bedrock.BedrockCubeBox;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.pojo.display.gun.GunDisplay;
import com.tacz.guns.config.client.ResourceConfig;

import net.minecraft.resources.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A checked, ready-to-draw gun display. With lazy asset loading on, the model is built the first
 * time it is asked for; with it off, it is built at once.
 */
public class GunDisplayInstance {
    /** Texture size the stand-in models' box UVs are laid out on. */
    private static final int TEXTURE_SIZE = 64;

    private final GunDisplay display;
    private BedrockGunModel gunModel;
    private boolean modelLoaded;
    private final ResourceLocation modelTexture;
    private final ResourceLocation slotTexture;
    private final boolean enableTransparency;

    GunDisplayInstance(GunDisplay display) {
        if (display == null) throw new IllegalArgumentException("display");
        if (display.getModelTexture() == null) throw new IllegalArgumentException("missing default texture");
        if (display.getModelLocation() == null) throw new IllegalArgumentException("display object missing model field");
        this.display = display;
        this.modelTexture = display.getModelTexture();
        this.slotTexture = display.getSlotTextureLocation() != null ? display.getSlotTextureLocation() : display.getModelTexture();
        this.enableTransparency = display.enablesTransparency();
        if (!ResourceConfig.ENABLE_LAZY_CLIENT_ASSET_LOAD.get()) ensureModelLoaded();
    }

    public static GunDisplayInstance create(GunDisplay display) throws IllegalArgumentException {
        return new GunDisplayInstance(display);
    }

    /** Builds the model now unless lazy loading is on (then the first use builds it). */
    public void warmUpModel() {
        if (!ResourceConfig.ENABLE_LAZY_CLIENT_ASSET_LOAD.get()) ensureModelLoaded();
    }

    private synchronized void ensureModelLoaded() {
        if (modelLoaded) return;
        gunModel = createModel(display.getModelLocation());
        modelLoaded = true;
    }

    public BedrockGunModel getGunModel() {
        ensureModelLoaded();
        return gunModel;
    }

    /** The far-distance model and its texture; the stand-in displays have none. */
    public Pair<BedrockGunModel, ResourceLocation> getLodModel() {
        return null;
    }

    public ResourceLocation getModelTexture() {
        return modelTexture;
    }

    public ResourceLocation getSlotTexture() {
        return slotTexture;
    }

    public boolean enablesTransparency() {
        return enableTransparency;
    }

    /**
     * Stand-in geometry (the real model comes from a geometry file): a root bone holding body,
     * barrel, stock and magazine boxes, the magazine holding a "bullet" bone. Each box has its own
     * area of the 64 x 64 texture (body on top, the rest in a row from v = 30). The body length depends on the gun.
     */
    private static BedrockGunModel createModel(ResourceLocation modelLocation) {
        String path = modelLocation.getPath();
        int length = path.contains("glock") ? 8 : path.contains("m95") ? 24 : path.contains("rpg") ? 20 : 16;
        BedrockPart root = new BedrockPart(BedrockGunModel.ROOT_NODE);
        root.setPos(0, 0, 0);
        BedrockPart body = bone("body", 0, 0, 0);
        body.cubes.add(box(0, 0, -1.5F, -2, -length / 2F, 3, 4, length));
        BedrockPart barrel = bone("barrel", 0, -1, -length / 2F);
        barrel.cubes.add(box(0, 30, -0.5F, -0.5F, -10, 1, 1, 10));
        BedrockPart stock = bone("stock", 0, 0, length / 2F);
        stock.cubes.add(box(24, 30, -1, -1.5F, 0, 2, 3, 6));
        BedrockPart mag = bone("mag", 0, 2, -length / 4F);
        mag.cubes.add(box(42, 30, -1, 0, -1, 2, 5, 2));
        BedrockPart bullet = bone("bullet", 0, 0, 0);
        bullet.cubes.add(box(52, 30, -0.5F, 5, -0.5F, 1, 1, 1));
        mag.addChild(bullet);
        root.addChild(body);
        root.addChild(barrel);
        root.addChild(stock);
        root.addChild(mag);
        return new BedrockGunModel(root);
    }

    private static BedrockPart bone(String name, float x, float y, float z) {
        BedrockPart part = new BedrockPart(name);
        part.setPos(x, y, z);
        return part;
    }

    /** A box of size (w, h, d) pixels at (x, y, z); its unwrap starts at (u, v). */
    private static BedrockCubeBox box(float u, float v, float x, float y, float z, float w, float h, float d) {
        return new BedrockCubeBox(u, v, x, y, z, w, h, d, 0, TEXTURE_SIZE, TEXTURE_SIZE);
    }
}
