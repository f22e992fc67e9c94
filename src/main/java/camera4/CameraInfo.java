package camera4;

import camera.config.CameraCandidates;

/**
 * Camera info.
 */
public interface CameraInfo {

    /**
     * get camera handler.
     */
    Object getHandle();

    /**
     * get config use to configure a camera device.
     */
    CameraCandidates getConfig();

    /**
     * get sensor orientation
     */
    int getSensorOrientation();
}
