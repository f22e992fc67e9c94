/*
 * Thin wrapper over android.util.Log that checks the static LOG_OPEN_DEBUG on every call, so
 * changing it at runtime takes effect at once.
 */
package cn.gallemex.mcs.android.utils;

import android.util.Log;

/**
 * 日志工具类，LOG_OPEN_DEBUG 为 false 时不输出（ApplicationController 启动时设置）
 */
public class LogUtils {

    public static boolean LOG_OPEN_DEBUG = true;

    private static final String TAG = "GalleMex";

    public static void i(String msg) {
        if (LOG_OPEN_DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_OPEN_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_OPEN_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
