/*
 * Lazily created singleton with no state; clearImageAllCache clears Glide's memory cache on the
 * calling thread and its disk cache on a new thread.
 */
package cn.gallemex.mcs.android.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 图片缓存清理
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（后台线程）
     */
    public void clearImageAllCache(Context context) {
        // Only the application context reaches the thread, so no activity is held while the disk
        // cache is cleared.
        final Context appContext = context.getApplicationContext();
        // Glide clears memory only on the main thread, so a call from any other thread clears the
        // disk cache alone.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(appContext).clearDiskCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
