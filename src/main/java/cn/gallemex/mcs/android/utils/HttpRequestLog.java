/*
 * Each method reads LogUtils.LOG_OPEN_DEBUG on every call and returns at once when it is false.
 * Request lines start with ">>>" and result lines with "<<<", so request and result lines can be
 * matched by method and URL under the one tag.
 */
package cn.gallemex.mcs.android.utils;

import android.util.Log;

/**
 * HTTP 请求日志：记录请求 URL/参数、状态码、耗时、响应体。
 * 仅在 {@link LogUtils#LOG_OPEN_DEBUG} 为 true 时输出。
 * Tag: "HttpLog"，过滤 logcat 可用 "adb logcat HttpLog:I *:S"
 */
public final class HttpRequestLog {

    public static final String TAG = "HttpLog";

    private HttpRequestLog() {}

    /** 请求发起：METHOD url，以及可选的 params 摘要 */
    public static void request(String method, String url, Object tag, String paramsSummary) {
        if (!LogUtils.LOG_OPEN_DEBUG) return;
        StringBuilder sb = new StringBuilder();
        // Method POST, url /login and tag 3 give ">>> POST /login | tag=3". A null tag omits the
        // suffix, and params get a second line only when non-empty.
        sb.append(">>> ").append(method).append(" ").append(url);
        if (tag != null) sb.append(" | tag=").append(tag);
        Log.i(TAG, sb.toString());
        if (!StringUtils.isEmpty(paramsSummary)) {
            Log.i(TAG, "params=" + paramsSummary);
        }
    }

    /** 请求成功：状态码、耗时、响应体 */
    public static void response(String method, String url, int statusCode, long costMs, String bodySummary) {
        if (!LogUtils.LOG_OPEN_DEBUG) return;
        // Status 200 with costMs 35 for GET /list gives "<<< 200 GET /list (35ms)".
        Log.i(TAG, "<<< " + statusCode + " " + method + " " + url + " (" + costMs + "ms)");
        if (!StringUtils.isEmpty(bodySummary)) {
            Log.i(TAG, "response=" + bodySummary);
        }
    }

    /** 请求失败：例外或错误信息 */
    public static void failure(String method, String url, String message) {
        if (!LogUtils.LOG_OPEN_DEBUG) return;
        // Logged at error level, unlike the info-level lines above.
        Log.e(TAG, "<<< FAIL " + method + " " + url + " | " + message);
    }
}
