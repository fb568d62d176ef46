// Stand-in for Minecraft's Options (the real game is not available here).
package net.minecraft.client;

/** The client's settings: the camera type is kept, for the host's frame. */
public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
