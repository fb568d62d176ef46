// Stand-in for Minecraft's ByteBufferBuilder (the real game is not available here).
package com.mojang.blaze3d.vertex;

/** Native vertex memory in the game; nothing is stored here, since nothing is drawn on a GPU. */
public class ByteBufferBuilder implements AutoCloseable {
    public ByteBufferBuilder(int capacity) {
    }

    @Override
    public void close() {
    }
}
