// Stand-in for the Webank "normal" SDK's logger (com.webank.normal.tools), which no registry
// serves. Hands each line on to android.util.Log.
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
