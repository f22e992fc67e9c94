/*
 * Reports connectivity by passing the application context to AppUtil.isNetworkAvailable.
 * isConnected uses the ApplicationController singleton, so callers need no Context of their own.
 */
package cn.gallemex.mcs.android.utils;

import android.content.Context;

import cn.gallemex.mcs.android.app.ApplicationController;

/**
 * 网络状态工具类
 */
public class NetUtils {

    /**
     * 用应用实例判断网络是否连接
     */
    public static boolean isConnected() {
        return isNetworkConnected(ApplicationController.getInstance());
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context, for example before the application instance exists, counts as offline.
        if (context == null) {
            return false;
        }
        return AppUtil.isNetworkAvailable(context.getApplicationContext());
    }
}
