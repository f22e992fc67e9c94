package camera.config;

/**
 * 相机过滤器
 */
public interface CameraFilter {
}
