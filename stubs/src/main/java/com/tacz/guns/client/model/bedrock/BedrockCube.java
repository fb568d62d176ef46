// Stand-in for TaCZ's BedrockCube (the real mod is not available here).
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** One textured box of a bedrock model. */
public interface BedrockCube {
    /** Emits the cube's faces (four vertices each) transformed by the pose. */
    void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                 float red, float green, float blue, float alpha);
}
