/*
 * Mutable static fields, shared across the app, that hold the installed and latest versions and
 * the update state.
 */
package helper;

/**
 * 版本与更新信息
 */
public class AppInfo {
    public static int versionCode;
    public static String versionName = "";
    /** 服务器上的最新版本号和版本名 */
    public static int latestVersionCode;
    public static String latestVersionName = "";
    /** 低于此版本必须更新 */
    public static int mustUpdateCode;
    public static String versionMessage = "";
    public static String downloadUrl = "";
    /**
     * Computed when the class loads, from StoragePaths.rootDir, so loading this class also fixes
     * the storage root.
     */
    public static String downloadDir = storage.StoragePaths.rootDir + "/download";
    public static boolean debugMode = false;
    public static boolean isDownloading = false;
    /** 使用另一套图标 */
    public static boolean useAltIcons = false;
}
