// Stand-in for Minecraft's Options (the real game is not available here).
package net.minecraft.client;

/** The client's settings; only the camera view is kept here. */
public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
