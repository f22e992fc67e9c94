/*
 * Blocking helpers meant for a background thread. downloadImage fetches one url over
 * HttpURLConnection and decodes it, turning every failure into null, and saveBitmapToFile writes a
 * bitmap out, throwing IOException on failure.
 */
package cn.gallemex.mcs.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与保存（在后台线程调用）
 */
public class ImageTool {

    private static final int TIME_OUT = 30000;

    /**
     * 下载网络图片，失败返回 null
     */
    public static Bitmap downloadImage(String imageUrl) {
        return downloadImage(imageUrl, TIME_OUT);
    }

    /**
     * 下载网络图片，超时为 timeout 毫秒，失败返回 null
     */
    public static Bitmap downloadImage(String imageUrl, int timeout) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // The url goes through ServerAddress.rewrite before it is opened; the same timeout
            // applies to connecting and to each read.
            conn = (HttpURLConnection) new URL(app.http.ServerAddress.rewrite(imageUrl)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.connect();
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            // decodeStream also returns null when the body is not a decodable image.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 保存图片到文件：.png 结尾存 PNG，其他存 JPEG
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // The check ignores case, so photo.PNG is saved as PNG, while .jpg, .webp or no
            // extension all give JPEG.
            Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
