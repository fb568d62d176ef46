// Stand-in for TaCZ's BedrockModel (the real mod is not available here).
package com.tacz.guns.client.model.bedrock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;

/** A bedrock-format model: named bones, of which the top-level ones are drawn. */
public class BedrockModel {
    /** Bones by name. */
    protected final Map<String, BedrockPart> modelMap = new HashMap<>();
    /** Top-level bones (those without a parent); drawing them draws the whole tree. */
    protected final List<BedrockPart> shouldRender = new ArrayList<>();

    protected BedrockModel() {
    }

    /** Stand-in: adds a bone tree (the real model reads its bones from a geometry file). */
    protected void addRoot(BedrockPart root) {
        shouldRender.add(root);
        index(root);
    }

    private void index(BedrockPart part) {
        if (part.name != null) modelMap.putIfAbsent(part.name, part);
        for (BedrockPart child : part.children) index(child);
    }

    public BedrockPart getNode(String nodeName) {
        return modelMap.get(nodeName);
    }

    public void render(PoseStack matrixStack, ItemDisplayContext transformType, RenderType renderType, int light, int overlay) {
        render(matrixStack, transformType, renderType, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Draws into the game's main buffer source and flushes that render type afterwards. */
    public void render(PoseStack matrixStack, ItemDisplayContext transformType, RenderType renderType, int light, int overlay,
                       float red, float green, float blue, float alpha) {
        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
        render(matrixStack, transformType, bufferSource.getBuffer(renderType), light, overlay, red, green, blue, alpha);
        bufferSource.endBatch(renderType);
    }

    /** Stand-in: draws every top-level bone into one consumer. */
    protected void render(PoseStack matrixStack, ItemDisplayContext transformType, VertexConsumer builder, int light, int overlay,
                          float red, float green, float blue, float alpha) {
        matrixStack.pushPose();
        for (BedrockPart model : shouldRender) {
            model.render(matrixStack, transformType, builder, light, overlay, red, green, blue, alpha);
        }
        matrixStack.popPose();
    }
}
