// Stand-in for Minecraft's Options (the real game is not available here).
package net.minecraft.client;

/** The client's settings; nothing here reads them, so none is kept. */
public class Options {
    public void setCameraType(CameraType cameraType) {
    }
}
