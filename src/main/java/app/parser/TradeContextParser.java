package app.parser;

import android.net.Uri;

import cn.gallemex.mcs.android.bean.DcepTradeContext;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class TradeContextParser {
    private static final String LOG_TAG = "DcepPayJsonUtil";

    /**
     * Prefers resultInfo, then payStatusDesc, then message, and returns "" when the JSON has none
     * of them. Text that is not JSON is returned unchanged, so "timeout" yields "timeout".
     */
    public static String parseResultMessage(String result) {
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultInfo = jsonObject.optString("resultInfo");
            if (!StringUtils.isEmpty(resultInfo)) {
                return resultInfo;
            }
            String payStatusDesc = jsonObject.optString("payStatusDesc");
            if (!StringUtils.isEmpty(payStatusDesc)) {
                return payStatusDesc;
            }
            return jsonObject.optString("message");
        } catch (JSONException ignored) {
        }
        return result;
    }

    public static DcepTradeContext parseTradeContext(String result) {
        DcepTradeContext context = new DcepTradeContext();
        if (StringUtils.isEmpty(result)) {
            return context;
        }

        // Trimming before the prefix checks means leading whitespace does not stop a URL or JSON
        // object from being recognised.
        String trimmed = result.trim();
        if (trimmed.startsWith("dcep://")) {
            context.setWakeUrl(trimmed);
            fillFromWakeUrl(context, trimmed);
            return context;
        }

        // Malformed JSON is only logged. The context is returned without any of the fields set.
        if (trimmed.startsWith("{")) {
            try {
                fillFromJson(context, new JSONObject(trimmed));
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, "parseTradeResult json error " + e.getMessage());
            }
            return context;
        }

        // Any other text is stored as the wake URL without reading query parameters from it.
        context.setWakeUrl(trimmed);
        return context;
    }

    /**
     * Unlike parseTradeContext, this method throws JSONException when the input is not JSON. Any
     * resultCode other than "0000" returns an empty context.
     */
    public static DcepTradeContext parseTradeResult(String result) throws JSONException {
        DcepTradeContext context = new DcepTradeContext();
        JSONObject object = new JSONObject(result);
        if (!"0000".equals(object.optString("resultCode"))) {
            return context;
        }
        Object data = object.opt("result");
        if (data instanceof JSONObject) {
            fillFromJson(context, (JSONObject) data);
        } else if (data != null && data != JSONObject.NULL) {
            copyTradeInfo(context, parseTradeContext(String.valueOf(data)));
        }
        return context;
    }

    private static void fillFromJson(DcepTradeContext context, JSONObject dataObj) {
        if (dataObj == null) {
            return;
        }

        // The wake URL is taken from wakeAppUrl, then wakeUrl, then url, using the first non-empty
        // value.
        String wakeUrl = dataObj.optString("wakeAppUrl");
        if (StringUtils.isEmpty(wakeUrl)) {
            wakeUrl = dataObj.optString("wakeUrl");
        }
        if (StringUtils.isEmpty(wakeUrl)) {
            wakeUrl = dataObj.optString("url");
        }
        if (!StringUtils.isEmpty(wakeUrl)) {
            context.setWakeUrl(wakeUrl);
            // URL parameters are applied at this point, before the JSON keys below. A non-empty
            // JSON payMerTranNo or merTradeDate therefore overwrites the value taken from the URL.
            fillFromWakeUrl(context, wakeUrl);
        }

        String payMerTranNo = optFirstString(dataObj,
                "payMerTranNo",
                "pay_mer_tran_no",
                "merTranNo",
                "orderNo",
                "payOrderNo",
                "outTradeNo");
        if (!StringUtils.isEmpty(payMerTranNo)) {
            context.setPayMerTranNo(payMerTranNo);
        }
        String merTradeDate = optFirstString(dataObj,
                "merTradeDate",
                "mer_trade_date",
                "tradeDate",
                "orderDate");
        // recv_date is only a fallback and is cut to its first 8 characters. For example,
        // "12345678901" becomes "12345678".
        if (StringUtils.isEmpty(merTradeDate)) {
            merTradeDate = trimToDate8(optFirstString(dataObj,
                    "recv_date",
                    "recvDate"));
        }
        if (!StringUtils.isEmpty(merTradeDate)) {
            context.setMerTradeDate(merTradeDate);
        }
        LogUtils.i(LOG_TAG, "fillTradeContextFromJson payMerTranNo=" + context.getPayMerTranNo() + " merTradeDate=" + context.getMerTradeDate() + " settle_state=" + dataObj.optString("settle_state"));
    }

    private static void fillFromWakeUrl(DcepTradeContext context, String wakeUrl) {
        if (context == null || StringUtils.isEmpty(wakeUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(wakeUrl);
            // Each field is filled only while still empty, so values set earlier are kept.
            // getQueryParameter returns null for an absent key, and firstNonEmpty then yields "".
            if (StringUtils.isEmpty(context.getPayMerTranNo())) {
                context.setPayMerTranNo(firstNonEmpty(
                        uri.getQueryParameter("payMerTranNo"),
                        uri.getQueryParameter("pay_mer_tran_no"),
                        uri.getQueryParameter("merTranNo"),
                        uri.getQueryParameter("orderNo"),
                        uri.getQueryParameter("payOrderNo")));
            }
            if (StringUtils.isEmpty(context.getMerTradeDate())) {
                context.setMerTradeDate(firstNonEmpty(
                        uri.getQueryParameter("merTradeDate"),
                        uri.getQueryParameter("tradeDate"),
                        uri.getQueryParameter("orderDate")));
            }
        } catch (Exception e) {
            // Any parse failure is logged and leaves the context as it was.
            LogUtils.e(LOG_TAG, "fillTradeContextFromWakeUrl error " + e.getMessage());
        }
    }

    /**
     * Only non-empty source fields overwrite the target, so empty values never erase what the
     * target already holds.
     */
    private static void copyTradeInfo(DcepTradeContext target, DcepTradeContext source) {
        if (target == null || source == null) {
            return;
        }
        if (!StringUtils.isEmpty(source.getWakeUrl())) {
            target.setWakeUrl(source.getWakeUrl());
        }
        if (!StringUtils.isEmpty(source.getPayMerTranNo())) {
            target.setPayMerTranNo(source.getPayMerTranNo());
        }
        if (!StringUtils.isEmpty(source.getMerTradeDate())) {
            target.setMerTradeDate(source.getMerTradeDate());
        }
    }

    /**
     * Returns the first non-empty value among the keys, trimmed, or "" when none has one.
     */
    private static String optFirstString(JSONObject object, String... keys) {
        if (object == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            String value = object.optString(key);
            if (!StringUtils.isEmpty(value)) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Returns the first value that StringUtils treats as non-empty, trimmed, or "" when there is
     * none.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!StringUtils.isEmpty(value)) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Values of 8 characters or fewer are returned trimmed but otherwise unchanged.
     */
    private static String trimToDate8(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        value = value.trim();
        return value.length() >= 8 ? value.substring(0, 8) : value;
    }

    /**
     * Works in two stages. First it looks for substrings in the upper-cased raw text, so
     * "pay_failed" matches "FAIL". If no substring matches, the text is parsed as JSON and its
     * state field is compared exactly. For example, {"status":"paying"} contains none of the
     * substrings but yields "PAYING" and returns true. "SUCCESS" is not JSON, so it returns false.
     */
    public static boolean isPayFailed(String settleState) {
        if (StringUtils.isEmpty(settleState)) {
            return false;
        }
        String value = settleState.trim().toUpperCase(Locale.CHINA);
        if (value.contains("FAIL")
                || value.contains("CLOSED")
                || value.contains("CANCEL")
                || value.contains("UNPAID")
                || value.contains("NOTPAY")
                || value.contains("PROCESSING")) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(settleState);
            String state = extractSettleState(jsonObject);
            if (StringUtils.isEmpty(state)) {
                return false;
            }
            state = state.toUpperCase(Locale.CHINA);
            return "FAIL".equals(state)
                    || "FAILED".equals(state)
                    || "CLOSED".equals(state)
                    || "CANCEL".equals(state)
                    || "UNPAID".equals(state)
                    || "NOTPAY".equals(state)
                    || "PROCESSING".equals(state)
                    || "PAYING".equals(state);
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * Reads the state from settle_state, settleState, payStatus, status, tradeState or payResult,
     * using the first non-empty one.
     */
    private static String extractSettleState(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        return optFirstString(jsonObject,
                "settle_state",
                "settleState",
                "payStatus",
                "status",
                "tradeState",
                "payResult");
    }

    /**
     * Formats the current date as 8 digits (yyyyMMdd) in the device's default time zone, the same
     * shape that trimToDate8 produces.
     */
    public static String todayDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
