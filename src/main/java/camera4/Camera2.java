package camera4;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

import camera.CameraOptions;
import camera.CameraPreviewer;
import camera.config.CameraConfigBuilder;
import camera.config.CandidateScorer;

/**
 * Generic over the info type so openCamera can return an implementation-specific subtype of
 * CameraInfo. Callers holding the raw type only see CameraInfo.
 */
public interface Camera2<T extends CameraInfo> {

    /**
     * set callback
     * @param callback
     */
    void setCallback(Object callback);

    /**
     * open camera
     */
    T openCamera(CameraFacing callback);

    /**
     * close camera device.
     */
    void close();


    /**
     * set zoom value.
     * @param zoom
     */
    void setZoom(float zoom);

    /**
     * get camera capabilities.
     */
    CameraOptions getCapabilities();


    /**
     * create a camera config
     * @param cameraConfigBuilder
     */
    CameraConfig createConfig(CameraConfigBuilder cameraConfigBuilder);

    /**
     * get preview size
     */
    CameraPreviewer getPreviewSize();

    /**
     * start preview.
     */
    void startPreview();


    /**
     * stop preview.
     */
    void stopPreview();

    /**
     * set orientation of the display.
     */
    void setDisplayOrientation(CandidateScorer candidateScorer,int degree);


}
