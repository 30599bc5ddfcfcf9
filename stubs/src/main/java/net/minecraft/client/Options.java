// Stand-in for Minecraft's Options: the camera and the language.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
