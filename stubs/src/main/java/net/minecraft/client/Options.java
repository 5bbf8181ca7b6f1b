/* Stand-in for Minecraft 1.21.1 (not the real class): the camera mode, and the third-person camera distance. */
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** Stand-in: how far behind the eye the detached camera sits, in blocks (vanilla's is 4). */
    public double cameraDistance = 4.0;

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
}
