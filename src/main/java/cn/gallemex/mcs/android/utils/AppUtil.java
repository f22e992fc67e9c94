/*
 * Static helpers with no shared state except lastClickTime, which isFastDoubleClick reads and
 * writes under the class lock.
 */
package cn.gallemex.mcs.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import cn.gallemex.mcs.android.R;

/**
 * 应用工具类：尺寸换算、防重复点击、公司名称、网络状态
 */
public class AppUtil {

    /** 两次点击的最短间隔 */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; 0 means none yet, and one
     * value is shared by every caller.
     */
    private static long lastClickTime;

    /**
     * dp 转 px（四舍五入）
     */
    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 距上一次调用不足500毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        // Rejected clicks do not move lastClickTime, so the window counts from the last accepted
        // click: clicks at 1000, 1300 and 1600 ms give false, true, false.
        if (lastClickTime != 0 && interval >= 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 公司编码转公司名称，无法识别的编码返回 ""
     */
    public static String getCompanyName(Context context, String companyCode) {
        int res = 0;
        if ("SB".equals(companyCode)) {
            res = R.string.shibei;
        } else if ("PD".equals(companyCode)) {
            res = R.string.pudong;
        } else if ("CM".equals(companyCode)) {
            res = R.string.chongming;
        } else if ("DZ".equals(companyCode)) {
            res = R.string.dongzhou;
        } else if ("QP".equals(companyCode)) {
            res = R.string.qingpu;
        } else if ("JS".equals(companyCode)) {
            res = R.string.no_wallet;
        }
        // A null or unknown code leaves res at 0 and returns an empty string.
        return res == 0 ? "" : context.getString(res);
    }

    /**
     * 同 getCompanyName
     */
    public static String getCompanyFromCode(Context context, String companyCode) {
        return getCompanyName(context, companyCode);
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
