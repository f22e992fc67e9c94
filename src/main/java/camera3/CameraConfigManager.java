/*
 * Holds the screen size, orientation and chosen preview size for one camera.
 * initFromCameraParameters must run first: it records the screen and picks the preview size.
 * setDesiredCameraParameters then applies that size along with auto focus and the display
 * rotation. CameraManager reads the results through the getters to place the framing rectangle and
 * to rotate frames.
 */
package camera3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

/**
 * 扫码摄像头参数：读取屏幕大小，选出与屏幕比例最接近的预览尺寸，并在竖屏时把预览旋转 90 度。
 * Preview sizes are in the sensor's (landscape) orientation.
 */
final class CameraConfigManager
{
    private static final String TAG = "CameraConfigManager";

    // 太小的预览帧识别率低，太大的解码慢
    private static final int MIN_PREVIEW_PIXELS = 320 * 240;
    /**
     * Bounds counted in pixels: 76,800 to 2,073,600, both ends included.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private boolean portrait;

    CameraConfigManager( Context context )
    {
        this.context = context;
    }

    /**
     * Reads the screen size and picks the preview size, once per camera opening.
     */
    void initFromCameraParameters( Camera camera )
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point( metrics.widthPixels, metrics.heightPixels );
        // Portrait needs both a non-landscape configuration and a screen at least as tall as it is
        // wide; an undefined orientation on a tall screen counts as portrait.
        portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && screenResolution.y >= screenResolution.x;
        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = findBestPreviewSize( parameters );
        Log.d( TAG, "screen " + screenResolution.x + "x" + screenResolution.y + ", preview " + cameraResolution.x + "x" + cameraResolution.y );
    }

    void setDesiredCameraParameters( Camera camera )
    {
        Camera.Parameters parameters = camera.getParameters();
        // cameraResolution is null until initFromCameraParameters has run, so that call must come
        // first.
        parameters.setPreviewSize( cameraResolution.x, cameraResolution.y );
        List<String> focusModes = parameters.getSupportedFocusModes();
        if( focusModes != null && focusModes.contains( Camera.Parameters.FOCUS_MODE_AUTO ) )
        {
            parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
        }
        camera.setParameters( parameters );
        // Rotates only what is drawn on the surface; the preview callback bytes stay in sensor
        // orientation, which is why CameraManager rotates frames itself.
        camera.setDisplayOrientation( portrait ? 90 : 0 );
    }

    /**
     * @return 预览帧的宽高（传感器方向，宽大于高）
     */
    Point getCameraResolution()
    {
        return cameraResolution;
    }

    Point getScreenResolution()
    {
        return screenResolution;
    }

    /**
     * @return 屏幕为竖屏时为 true，此时预览帧需旋转 90 度才与屏幕方向一致
     */
    boolean isPortrait()
    {
        return portrait;
    }

    /**
     * Takes the supported size whose shape is closest to the screen's (both taken landscape),
     * preferring the larger one on a tie; sizes outside MIN/MAX_PREVIEW_PIXELS are skipped while
     * any other size is left.
     */
    private Point findBestPreviewSize( Camera.Parameters parameters )
    {
        int screenLong = Math.max( screenResolution.x, screenResolution.y );
        int screenShort = Math.min( screenResolution.x, screenResolution.y );
        double screenRatio = (double) screenLong / screenShort;

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        boolean bestInRange = false;
        if( sizes != null )
        {
            for( Camera.Size size : sizes )
            {
                int longSide = Math.max( size.width, size.height );
                int shortSide = Math.min( size.width, size.height );
                // Skips degenerate sizes so the ratio below never divides by zero.
                if( shortSide <= 0 ) continue;
                int pixels = longSide * shortSide;
                boolean inRange = pixels >= MIN_PREVIEW_PIXELS && pixels <= MAX_PREVIEW_PIXELS;
                double diff = Math.abs( (double) longSide / shortSide - screenRatio );
                boolean better;
                // An in-range size always replaces an out-of-range best and is never replaced by
                // one; the first size seen is taken whatever its range.
                if( best == null || inRange != bestInRange )
                {
                    better = best == null || inRange;
                }
                else if( Math.abs( diff - bestDiff ) < 0.0001 )
                {
                    better = pixels > best.width * best.height;
                }
                else
                {
                    better = diff < bestDiff;
                }
                if( better )
                {
                    best = size;
                    bestDiff = diff;
                    bestInRange = inRange;
                }
            }
        }
        if( best == null )
        {
            // With no supported list, or only zero-sized entries, falls back to the camera's
            // current preview size.
            best = parameters.getPreviewSize();
        }
        if( best != null && best.width > 0 && best.height > 0 )
        {
            // Normalised so that width is at least height. If even the current size is unusable,
            // the screen size taken landscape is used.
            return new Point( Math.max( best.width, best.height ), Math.min( best.width, best.height ) );
        }
        return new Point( screenLong, screenShort );
    }
}
