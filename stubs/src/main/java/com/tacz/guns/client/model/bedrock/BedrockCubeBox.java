// Stand-in for TaCZ's BedrockCubeBox (the real mod is not available here).
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A cube with box UV: the six faces are laid out around (texOffX, texOffY) on the texture, the usual
 * block-model unwrap (top and bottom above, the four sides in a row below them).
 */
public class BedrockCubeBox implements BedrockCube {
    /** Corner positions in blocks (pixels / 16), per face four corners in emission order. */
    private final float[][][] faces = new float[6][4][];
    /** Per face: u0, v0, u1, v1 (0..1). */
    private final float[][] uvs = new float[6][];
    private static final float[][] NORMALS = {
            {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};

    /**
     * @param texOffX  u of the unwrap's top-left corner, in texture pixels
     * @param texOffY  v of the unwrap's top-left corner, in texture pixels
     * @param x        cube corner, in model pixels (y grows downwards, as in Java models)
     * @param width    size along x, in pixels
     * @param height   size along y
     * @param depth    size along z
     * @param delta    inflation on every side
     */
    public BedrockCubeBox(float texOffX, float texOffY, float x, float y, float z, float width, float height,
                          float depth, float delta, float texWidth, float texHeight) {
        float minX = x - delta, minY = y - delta, minZ = z - delta;
        float maxX = x + width + delta, maxY = y + height + delta, maxZ = z + depth + delta;
        float[] v0 = {minX, minY, minZ}, v1 = {maxX, minY, minZ}, v2 = {maxX, maxY, minZ}, v3 = {minX, maxY, minZ};
        float[] v4 = {minX, minY, maxZ}, v5 = {maxX, minY, maxZ}, v6 = {maxX, maxY, maxZ}, v7 = {minX, maxY, maxZ};
        float u = texOffX, v = texOffY, w = width, h = height, d = depth;
        face(0, new float[][]{v5, v4, v0, v1}, u + d, v, u + d + w, v + d, texWidth, texHeight);
        face(1, new float[][]{v2, v3, v7, v6}, u + d + w, v + d, u + d + w + w, v, texWidth, texHeight);
        face(2, new float[][]{v0, v4, v7, v3}, u, v + d, u + d, v + d + h, texWidth, texHeight);
        face(3, new float[][]{v1, v0, v3, v2}, u + d, v + d, u + d + w, v + d + h, texWidth, texHeight);
        face(4, new float[][]{v5, v1, v2, v6}, u + d + w, v + d, u + d + w + d, v + d + h, texWidth, texHeight);
        face(5, new float[][]{v4, v5, v6, v7}, u + d + w + d, v + d, u + d + w + d + w, v + d + h, texWidth, texHeight);
    }

    private void face(int index, float[][] corners, float u0, float v0, float u1, float v1, float texWidth, float texHeight) {
        for (int i = 0; i < 4; i++) {
            faces[index][i] = new float[]{corners[i][0] / 16F, corners[i][1] / 16F, corners[i][2] / 16F};
        }
        uvs[index] = new float[]{u0 / texWidth, v0 / texHeight, u1 / texWidth, v1 / texHeight};
    }

    @Override
    public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        Matrix4f matrix = pose.pose();
        int color = ((int) (alpha * 255F) & 0xFF) << 24 | ((int) (red * 255F) & 0xFF) << 16
                | ((int) (green * 255F) & 0xFF) << 8 | ((int) (blue * 255F) & 0xFF);
        for (int f = 0; f < 6; f++) {
            Vector3f normal = pose.transformNormal(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2], new Vector3f());
            float[] uv = uvs[f];
            // Corner i takes the UV corner (u1,v0), (u0,v0), (u0,v1), (u1,v1) in that order.
            float[][] cornerUv = {{uv[2], uv[1]}, {uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}};
            for (int i = 0; i < 4; i++) {
                float[] p = faces[f][i];
                Vector3f pos = matrix.transformPosition(new Vector3f(p[0], p[1], p[2]));
                consumer.addVertex(pos.x, pos.y, pos.z, color, cornerUv[i][0], cornerUv[i][1],
                        overlay, light, normal.x, normal.y, normal.z);
            }
        }
    }
}
