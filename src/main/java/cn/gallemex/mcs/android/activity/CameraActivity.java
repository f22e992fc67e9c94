/*
 * Takes one photo from a camera preview and returns the saved file path to the caller. onCreate
 * reads the target folder and file name from the intent, sets up the SurfaceView and builds a
 * CameraManager2 sized to the screen. Surface callbacks then open the camera, configure it and
 * start the preview, and release it when the surface goes away. A tap on the take button calls
 * takePicture; onPictureTaken decodes, rotates and saves the image on a worker thread, then posts
 * to resultHandler, which returns RESULT_OK with the path or finishes with no result. isCapturing
 * turns a second tap into a toast while a shot is in progress.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.FileUtil;

import camera3.CameraManager2;

import java.io.File;
import java.util.Date;

/**
 * 拍照
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback, View.OnClickListener {

    public static final String internalPhotoDir = Environment.getDataDirectory().getAbsolutePath() +"/photoKDS";
    public static final String externalPhotoDir = Environment.getExternalStorageDirectory().getAbsolutePath() +"/photoKDS";
    // Chosen once when the class loads: the external directory when storage is mounted, otherwise
    // the internal one.
    public static final String photoDir = isSdCardMounted() ? externalPhotoDir : internalPhotoDir;
    // Static, so it is shared by all instances; onCreate points it at photoDir.
    public static File photoFile;
    // SurfaceView
    private SurfaceView surfaceView;
    // SurfaceHolder
    private SurfaceHolder surfaceHolder;
    // 自定义拍照类
    public CameraManager2 cameraController;
    // Target folder from the intent extra filePath; null if the extra is absent, and passed as is
    // to FileUtil.saveShopIDBitmap.
    private String savePath;
    // File name from the intent extra fileName, passed as is to the save call.
    private String fileName;
    // Screen size in pixels, filled by readScreenSize before setTargetSize reads it.
    private int screenWidth;
    private int screenHeight;
    // 相机位置. 后置：Camera.CameraInfo.CAMERA_FACING_BACK；前置：Camera.CameraInfo.CAMERA_FACING_FRONT
    private int cameraPosition = 0;
    // Set by takePicture and never reset, since both result paths finish the activity.
    private boolean isCapturing = false;

    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化surfaceView
     */
    private void initSurface() {
        Intent intent = getIntent();
        savePath = intent.getStringExtra("filePath");
        fileName = intent.getStringExtra("fileName");
        surfaceView = (SurfaceView) findViewById(R.id.pr_preview);
        surfaceView.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        // The callback is added before initCamera runs, but surface callbacks arrive after
        // onCreate returns, when cameraController already exists.
        surfaceHolder.addCallback(this);
        Log.i("kds", "cameraPosition ==" + cameraPosition);
    }

    // Created on the UI thread, so results posted from the save thread are handled on the main
    // thread. what 0 carries the saved path; what 1 means the photo could not be saved.
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String mPath = (String) msg.obj;
                returnResult(mPath);
            } else {
                // The shot failed and the camera was released: close with no result.
                finish();
            }
        }

    };

    /**
     * 返回结果
     */
    private void returnResult(String path) {
        Intent intent = new Intent();
        // The caller reads the saved file path from the path extra.
        intent.putExtra("path", path);
        this.setResult(Activity.RESULT_OK, intent);
        Log.i("kds", "path" + path);
        this.finish();
    }

    /**
     * 获取图片旋转角度，根据屏幕的方向
     */
    public int getDisplayDegrees(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Display rotation to image rotation: ROTATION_0 gives 90, ROTATION_90 gives 0,
        // ROTATION_180 gives 270 and ROTATION_270 gives 180; any other value keeps 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }
        return degrees;
    }

    /**
     * 获取高度宽度
     */
    public void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 打开摄像机
     */
    public void initCamera() {
        // The screen must be measured first, because setTargetSize reads screenWidth and
        // screenHeight.
        readScreenSize();
        cameraController = new CameraManager2(cameraPosition);
        cameraController.setSurfaceHolder(surfaceHolder);
        // 设置拍照照片的宽度和高度，拍照图片旋转的角度
        cameraController.setTargetSize(screenWidth, screenHeight, getDisplayDegrees(this));
    }

    /**
     * 拍摄
     */
    public void takePicture() {
        // 判断是否在拍照中
        if (!isCapturing) {
            // The current camera id is stored so onPictureTaken rotates for the lens actually in
            // use, also after switchCamera.
            cameraPosition = cameraController.getCameraId();
            // 获取拍照图片
            cameraController.takePicture(CameraActivity.this);
            // A tap that comes before the picture callback now gets the toast below instead of a
            // second capture.
            isCapturing = true;
        } else {
            Toast.makeText(getApplicationContext(), "拍照中...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pr_preview: // 对焦
                // A tap on the preview itself asks the controller to focus.
                cameraController.focus();
                break;
            case R.id.pr_btnTake:
                Log.i("kds", "onClick拍照" + isCapturing);
                takePicture();
                break;
            case R.id.pr_btnCancel:
                finish();
                break;
            case R.id.pr_btnSwitch: // 切换摄像机
                cameraController.switchCamera();
                break;
        }
    }

    /**
     * 生成摄像资源
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_video);
        initSurface();
        initCamera();
        photoFile = new File(photoDir);
    }

    /**
     * 释放摄像资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is closed and dropped after the activity is destroyed.
        cameraController.close();
        cameraController = null;
    }

    /**
     * 拍照回调接口
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        Log.i("kds", "onPictureTaken()");
        // Decoding, rotating and saving run on a new thread to keep the main thread free; the
        // outcome returns through resultHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    final Matrix matrix = new Matrix();
                    // Front camera images turn 270 degrees and back camera images 90; any other id
                    // leaves the matrix unrotated.
                    switch (cameraPosition) {
                        case Camera.CameraInfo.CAMERA_FACING_FRONT: // 前置摄像头
                            matrix.preRotate(270);
                            break;
                        case Camera.CameraInfo.CAMERA_FACING_BACK: // 后置摄像头
                            matrix.preRotate(90);
                            break;
                    }
                    // filter true smooths the rotated copy; with a 90-degree turn a 4000x3000
                    // decode becomes 3000x4000.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    String mPath = FileUtil.saveShopIDBitmap(fileName, bitmap, savePath);
                    // The rotated bitmap is recycled once saved, since nothing uses it afterwards.
                    if (bitmap != null)
                        bitmap.recycle();
                    Message msg = resultHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = mPath;
                    resultHandler.sendMessage(msg);
                    Log.e("ActivityCamera", "结束时间" + new Date());
                } catch (Exception e) {
                    // Any exception, such as a null decode failing at getWidth, releases the
                    // camera and sends what 1, which closes the activity with no result.
                    cameraController.releaseCamera();
                    e.printStackTrace();
                    resultHandler.sendEmptyMessage(1);
                }
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("kds", "onResume");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("kds", "surfaceChanged()");
        // Each surface change reapplies the camera parameters and restarts the preview.
        cameraController.configureParameters();
        cameraController.resumePreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("kds", "surfaceCreated()");
        // The camera is held only while the surface exists: it opens here and is released in
        // surfaceDestroyed.
        cameraController.openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("kds", "surfaceDestroyed()");
        cameraController.releaseCamera();
    }

}
