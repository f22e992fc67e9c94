/*
 * Records video from a CameraManager2 camera through MediaRecorder into a timestamped mp4 file and
 * reports progress to a FlowListener. Callers run setConfig, setSurface and initCameras in that
 * order. initCameras registers this object as the surface callback, after which surfaceCreated
 * opens the camera and starts preview and surfaceChanged resumes it. toggleRecording switches
 * between startRecording and stopRecording using the recording flag. destroy and surfaceDestroyed
 * stop recording before releasing the camera.
 */
package camera3;

import android.annotation.SuppressLint;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import cn.gallemex.mcs.android.utils.LogUtils;

import java.io.File;
import java.util.Calendar;

import app.callback.FlowListener;
import storage.StoragePaths;

@SuppressLint("NewApi")
public class VideoRecorder implements SurfaceHolder.Callback
{

    public MediaRecorder mediaRecorder;
    public boolean previewing = false;
    public boolean recording = false;
    public CameraManager2 cameraManager;
    private int orientation;
    private SurfaceHolder surfaceHolder;
    private String outputPath;
    private int cameraId;
    private int width;
    private int height;
    private FlowListener callback;


    public static String createTimestamp()
    {

        Calendar now = Calendar.getInstance();
        int year = now.get( Calendar.YEAR );
        // Calendar months are zero-based, hence the +1.
        int month = now.get( Calendar.MONTH ) + 1;
        int date = now.get( Calendar.DATE );
        int hour = now.get( Calendar.HOUR );
        int minute = now.get( Calendar.MINUTE );
        int second = now.get( Calendar.SECOND );
        // The fields are joined as plain decimal numbers with no padding or separators, and HOUR
        // is the 12-hour field.
        return "" + year + month + date + hour + minute + second;
    }

    private String getOutputPath()
    {
        // Also kept in outputPath, which stopRecording later reports to the listener.
        outputPath = StoragePaths.rootDir;
        if( outputPath != null )
        {
            File f = new File( outputPath + "/VideoRecorder" );
            // Creates the VideoRecorder folder under the storage root on first use.
            if( !f.exists() ) f.mkdirs();
            outputPath = f + "/" + createTimestamp() + ".mp4";
        }

        // Returns null when no storage root is set.
        if( outputPath == null || outputPath.equals( "" ) ) return null;
        return outputPath;
    }

    public void toggleRecording()
    {
        if( !recording ) startRecording();
        else stopRecording();
    }

    public void initCameras()
    {
        LogUtils.i( "kds", "innitCameras()" );
        // Needs setConfig first for the id, size and orientation, and setSurface first because the
        // holder is used at once.
        cameraManager = new CameraManager2( cameraId );
        surfaceHolder.addCallback( this );
        cameraManager.setSurfaceHolder( surfaceHolder );
        cameraManager.setTargetSize( width, height, orientation );
    }

    public void destroy()
    {
        // Recording stops before the camera is released because the recorder is using it. The
        // callback is removed so later surface events no longer reach this object.
        stopRecording();
        stopPreview();
        callback = null;
        if( surfaceHolder != null )
        {
            surfaceHolder.removeCallback( this );
            surfaceHolder = null;
        }
    }

    public void setConfig( int orientation, int position, int width, int height )
    {
        this.orientation = orientation;
        this.cameraId = position;
        this.width = width;
        this.height = height;
    }

    public void setSurface( SurfaceHolder holder, FlowListener callback )
    {
        surfaceHolder = holder;
        this.callback = callback;
    }

    public void startRecording()
    {
        if( mediaRecorder == null )
            mediaRecorder = new MediaRecorder();

        try
        {
            // The camera must be unlocked before MediaRecorder.setCamera. The setters follow
            // MediaRecorder's required sequence: sources, then profile, output file, prepare and
            // start.
            cameraManager.unlockCamera();
            mediaRecorder.setCamera( cameraManager.camera );
            mediaRecorder.setAudioSource( MediaRecorder.AudioSource.MIC );
            mediaRecorder.setVideoSource( MediaRecorder.VideoSource.DEFAULT );
            mediaRecorder.setProfile( CamcorderProfile.get( CamcorderProfile.QUALITY_720P ) );
            mediaRecorder.setPreviewDisplay( surfaceHolder.getSurface() );
            mediaRecorder.setOrientationHint( orientation );
            mediaRecorder.setOrientationHint( 270 );
            mediaRecorder.setOutputFile( getOutputPath() );
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            callback.onRecordingStarted();
        }
        catch( Exception e )
        {
            // On any failure the listener is told first, then the recorder and camera are both
            // released, so preview has to be started again.
            callback.onRecordingFailed();
            stopRecording();
            stopPreview();
        }
    }

    public void startPreview()
    {
        if( cameraManager != null )
        {
            cameraManager.openCamera();
            previewing = true;
        }
    }

    public void stopPreview()
    {
        if( cameraManager != null )
        {
            cameraManager.releaseCamera();
            previewing = false;
        }
    }

    public void stopRecording()
    {
        if( recording )
        {
            // Cleared first, so a repeated call does not stop the recorder twice.
            recording = false;
            try
            {
                try
                {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded. In that case onRecordingStopped is skipped, but reset and
                    // reconnect still run.
                    mediaRecorder.stop();
                    callback.onRecordingStopped( outputPath );
                }
                catch( RuntimeException e )
                {
                    e.printStackTrace();
                }
                mediaRecorder.reset();
                // Takes the camera back from the recorder so preview can continue.
                cameraManager.reconnectCamera();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // Runs even when not recording, so a recorder left by a failed startRecording is released
        // too, and the next start builds a new one.
        if( mediaRecorder != null )
        {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
        LogUtils.i( "kds", "surfaceChanged()" );
        // Important: Call startPreview() to start updating the preview surface.
        // Preview must be started before you can take a picture.
        cameraManager.resumePreview();
        previewing = true;
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder )
    {
        LogUtils.i( "kds", "surfaceCreated()" );
        // Opens the camera on the new surface; onPreviewStarted follows whether or not the open
        // succeeded, since openCamera only prints its errors.
        startPreview();
        callback.onPreviewStarted();
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
        LogUtils.i( "kds", "surfaceDestroyed()" );
        // Recording must stop before the camera behind the surface is released.
        stopRecording();
        stopPreview();
    }
}
