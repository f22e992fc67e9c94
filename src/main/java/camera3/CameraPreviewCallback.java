/*
 * Passes a preview frame to a Handler as one message, with the camera resolution from the owner as
 * the two int arguments and the frame bytes as the object. setHandler arms it. Each arming
 * delivers at most one frame, because the handler is dropped after sending.
 */
package camera3;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraPreviewCallback implements Camera.PreviewCallback
{

    private static final String TAG = "h";

    private final CameraConfigManager owner;
    private final boolean oneShot;
    private Handler handler;

    private int messageWhat;

    CameraPreviewCallback( CameraConfigManager owner, boolean oneShot )
    {
        this.owner = owner;
        this.oneShot = oneShot;
    }

    void setHandler( Handler previewHandler, int previewMessage )
    {
        this.handler = previewHandler;
        this.messageWhat = previewMessage;
    }

    @Override
    public void onPreviewFrame( byte[] data, Camera camera )
    {

        Point cameraResolution = owner.getCameraResolution();
        if( !oneShot )
        {
            // only request preview frame once, unless it's a one-shot callback
            camera.setPreviewCallback( null );
        }
        if( handler != null )
        {
            Message message = handler.obtainMessage( messageWhat, cameraResolution.x, cameraResolution.y, data );
            message.sendToTarget();
            // Dropping the handler means later frames are only logged until setHandler is called
            // again.
            handler = null;
        }
        else
        {
            Log.d( TAG, "Got preview callback, but no handler for it" );
        }
    }

}
