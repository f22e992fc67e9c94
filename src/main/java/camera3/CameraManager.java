/*
 * Runs the back camera for barcode scanning. A single shared instance is created once by init and
 * fetched by get. It opens the camera onto a SurfaceHolder, starts and stops the preview, and
 * hands single preview frames and autofocus results to a caller's Handler as messages. openDriver
 * has to come first, because both request methods do nothing unless the camera is open and
 * previewing. Screen and camera sizes from CameraConfigManager become a centred square framing
 * rectangle, first in screen pixels and then in preview pixels, both cached until closeDriver;
 * buildLuminanceSource crops each frame to it, rotating the frame first in portrait.
 */
package camera3;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开后置摄像头并预览，按需取一帧预览数据交给解码线程，并给出取景框的位置。
 * 单例，先 init(Context) 再 get()。
 */
public final class CameraManager
{
    private static final String TAG = "CameraManager";

    // 取景框边长占屏幕短边的比例及上下限（像素）
    private static final float FRAME_RATIO = 0.625f;
    /**
     * These bounds apply after scaling by FRAME_RATIO, and the size is then capped again by the
     * screen's short side. So on a screen narrower than 200 px the square ends up smaller than
     * MIN_FRAME_SIZE.
     */
    private static final int MIN_FRAME_SIZE = 200;
    private static final int MAX_FRAME_SIZE = 720;

    // 两次自动对焦的间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Stays null until init runs; later init calls keep the first instance.
     */
    private static CameraManager cameraManager;

    private final CameraConfigManager configManager;
    /**
     * Both callbacks are built once and reused for every request; a request only swaps the handler
     * and message code they report to.
     */
    private final CameraPreviewCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;
    private Camera camera;
    /**
     * Both rectangles are computed lazily on first use and cleared in closeDriver, so the next
     * open computes them again from fresh sizes.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * Makes initFromCameraParameters run only on the first open after construction or after
     * closeDriver, while setDesiredCameraParameters runs on every open.
     */
    private boolean initialized;
    /**
     * True between a startPreview and the matching stopPreview. The request methods and both
     * preview toggles check it, so repeated calls do nothing.
     */
    private boolean previewing;

    public static void init( Context context )
    {
        if( cameraManager == null )
        {
            // The application context, when there is one, is what the singleton keeps, rather than
            // whichever context happened to call init first.
            cameraManager = new CameraManager( context.getApplicationContext() != null ? context.getApplicationContext() : context );
        }
    }

    /**
     * @return 单例，init 之前为 null
     */
    public static CameraManager get()
    {
        return cameraManager;
    }

    private CameraManager( Context context )
    {
        configManager = new CameraConfigManager( context );
        // 每次只取一帧，解码完再取下一帧
        previewCallback = new CameraPreviewCallback( configManager, true );
        autoFocusCallback = new AutoFocusCallback();
    }

    /**
     * Opens the camera, shows its preview on the holder's surface and starts the preview.
     *
     * @throws IOException 没有可用的摄像头或无法设置预览
     */
    public void openDriver( SurfaceHolder holder ) throws IOException
    {
        // If the camera is already open, only the preview is started, and the holder passed in is
        // not applied.
        if( camera == null )
        {
            camera = Camera.open();
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; that case is turned into an IOException.
            if( camera == null )
            {
                throw new IOException( "No camera to open" );
            }
            try
            {
                camera.setPreviewDisplay( holder );
                if( !initialized )
                {
                    initialized = true;
                    configManager.initFromCameraParameters( camera );
                }
                configManager.setDesiredCameraParameters( camera );
            }
            catch( IOException | RuntimeException e )
            {
                // On any failure after opening, the camera is released and the field cleared
                // before rethrowing. A later openDriver then does a fresh open instead of reusing
                // a half-configured camera.
                camera.release();
                camera = null;
                throw e;
            }
        }
        // Reached both after a fresh open and when the camera was already open; startPreview
        // ignores the call if the preview is running.
        startPreview();
    }

    public void closeDriver()
    {
        if( camera != null )
        {
            // Stopping first also detaches the handlers from both callbacks before the camera is
            // released.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
            // The next opening reads the screen again, which may have been rotated meanwhile.
            initialized = false;
        }
    }

    public void startPreview()
    {
        if( camera != null && !previewing )
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview()
    {
        if( camera != null && previewing )
        {
            // Clearing the one-shot callback cancels a frame already requested. An autofocus that
            // finishes later finds no handler and sends nothing.
            camera.setOneShotPreviewCallback( null );
            camera.stopPreview();
            previewCallback.setHandler( null, 0 );
            autoFocusCallback.setHandler( null, 0 );
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what (arg1/arg2 = width/height,
     * obj = the YUV bytes).
     */
    public void requestPreviewFrame( Handler handler, int what )
    {
        if( camera != null && previewing )
        {
            // The handler is set before the callback is registered, so the frame goes to this
            // caller. Each call yields one frame, so the caller asks again after decoding.
            previewCallback.setHandler( handler, what );
            camera.setOneShotPreviewCallback( previewCallback );
        }
    }

    /**
     * Focuses once; when it is done the handler gets message what after a short pause, so that
     * it can ask again.
     */
    public void requestAutoFocus( Handler handler, int what )
    {
        if( camera != null && previewing )
        {
            // A later call replaces the handler of an earlier request that has not finished yet.
            autoFocusCallback.setHandler( handler, what );
            try
            {
                // If autoFocus throws, the handler stays set but no message ever comes, so the
                // focus loop stops until it is requested again.
                camera.autoFocus( autoFocusCallback );
            }
            catch( RuntimeException e )
            {
                // 部分设备不支持自动对焦
                Log.w( TAG, "autoFocus failed", e );
            }
        }
    }

    /**
     * @return 取景框在屏幕上的位置（居中的正方形），摄像头未打开时为 null
     */
    public Rect getFramingRect()
    {
        if( framingRect == null )
        {
            Point screen = configManager.getScreenResolution();
            // Nothing is cached in this case, so a later call tries again.
            if( camera == null || screen == null )
            {
                return null;
            }
            // Example: on a 1080x1920 screen, 1080*0.625 = 675. That lies within 200..720 and
            // below 1080, so left = (1080-675)/2 = 202 and top = (1920-675)/2 = 622, giving
            // Rect(202, 622, 877, 1297).
            int size = (int) ( Math.min( screen.x, screen.y ) * FRAME_RATIO );
            size = Math.max( MIN_FRAME_SIZE, Math.min( MAX_FRAME_SIZE, size ) );
            size = Math.min( size, Math.min( screen.x, screen.y ) );
            int left = ( screen.x - size ) / 2;
            int top = ( screen.y - size ) / 2;
            framingRect = new Rect( left, top, left + size, top + size );
        }
        return framingRect;
    }

    /**
     * @return 取景框在（已按屏幕方向旋转的）预览帧中的位置
     */
    public Rect getFramingRectInPreview()
    {
        if( framingRectInPreview == null )
        {
            Rect frame = getFramingRect();
            if( frame == null )
            {
                return null;
            }
            Point cameraResolution = configManager.getCameraResolution();
            Point screen = configManager.getScreenResolution();
            // In portrait the frame is rotated before cropping, so the camera's width and height
            // swap roles here.
            int previewWidth = configManager.isPortrait() ? cameraResolution.y : cameraResolution.x;
            int previewHeight = configManager.isPortrait() ? cameraResolution.x : cameraResolution.y;
            Rect rect = new Rect();
            // Scales each edge by preview/screen size with integer division. Example: the
            // 1080x1920 rectangle above with a 1280x720 camera in portrait (preview 720 wide, 1280
            // high) gives left 202*720/1080 = 134, right 584, top 622*1280/1920 = 414, bottom 864.
            rect.left = frame.left * previewWidth / screen.x;
            rect.right = frame.right * previewWidth / screen.x;
            rect.top = frame.top * previewHeight / screen.y;
            rect.bottom = frame.bottom * previewHeight / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Builds the luminance source over the part of a preview frame inside the framing rectangle.
     * In portrait the frame is first turned 90 degrees clockwise, as it is shown on screen.
     *
     * @param data   预览帧（YUV，Y 平面在前）
     * @param width  预览帧宽
     * @param height 预览帧高
     */
    public PlanarYuvLuminanceSource buildLuminanceSource( byte[] data, int width, int height )
    {
        if( configManager.isPortrait() )
        {
            // Pixel (x, y) moves to row x, column height-1-y of a frame that is height wide, which
            // turns it 90 degrees clockwise. Example: in a 4x2 frame, (0,1) lands at index 0 and
            // (0,0) at index 1.
            byte[] rotated = new byte[width * height];
            for( int y = 0; y < height; y++ )
            {
                for( int x = 0; x < width; x++ )
                {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Only the Y plane survives the rotation: the new array has width*height bytes, and
            // the chroma bytes that followed the Y plane are dropped.
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        // The rectangle is in rotated-preview coordinates, so it fits the frame only after the
        // swap above.
        Rect rect = getFramingRectInPreview();
        if( rect == null )
        {
            // With the camera closed there is no rectangle, and the whole frame is used.
            return new PlanarYuvLuminanceSource( data, width, height, 0, 0, width, height );
        }
        // Each edge is clamped into the frame, and right/bottom never fall below left/top.
        // Example: rect.right = 900 on a 720-wide frame becomes 720.
        int left = Math.max( 0, Math.min( rect.left, width ) );
        int top = Math.max( 0, Math.min( rect.top, height ) );
        int right = Math.max( left, Math.min( rect.right, width ) );
        int bottom = Math.max( top, Math.min( rect.bottom, height ) );
        // A rectangle that is empty after clamping also falls back to the whole frame.
        if( right - left <= 0 || bottom - top <= 0 )
        {
            return new PlanarYuvLuminanceSource( data, width, height, 0, 0, width, height );
        }
        return new PlanarYuvLuminanceSource( data, width, height, left, top, right - left, bottom - top );
    }

    /**
     * After each focus, tells the handler (after AUTO_FOCUS_INTERVAL_MS) so it can focus again.
     */
    private static final class AutoFocusCallback implements Camera.AutoFocusCallback
    {
        private Handler handler;
        private int what;

        void setHandler( Handler handler, int what )
        {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onAutoFocus( boolean success, Camera camera )
        {
            if( handler != null )
            {
                // The message carries the focus result as a Boolean in obj and is delayed by the
                // focus interval. Clearing the handler afterwards limits each request to one
                // message.
                Message message = handler.obtainMessage( what, success );
                handler.sendMessageDelayed( message, AUTO_FOCUS_INTERVAL_MS );
                handler = null;
            }
        }
    }
}
