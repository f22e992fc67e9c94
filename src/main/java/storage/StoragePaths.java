/*
 * Works out the app's storage root once, when the class loads, and exposes it as a static field.
 */
package storage;

import android.os.Environment;

import java.io.File;

import cn.gallemex.mcs.android.app.ApplicationController;

/**
 * 应用的存储目录
 */
public class StoragePaths {

    /** 应用文件的根目录：有SD卡时在外部存储，否则在应用私有目录 */
    public static String rootDir = rootPath();

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String rootPath() {
        ApplicationController app = ApplicationController.getInstance();
        File dir = null;
        if (app != null) {
            // getExternalFilesDir can return null even with storage mounted, so the private files
            // directory is the fallback.
            dir = hasSdCard() ? app.getExternalFilesDir(null) : null;
            if (dir == null) {
                dir = app.getFilesDir();
            }
        } else {
            // With no application instance yet, a fixed folder under the external storage
            // directory is used.
            dir = new File(Environment.getExternalStorageDirectory(), "gallemex");
        }
        return dir.getAbsolutePath();
    }
}
