// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
// There is no Alipay to pay in: payV2 answers "not paid" (resultStatus "6001", cancelled by the
// user). Only a test's own call to setNextResultStatus("9000") makes the next answer "paid".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 用户中途取消 */
    private static final String STATUS_CANCELLED = "6001";

    private static String nextResultStatus;
    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the resultStatus of the next payV2 answer ("9000" = paid); one answer only. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Test hook: the order string of the last payV2 call, or null. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * showPayLoading and the activity go unused and nothing opens; the real payV2 runs Alipay's
     * pay flow and blocks until it ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            status = nextResultStatus != null ? nextResultStatus : STATUS_CANCELLED;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
