/*
 * Downloads the update package on a worker thread and reports progress and outcome through
 * UpdateNotificationHelper notifications. onStartCommand refuses to start while
 * AppInfo.isDownloading is set, and sets it otherwise. The worker clears the flag and stops the
 * service when it finishes. download() streams the response to the file and raises a notification
 * only when the whole percent changes.
 */
package cn.gallemex.mcs.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.UpdateNotificationHelper;
import helper.AppInfo;

/**
 * 后台下载新版本：把AppInfo.downloadUrl下载为downloadDir下的“应用名.apk”，通知栏显示进度
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards against a second concurrent download; a repeated start is ignored, not queued.
        if (AppInfo.isDownloading) {
            return START_NOT_STICKY;
        }
        // The caller may choose the notification title by resource id; with no extra, or with a
        // null intent, the app name is used.
        int titleId = intent != null ? intent.getIntExtra("titleId", R.string.app_name) : R.string.app_name;
        final String title = getString(titleId);
        final File file = new File(AppInfo.downloadDir, getString(R.string.app_name) + ".apk");
        AppInfo.isDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateNotificationHelper notifier = UpdateNotificationHelper.obtainNotificationHelper(UpdateService.this);
                try {
                    download(AppInfo.downloadUrl, file, notifier, title);
                    notifier.sendNotify(title, "下载完成");
                } catch (Exception e) {
                    LogUtils.e("UpdateService", "download failed: " + e);
                    // Removes the partial file, so an incomplete package is not left under the
                    // expected name.
                    file.delete();
                    notifier.sendNotify(title, "下载失败");
                } finally {
                    AppInfo.isDownloading = false;
                    stopSelf();
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url, File file, UpdateNotificationHelper notifier, String title) throws Exception {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(app.http.ServerAddress.rewrite(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        long total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Integer percent of the declared length, e.g. 500,000 of 2,000,000 bytes gives
                // 25; an unknown length (-1) keeps it at 0.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Notifies only on change, so at most about 101 updates are sent however many 8 KB
                // chunks arrive.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    notifier.sendProgressNotify(title, "正在下载", percent);
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
    }
}
