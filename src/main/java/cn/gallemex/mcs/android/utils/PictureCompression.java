/*
 * Loads photos at a reduced size and prepares them for display. Both loaders decode twice: first
 * only the bounds, which calculateInSampleSize turns into a power-of-two sample size, then the
 * pixels. getBitmapDegree reads the EXIF rotation and rotateBitmapByDegree applies it, recycling
 * the source bitmap. getFileFromMediaUri resolves a Uri to a File and copies the content into the
 * cache directory when no existing path is found. The only state is the two size limits.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片压缩：按采样率读取图片、读取拍照方向、旋转、由 Uri 取得文件
 */
public class PictureCompression {

    /** 压缩后图片长边、短边的上限（像素） */
    private static final int MAX_LONG_SIDE = 1280;
    private static final int MAX_SHORT_SIDE = 960;

    /**
     * 读取图片 EXIF 里的方向，返回需要旋转的角度 0/90/180/270
     */
    public int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to ORIENTATION_NORMAL, so images without EXIF give 0. Flipped
            // or transposed orientations also give 0, because only the three pure rotations are
            // mapped.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated instead of failing the caller.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 从文件按采样率读取图片，读取失败返回 null
     */
    public Bitmap getBitmapFormFile(Activity activity, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // The same options object carries the sample size into the real decode, which returns null
        // if the file is not a decodable image.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 从 Uri 按采样率读取图片，读取失败返回 null
     */
    public Bitmap getBitmapFormUri(Activity activity, Uri uri) {
        ContentResolver resolver = activity.getContentResolver();
        InputStream input = null;
        try {
            input = resolver.openInputStream(uri);
            if (input == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream cannot be rewound for a second pass, so after reading the bounds it is
            // closed and the Uri is reopened for the full decode.
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // If the bounds decode failed, outWidth and outHeight are -1, the sample size stays 1
            // and the second decode returns null.
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // input is reassigned, so the finally block closes whichever stream it holds last;
            // closeQuietly ignores a repeated close.
            input = resolver.openInputStream(uri);
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * 由 Uri 得到图片文件：file 直接取路径；content 先查媒体库的路径，查不到时复制到缓存目录
     */
    public File getFileFromMediaUri(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = null;
            try {
                // Queries the DATA column for a direct file path. Any failure, including a missing
                // column, falls through to the copy below.
                cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // The path is used only if the file exists there, since the column value may
                    // be null.
                    if (path != null && new File(path).exists()) {
                        return new File(path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The timestamp name gives each copy its own file, and nothing here deletes it. If
            // opening or copying fails, the returned File may not exist or may be incomplete.
            File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            InputStream input = null;
            OutputStream output = null;
            try {
                input = resolver.openInputStream(uri);
                if (input != null) {
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(input);
                closeQuietly(output);
            }
            return file;
        }
        // Any other scheme falls back to the Uri path as it stands.
        return new File(uri.getPath());
    }

    /**
     * 按角度旋转图片，旋转成功时回收原图
     */
    public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // A multiple of 360, including 0 and -360, needs no work, so the same bitmap is returned
        // and not recycled.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // Passing true filters the rotated pixels. createBitmap can return the source object
            // itself, which is why recycling is guarded by the identity check.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            // If memory runs out, the unrotated original is returned and is still usable.
            return bitmap;
        }
    }

    private int calculateInSampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int inSampleSize = 1;
        // Doubling continues while either side exceeds its limit. For a 4000x3000 photo, divisors
        // 1 and 2 leave the long side at 4000 and 2000, both above 1280; divisor 4 gives 1000x750,
        // which fits, so inSampleSize is 4. A side exactly at its limit is accepted.
        while (longSide / inSampleSize > MAX_LONG_SIDE || shortSide / inSampleSize > MAX_SHORT_SIDE) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Close errors are swallowed, so cleanup in a finally block never replaces the real result or
     * exception.
     */
    private void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
