package camera;

/**
 * 相机预览（Camera2.getPreviewSize()的返回类型）
 */
public interface CameraPreviewer {
}
