package camera;

/**
 * 相机能力（Camera2.getCapabilities()的返回类型）
 */
public interface CameraOptions {
}
