/*
 * Owns one android.hardware.Camera at a time, chosen by id, and drives its lifecycle. The
 * constructor picks an id, setSurfaceHolder and setTargetSize store the preview surface, size and
 * orientation, and openCamera then opens the device, attaches the surface, applies the
 * orientation, calls configureParameters and starts preview. The public camera field is the shared
 * state: it is null whenever no device is held, and every other method checks it before acting.
 * releaseCamera, switchCamera and close let the device go, and the unlock and reconnect pair hands
 * it to a recorder and takes it back.
 */
package camera3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class CameraManager2
{
    /**
     * Index passed to Camera.open; selectCamera and switchCamera treat 0 as back and 1 as front.
     */
    private int cameraId;
    public Camera camera;
    /**
     * Read once in selectCamera; switchCamera does nothing unless it is greater than 1.
     */
    private int cameraCount;
    private SurfaceHolder surfaceHolder;
    /**
     * Only the larger of the two is compared against supported sizes, and 0 for both leaves the
     * device's default sizes.
     */
    private int targetWidth, targetHeight;
    private int orientation;

    public CameraManager2( final int id )
    {
        cameraId = id;
        // Adjusts the requested id to the actual camera facings before anything is opened.
        selectCamera();
    }

    /**
     * 获取后置摄像头的id
     *
     * @return 后置摄像头的id，未找到时返回 -1
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    private int findBackCamera()
    {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for( int i = 0; i < numberOfCameras; i++ )
        {
            Camera.getCameraInfo( i, cameraInfo );
            // Stops at the first back-facing camera, so when there are several the lowest index
            // wins.
            if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
            {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 获取前置摄像头的id
     *
     * @return 前置摄像头的id，未找到时返回 -1
     */
    @SuppressLint("NewApi")
    private int findFrontCamera()
    {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for( int i = 0; i < numberOfCameras; i++ )
        {
            Camera.getCameraInfo( i, cameraInfo );
            if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
            {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 若请求的id与对应朝向的摄像头id不一致，则改用另一个id
     */
    private void selectCamera()
    {
        cameraCount = Camera.getNumberOfCameras();

        // Example: id 0 on a device whose first back camera is index 1, or which has none and
        // gives -1, becomes 1. Id 1 whose first front camera is not index 1 becomes 0. Any other
        // id is kept as given.
        if( cameraId == 0 )
        {
            if( findBackCamera() != 0 ) cameraId = 1;
        }
        else if( cameraId == 1 )
        {
            if( findFrontCamera() != 1 ) cameraId = 0;
        }
    }

    public void focus()
    {
        // Passing no callback means the focus result is not reported.
        if( camera != null ) camera.autoFocus( null );
    }

    public void switchCamera()
    {
        if( camera == null )
        {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Disable this for devices with only one camera for image capture
        if( cameraCount > 1 )
        {
            // A swap happens only when the real facing matches what the id stands for. Id 1 that
            // is really front goes to 0, while id 1 that faces back returns with nothing changed.
            Camera.getCameraInfo( cameraId, info );
            if( cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT )
            {
                if( info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT )
                {
                    return;
                }
                // The old device is released before the id changes so openCamera can open the
                // other one.
                releaseCamera();
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            else
            {
                if( info.facing != Camera.CameraInfo.CAMERA_FACING_BACK )
                {
                    return;
                }
                releaseCamera();
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            openCamera();
        }
    }

    public void close()
    {
        releaseCamera();
        // After close, a new setSurfaceHolder is needed before openCamera can attach a preview
        // again.
        surfaceHolder = null;
    }

    public int getCameraId()
    {
        return cameraId;
    }

    public void reconnectCamera()
    {
        if( camera != null )
        {
            try
            {
                // Re-acquires the device after it was unlocked for a recorder; errors are only
                // printed.
                camera.reconnect();
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
    }

    public void setSurfaceHolder( SurfaceHolder surfaceHolder )
    {
        this.surfaceHolder = surfaceHolder;
    }

    public void configureParameters()
    {
        if( camera == null )
        {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat( ImageFormat.JPEG );
        params.setJpegQuality( 100 );
        // The raw rotation key tags the JPEG with the stored orientation, mirrored for the front
        // camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo( cameraId, info );
        // Example: orientation 90 gives rotation 270 on the front camera and 90 on the back;
        // orientation 0 gives 0 on both because of the modulo.
        int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ( 360 - orientation ) % 360 : orientation;
        params.set( "rotation", rotation );
        List<Camera.Size> picSizes = params.getSupportedPictureSizes();

        // Only the longer side counts, so a 720x1280 target and a 1280x720 target both give 1280.
        int max = Math.max( targetWidth, targetHeight );
        int count = picSizes.size();
        if( max > 0 )
        {
            for( int i = 0; i < count; i++ )
            {
                // Takes the first size in the device's list order whose longer side is at least
                // max; if none qualifies, the current picture size is kept.
                if( max <= Math.max( picSizes.get( i ).width, picSizes.get( i ).height ) )
                {
                    params.setPictureSize( picSizes.get( i ).width, picSizes.get( i ).height );
                    break;
                }
            }
        }

        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        int previewCount = previewSizes.size();
        if( max > 0 )
        {
            // The same first-fit rule picks the preview size, independently of the picture size
            // chosen above.
            for( int i = 0; i < previewCount; i++ )
            {
                if( max <= Math.max( previewSizes.get( i ).width, previewSizes.get( i ).height ) )
                {
                    params.setPreviewSize( previewSizes.get( i ).width, previewSizes.get( i ).height );
                    break;
                }
            }
        }

        List<String> focusModes = params.getSupportedFocusModes();
        if( ( focusModes != null ) && ( focusModes.size() > 0 ) )
        {
            // Continuous video focus is set only when the device lists it; otherwise the default
            // focus mode stays.
            if( focusModes.contains( android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ) )
            {
                params.setFocusMode( android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
            }
        }

        camera.setParameters( params );
    }

    public void setTargetSize( int targetWidth, int targetHeight, int orientation )
    {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // This orientation is used as the display orientation and, mirrored for the front camera,
        // as the JPEG rotation.
        this.orientation = orientation;
    }

    /**
     * setSurfaceHolder and setTargetSize must be called first, because the surface, orientation
     * and size are read here.
     */
    public void openCamera()
    {
        try
        {
            this.camera = Camera.open( cameraId );
            this.camera.setPreviewDisplay( surfaceHolder );
            this.camera.setDisplayOrientation( orientation );
            configureParameters();
            this.camera.startPreview();
        }
        catch( Exception e )
        {
            // On any failure, whatever device is held is released and the field ends null, so the
            // other methods' null checks skip it.
            releaseCamera();
            e.printStackTrace();
        }
    }

    public void resumePreview()
    {
        if( this.camera != null )
        {
            this.camera.startPreview();
        }
    }

    public void releaseCamera()
    {
        if( this.camera != null )
        {
            // The preview callback is cleared before stopping and releasing, and the field is
            // nulled afterwards to mark that nothing is held.
            this.camera.setPreviewCallback( null );
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    public void takePicture( Camera.PictureCallback jpegHandler )
    {
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        if( this.camera != null )
            this.camera.takePicture( null, null, jpegHandler );
    }

    public void unlockCamera()
    {
        // Lets MediaRecorder take over the device; reconnectCamera reverses this.
        if( this.camera != null ) this.camera.unlock();
    }
}
