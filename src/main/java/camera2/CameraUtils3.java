/*
 * Static helpers for camera setup. They pick a preview resolution from a supported list against a
 * layout size, compute the rotation to apply to camera output, and read the default display's real
 * size and rotation. The two choose methods share one filter pass: a minimum area, an aspect
 * within 0.16 of the layout, and an early return on an exact match. They differ only in how they
 * pick among the sizes that survive it. getDisplayRotationDegrees turns the display's rotation
 * constant into degrees, the unit the orientation math uses for both displayRotation and
 * sensorOrientation.
 */
package camera2;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import sizing.Size;

public class CameraUtils3 {

    /**
     * Returns a Point in the size's own width/height order, not the rotated one. After filtering,
     * it picks the survivor whose short side is nearest the layout's short side. Because the
     * search starts with tempDiff equal to that short side, a size is chosen only when its diff is
     * strictly smaller. A null list gives null, and 640x480 from the unfiltered list is returned
     * only when filtering removes everything.
     */
    public static Point choosePreviewSize(List<Size> previewSizes, Size layoutSize,
                                          int sensorOrientation, int displayRotation) {
        if (null == previewSizes) {
            return null;
        }

        // Works on a copy, so the removals below never touch the caller's list.
        final List<Size> filterList = new ArrayList<>(previewSizes);

        // 预览尺寸需要考虑横竖屏互换
        boolean needRotation = sensorOrientation % 180 != displayRotation % 180;

        // The layout ratio is used as given; with needRotation the candidate is swapped before
        // comparing. Example: sensor 90 and display 0 give 90 vs 0, so a 1920x1080 size is
        // compared as 1080x1920 (0.5625) against a 1080x1920 layout (0.5625).
        double targetRatio = (double) layoutSize.width / layoutSize.height;

        Iterator<Size> it = filterList.iterator();
        while (it.hasNext()) {
            Size sz = it.next();
            int w = sz.width();
            int h = sz.height();
            //面积过滤
            if (w * h < 400 * 384) {
                // Drops any size under 400*384 = 153600 pixels; 640x480 (307200) stays.
                it.remove();
                continue;
            }
            //比例过滤
            int optimalPreviewWidth = needRotation ? h : w;
            int optimalPreviewHeight = needRotation ? w : h;
            double ratio = (double) optimalPreviewWidth / optimalPreviewHeight;
            // The tolerance is in ratio units: for a target of 0.5625, ratios from 0.4025 to
            // 0.7225 pass.
            if (Math.abs(ratio - targetRatio) > 0.16) {
                it.remove();
                continue;
            }
            //直接命中最优尺寸
            if (optimalPreviewWidth == layoutSize.width
                    && optimalPreviewHeight == layoutSize.height) {
                // An exact match returns at once in unrotated w,h order, and later sizes are never
                // checked.
                Point point = new Point(w, h);
                Log.d("CameraUtils", "found preview resolution exactly matching screen resolutions: " + point);
                return point;
            }
        }
        //没有精确匹配的,则取最接近终屏幕尺寸
        int shortSideTarget = layoutSize.shortSide();
        Size size = null;
        int tempDiff = shortSideTarget;
        // Short sides do not change under rotation, so no swap is needed here. Example: a layout
        // short side of 1080 and candidates 720 and 1080 give diffs 360 and 0, so 1080 wins.
        for (Size sz : filterList) {
            int diff = Math.abs(sz.shortSide() - shortSideTarget);
            if (diff < tempDiff) {
                tempDiff = diff;
                size = sz;
            }
        }
        if (size != null) {
            Point point = new Point(size.width, size.height);
            Log.d("CameraUtils", "using minimum diff picture resolution: " + point);
            return point;
        }

        // 如果都无法满足，取比较小的那个
        if (filterList.isEmpty()) {
            for (Size sz : previewSizes) {
                if (sz.width == 640 && sz.height == 480) {
                    return new Point(sz.width, sz.height);
                }
            }
        }
        return null;
    }


    /**
     * Uses the same filtering as choosePreviewSize but takes the first surviving size in input
     * order rather than the nearest one. Which size counts as largest therefore depends on how the
     * caller ordered the list.
     */
    public static Point chooseLargestPreviewSize(List<Size> previewSizes, Size layoutSize,
                                                 int sensorOrientation, int displayRotation) {
        if (null == previewSizes) {
            return null;
        }

        final List<Size> filterList = new ArrayList<>(previewSizes);

        // 预览尺寸需要考虑横竖屏互换
        boolean needRotation = sensorOrientation % 180 != displayRotation % 180;

        double targetRatio = (double) layoutSize.width / layoutSize.height;

        Iterator<Size> it = filterList.iterator();
        while (it.hasNext()) {
            Size sz = it.next();
            int w = sz.width();
            int h = sz.height();
            //面积过滤
            if (w * h < 400 * 384) {
                it.remove();
                continue;
            }
            //比例过滤
            int optimalPreviewWidth = needRotation ? h : w;
            int optimalPreviewHeight = needRotation ? w : h;
            double ratio = (double) optimalPreviewWidth / optimalPreviewHeight;
            if (Math.abs(ratio - targetRatio) > 0.16) {
                it.remove();
                continue;
            }
            //直接命中最优尺寸
            if (optimalPreviewWidth == layoutSize.width
                    && optimalPreviewHeight == layoutSize.height) {
                Point point = new Point(w, h);
                Log.d("CameraUtils", "found preview resolution exactly matching screen resolutions: " + point);
                return point;
            }
        }

        // 取过滤后的第一个
        if (!filterList.isEmpty()) {
            Size s = filterList.get(0);
            Point point = new Point(s.width, s.height);
            Log.d("CameraUtils", "using largest suitable preview resolution: " + point);
            return point;
        }

        // 如果都无法满足，取比较小的那个
        if (filterList.isEmpty()) {
            for (Size sz : previewSizes) {
                if (sz.width == 640 && sz.height == 480) {
                    return new Point(sz.width, sz.height);
                }
            }
        }
        return null;
    }

    /**
     * Front example: sensor 270 and display 0 give (360 - 270)%360 = 90; display 90 gives (360 -
     * 0)%360 = 0. The front branch negates the sum where the back branch takes the difference.
     */
    public static int getCameraOrientation(CameraFacing direction, int sensorOrientation, int displayRotation) {
        if (direction.isFront()) {
            return (360 - (displayRotation + sensorOrientation) % 360) % 360;
        } else {
            // Example: back camera, sensor 90, display 0 gives (90-0+360)%360 = 90.
            return (sensorOrientation - displayRotation + 360) % 360;
        }
    }

    /**
     * Fetches the default Display through the WindowManager system service for the display queries
     * below.
     */
    private static Display getDefaultDisplay2(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }


    /**
     * Keeps sizes from supportedPreviewSize, or from supportPreviewSize when the first is null,
     * whose short side does not exceed maxPreviewSize's. Among those also contained in
     * supportPreviewSize, it picks the one with a width/height ratio within 0.001 of the screen's
     * and the height nearest the screen height. If no size passes the ratio test, the ratio is
     * ignored; null is returned when nothing qualifies.
     */
    public static Size getOptimalSize(List<Size> supportedPreviewSize,
                                      List<Size> supportPreviewSize,
                                      Size maxPreviewSize, Size screenSize) {
        final double ASPECT_TOLERANCE = 0.001;
        Size optimalSize = null;
        double targetRatio = (double) screenSize.width / screenSize.height;//px
        double minDiff = Double.MAX_VALUE;
        int targetHeight = screenSize.height;
        // No copy is made, so the removal loop below deletes entries from the list that was passed
        // in.
        List<Size> sizeCopy = supportedPreviewSize;
        //根据最高支持预览分辨率过滤一次
        if (sizeCopy == null) {
            sizeCopy = supportPreviewSize;
        }
        Iterator<Size> sizeIter = sizeCopy.iterator();
        while (sizeIter.hasNext()) {
            if (sizeIter.next().shortSide() > maxPreviewSize.shortSide()) {
                sizeIter.remove();
            }
        }
        // 取比例相近且高度差最小的
        for (Size size : sizeCopy) {
            double ratio = (double) size.width / size.height;
            // Ratios are compared without swapping, so a 1920x1080 size (1.778) never matches a
            // 1080x1920 screen (0.5625).
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // The strict < keeps the first of equally close heights.
            if (Math.abs(size.height - targetHeight) < minDiff && supportPreviewSize.contains(size)) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Resets the distance so the fallback pass ranks every size by height alone.
            minDiff = Double.MAX_VALUE;
            for (Size size : sizeCopy) {
                if (Math.abs(size.height - targetHeight) < minDiff && supportPreviewSize.contains(size)) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * On API 17 and later, getRealSize gives the full display including system bars. Older
     * versions fall back to getWidth/getHeight, which can exclude them.
     */
    public static Point getRealDisplaySize(Context context) {
        Point point = new Point();
        Display display = getDefaultDisplay2(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            point.set(display.getWidth(), display.getHeight());
        }
        Log.i("CameraUtils", String.format("real display size:%d,%d", point.x, point.y));
        return point;
    }

    /**
     * get origin display rotation
     */
    public static int getDisplayRotation(Context context) {
        // Returns a Surface.ROTATION_* constant, not degrees; getOrientation is the older name of
        // getRotation.
        return getDefaultDisplay2(context).getOrientation();
    }

    /**
     * Any value other than the four ROTATION constants maps to 0.
     */
    public static int getRotationDegrees(int rotationEnum) {
        int degree = 0;
        switch (rotationEnum) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * get display rotation degree relative to normal rotation.
     */
    public static int getDisplayRotationDegrees(Context context) {
        return getRotationDegrees(getDisplayRotation(context));
    }

}
