/*
 * An immutable pair of preview frame-rate bounds, stored exactly as given.
 */
package camera.params;

/**
 * 相机预览帧率范围（最小值、最大值）
 */
public class FpsRange {

    public final int min;
    public final int max;

    public FpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
