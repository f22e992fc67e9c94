/*
 * Converts Android camera sizes and frame-rate arrays into the app's Size and FpsRange types.
 * sortPreviewSizes reuses toPreviewSize for each non-null entry and then orders the list by
 * area(), largest first.
 */
package app.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import camera.params.FpsRange;
import sizing.Size;

/**
 * 对相机的数据处理工具类
 */
public class CameraSizes {

    //相机的size转预览Size
    public static Size toPreviewSize(Camera.Size size) {
        if (size == null) {
            return null;
        }
        return new Size(size.width, size.height);
    }

    /**
     * A null source yields the unmodifiable Collections.emptyList(). Entries that are null or have
     * fewer than two values are skipped, and extra values are ignored, so {15000, 30000, 5}
     * becomes FpsRange(15000, 30000).
     */
    public static List<FpsRange> toPointList(List<int[]> source) {
        if (source == null) {
            return Collections.emptyList();
        }
        List<FpsRange> points = new ArrayList<FpsRange>();
        for (int[] point : source) {
            if (point == null || point.length < 2) {
                continue;
            }
            points.add(new FpsRange(point[0], point[1]));
        }
        return points;
    }

    /**
     * 相机的size集合转预览Size并按面积大小进行排序
     */
    public static List<Size> sortPreviewSizes(List<Camera.Size> sizes) {
        List<Size> previewSizes = new ArrayList<Size>();
        // Unlike toPointList, the empty result here is a new ArrayList, so callers may add to it.
        if (sizes == null || sizes.size() <= 0) {
            return previewSizes;
        }
        for (Camera.Size size : sizes) {
            if (size == null) {
                continue;
            }
            previewSizes.add(toPreviewSize(size));
        }
        Collections.sort(previewSizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                // Descending order: b before a when b has the larger area(), so a 1920x1080 size
                // comes before a 1280x720 one.
                return b.area() - a.area();
            }
        });
        return previewSizes;
    }
}
