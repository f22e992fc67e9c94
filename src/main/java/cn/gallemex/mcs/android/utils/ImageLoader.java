/*
 * Each instance serves one activity, but all instances share one static LruCache keyed by url.
 * downloadImage answers from the cache at once, or returns null and starts a thread that downloads
 * through ImageTool, caches the bitmap and posts the listener to the activity's UI thread.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.WeakReference;

/**
 * 网络图片加载（头像）：内存缓存（LruCache，按 url 存取）+ 后台线程下载
 */
public class ImageLoader {

    private static final int TIME_OUT = 15000;

    /**
     * 所有实例共用一个缓存，清除后其他界面也会重新下载
     */
    private static LruCache<String, Bitmap> lruCache;

    /**
     * Held weakly so a pending download does not keep a closed activity alive; if the activity is
     * gone, the bitmap is still cached but no one is called.
     */
    private final WeakReference<Activity> activityRef;

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }

    public ImageLoader(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        synchronized (ImageLoader.class) {
            if (lruCache == null) {
                // The size is in KB, an eighth of the heap limit: a 256 MB limit gives 262144 / 8
                // = 32768 KB. Only the first instance creates it.
                int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
                lruCache = new LruCache<String, Bitmap>(cacheSize) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Counted in KB to match: a 1000 by 1000 ARGB_8888 bitmap is 4000 * 1000 /
                        // 1024 = 3906.
                        return value.getRowBytes() * value.getHeight() / 1024;
                    }
                };
            }
        }
    }

    /**
     * 缓存中有则直接返回；否则返回 null，在后台下载，完成后在主线程回调 listener
     *
     * @param url      图片地址
     * @param key      图片所属（如用户手机号），只用于日志
     * @param listener 下载完成的回调，下载失败时不回调
     */
    public Bitmap downloadImage(final String url, final String key, final onImageLoaderListener listener) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        Bitmap cached = lruCache.get(url);
        if (cached != null) {
            return cached;
        }
        // Two calls for the same url before the first finishes each start a download; the later
        // put replaces the earlier bitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageTool.downloadImage(url, TIME_OUT);
                if (bitmap == null) {
                    LogUtils.i("ImageLoader", "download failed: " + key + " " + url);
                    return;
                }
                lruCache.put(url, bitmap);
                Activity activity = activityRef.get();
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoader(bitmap, url);
                        }
                    });
                }
            }
        }).start();
        return null;
    }

    /**
     * 清除某个 url 的缓存图片
     */
    public void clearLruCache(String tag) {
        if (tag != null) {
            lruCache.remove(tag);
        }
    }
}
