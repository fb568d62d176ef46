// Stand-in for Minecraft's MultiBufferSource (the real game is not available here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.slf4j.LoggerFactory;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource(buffer);
    }

    /**
     * Batches vertices per render type until a batch ends. No GPU exists here, so the vertices go
     * nowhere and ending a batch does nothing.
     */
    class BufferSource implements MultiBufferSource {
        protected BufferSource(ByteBufferBuilder sharedBuffer) {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            LoggerFactory.getLogger(MultiBufferSource.class).debug("Vertices for {}", type);
            return DISCARD;
        }

        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }

        private static final VertexConsumer DISCARD = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
    }
}
