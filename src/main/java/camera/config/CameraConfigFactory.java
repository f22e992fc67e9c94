/*
 * Single method that turns a filled-in CameraConfigBuilder into a CameraConfig.
 */
package camera.config;

import com.webank.mbank.wecamera.config.CameraConfig;

public interface CameraConfigFactory {

    CameraConfig createCameraConfig(CameraConfigBuilder cameraConfigBuilder);
}
