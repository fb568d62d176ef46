// Stand-in for TaCZ's BedrockPart (the real mod is not available here).
package com.tacz.guns.client.model.bedrock;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

/** A bone: pose (pivot in pixels, rotation in radians, offset in blocks, scale), cubes and child bones. */
public class BedrockPart {
    public final String name;
    public final List<BedrockCube> cubes = new ArrayList<>();
    public final List<BedrockPart> children = new ArrayList<>();
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public boolean visible = true;
    public boolean illuminated = false;
    /** Extra rotation, normally written by animations. */
    public Quaternionf additionalQuaternion = new Quaternionf(0, 0, 0, 1);
    public float xScale = 1;
    public float yScale = 1;
    public float zScale = 1;

    public BedrockPart(String name) {
        this.name = name;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void render(PoseStack poseStack, ItemDisplayContext transformType, VertexConsumer consumer, int light, int overlay) {
        render(poseStack, transformType, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void render(PoseStack poseStack, ItemDisplayContext transformType, VertexConsumer consumer, int light, int overlay,
                       float red, float green, float blue, float alpha) {
        // Illuminated bones draw at full brightness (block and sky light 15).
        int cubeLight = illuminated ? 0xF000F0 : light;
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.pushPose();
        translateAndRotateAndScale(poseStack);
        compile(poseStack.last(), consumer, cubeLight, overlay, red, green, blue, alpha);
        for (BedrockPart part : children) {
            part.render(poseStack, transformType, consumer, cubeLight, overlay, red, green, blue, alpha);
        }
        poseStack.popPose();
    }

    public void translateAndRotateAndScale(PoseStack poseStack) {
        poseStack.translate(offsetX, offsetY, offsetZ);
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZ(zRot));
        if (yRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationY(yRot));
        if (xRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationX(xRot));
        poseStack.mulPose(additionalQuaternion);
        poseStack.scale(xScale, yScale, zScale);
    }

    public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        for (BedrockCube cube : cubes) {
            cube.compile(pose, consumer, light, overlay, red, green, blue, alpha);
        }
    }

    public void addChild(BedrockPart model) {
        children.add(model);
    }
}
