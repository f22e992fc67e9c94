/*
 * Formats payment-flow log lines as "step | message" under one shared tag, at info or error level.
 * The API helpers prefix the API name and pass request or response bodies through truncateBody,
 * which caps their length.
 */
package app.pay;

import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

/**
 * 数币支付链日志辅助方法
 */
public final class PayFlowLogger {

    private static final String TAG = "DCEP_PAY_FLOW";
    /**
     * Maximum number of body characters logged before the truncation marker is added.
     */
    private static final int MAX_BODY_LOG_LENGTH = 2000;

    public static void logApiParams(String step, String apiName, String params) {
        logInfoMessage(step, "API=" + apiName + " params=" + truncateBody(params));
    }

    /**
     * costMs is logged as passed in. Nothing is timed here.
     */
    public static void logApiCost(String step, String apiName, long costMs, String body) {
        logInfoMessage(step, "API=" + apiName + " costMs=" + costMs + " body=" + truncateBody(body));
    }

    public static void logApiError(String step, String apiName, String body) {
        logErrorMessage(step, "API=" + apiName + " error=" + truncateBody(body));
    }

    public static void logInfoMessage(String step, String message) {
        LogUtils.i(TAG, step + " | " + message);
    }

    public static void logErrorMessage(String step, String message) {
        LogUtils.e(TAG, step + " | " + message);
    }

    /**
     * A body StringUtils.isEmpty accepts logs as an empty string. Example: a 2500-character body
     * logs its first 2000 characters followed by "...(truncated)", while a 2000-character body
     * logs whole.
     */
    private static String truncateBody(String body) {
        if (StringUtils.isEmpty(body)) {
            return "";
        }
        return body.length() > MAX_BODY_LOG_LENGTH
                ? body.substring(0, MAX_BODY_LOG_LENGTH) + "...(truncated)"
                : body;
    }
}
