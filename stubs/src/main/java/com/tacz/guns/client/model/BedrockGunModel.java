// Stand-in for TaCZ's BedrockGunModel (the real mod is not available here).
package com.tacz.guns.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.model.bedrock.BedrockModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.slf4j.LoggerFactory;

/** A gun model: a bone tree under the bone named "root". Drawing needs a gun stack. */
public class BedrockGunModel extends BedrockModel {
    public static final String ROOT_NODE = "root";

    protected BedrockPart root;

    /** Stand-in constructor: builds the model from a ready bone tree (the real one reads a geometry file). */
    public BedrockGunModel(BedrockPart root) {
        addRoot(root);
        this.root = getNode(ROOT_NODE);
    }

    public BedrockPart getRootNode() {
        return root;
    }

    /** Draws the gun into the game's main buffer source. Stacks that are not guns draw nothing. */
    public void render(PoseStack matrixStack, ItemStack gunItem, ItemDisplayContext transformType, RenderType renderType,
                       int light, int overlay) {
        if (IGun.getIGunOrNull(gunItem) == null) return;
        LoggerFactory.getLogger(BedrockGunModel.class).debug("Gun model {} drawn with {}", transformType, renderType);
        super.render(matrixStack, transformType, renderType, light, overlay);
    }

    /** Draws the gun into the given buffers (no flush). */
    public void render(PoseStack matrixStack, ItemStack gunItem, ItemDisplayContext transformType, RenderType renderType,
                       int light, int overlay, MultiBufferSource bufferSource) {
        render(matrixStack, gunItem, transformType, renderType, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F, bufferSource);
    }

    /** Draws the gun tinted into the given buffers (no flush). */
    public void render(PoseStack matrixStack, ItemStack gunItem, ItemDisplayContext transformType, RenderType renderType,
                       int light, int overlay, float red, float green, float blue, float alpha,
                       MultiBufferSource bufferSource) {
        if (IGun.getIGunOrNull(gunItem) == null) return;
        super.render(matrixStack, transformType, bufferSource.getBuffer(renderType), light, overlay, red, green, blue, alpha);
    }
}
