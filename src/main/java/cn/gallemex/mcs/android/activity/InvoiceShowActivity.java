/*
 * Shows an invoice image from the "imageUrl" extra in a zoomable PhotoView and can save it to an
 * "invoice" folder under StoragePaths.rootDir. The save button asks the permission helper for
 * request code 1. On success, downloadImage has Glide decode the same URL into bitmapTarget, and
 * saveBitmap writes the bitmap on a background thread. InvoiceHandler then brings the saved path
 * back to the main thread, where showSaveResult has the media scanner index the file and shows a
 * toast.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import cn.gallemex.mcs.android.BaseTwoActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.zoomimage.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import storage.StoragePaths;

public class InvoiceShowActivity extends BaseTwoActivity {

    private ApplicationController application;
    /**
     * Built during field initialisation on the main thread, so saved-path messages are handled on
     * that thread.
     */
    private InvoiceHandler handler = new InvoiceHandler(this);
    private PhotoView photoView;
    private String imageUrl;
    private String saveDir;

    private void innitView() {
        application = ApplicationController.getInstance();
        saveDir = StoragePaths.rootDir + "/invoice";
        photoView = (PhotoView) findViewById(R.id.photoView);
        imageUrl = getIntent().getStringExtra("imageUrl");
        Glide.with(this).load(imageUrl).crossFade(500).into(photoView);
        // The save button is hidden only when the caller passes isSave=false; a missing extra
        // keeps it visible.
        if (!getIntent().getBooleanExtra("isSave", true)) {
            findViewById(R.id.id_save).setVisibility(View.INVISIBLE);
        }
    }

    private void showSaveResult(String path) {
        File f = new File(path);
        // Nothing is reported when the file is absent at the returned path.
        if (f.exists()) {
            // The scan broadcast makes the new file show up in gallery apps without waiting for a
            // full media rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            sendBroadcast(intent);
            ToastUtils.showLongText(application, "保存成功！");
        }
    }

    /**
     * Kept in a field so each download feeds the same target. Glide calls onResourceReady on the
     * main thread with the decoded bitmap, and the write is then moved off that thread.
     */
    private SimpleTarget bitmapTarget =
            new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        Bitmap resource, GlideAnimation glideAnimation) {
                    saveBitmap(resource);
                }
            };

    private void saveBitmap(final Bitmap bitmap) {
        // The file name is the current time in milliseconds as a string, so repeated saves get
        // distinct names unless two land in the same millisecond.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    path =
                            FileUtil.saveShopIDBitmap(
                                    System.currentTimeMillis() + "", bitmap,
                                    saveDir);
                    // obtainMessage(1, path) carries the path in obj; InvoiceHandler reads obj
                    // without checking what.
                    if (handler != null) {
                        handler.sendMessage(
                                handler.obtainMessage(1, path));
                    }
                } catch (IOException e) {
                    // On an IOException no message is sent, so the user gets no result toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static and holding the activity only through a WeakReference, so a pending message does not
     * keep a finished activity alive. A cleared reference simply drops the message.
     */
    private static class InvoiceHandler extends Handler {
        WeakReference<InvoiceShowActivity> activityRef;

        public InvoiceHandler(InvoiceShowActivity activity) {
            activityRef = new WeakReference<InvoiceShowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().showSaveResult((String) msg.obj);
            }
        }
    }

    private void downloadImage() {
        ToastUtils.ShowCenterTotast("下载中...", application);
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .into(bitmapTarget);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.id_save:
                // The download starts only from requestPermissionsSuccess, once the helper reports
                // the permission as granted.
                getmPermissionHelper().requestPermissions(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is cleared before the process-killed check, so it applies even when
        // the rest of setup is skipped.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_show);
        innitView();
    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        // Delegates to the helper's own handling; requestCode is not used.
        getmPermissionHelper().requestPermissionsHand();
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        downloadImage();
    }
}
