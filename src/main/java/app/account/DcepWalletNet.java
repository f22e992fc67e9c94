/*
 * Runs two digital-currency wallet requests, the bound-wallet query and the wake-app URL query,
 * and posts each result to one Handler. Both public methods log their parameters and call
 * sendRequest, which posts the form, logs the request, response or failure, and routes a reply
 * body to the matching private handle method. Transport failures go to handleRequestFailure
 * instead. Every message uses what=0 for success and what=1 for failure, with the caller's
 * requestArg in arg1. Only transport failures also set arg2, to 101 for the wallet query or 102
 * for the wake URL.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.DcepTradeContext;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.HttpRequestLog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.ApiClient;
import app.parser.TradeContextParser;
import app.parser.WalletJsonParser;
import app.pay.PayFlowLogger;

// DCEP 钱包网络层，只负责接口请求、解析与 handler 回调。
public class DcepWalletNet {
    /**
     * The single destination for every message. It is dereferenced without a null check.
     */
    private final Handler handler;

    public DcepWalletNet(Handler handler) {
        this.handler = handler;
    }

    public void queryBindWalletResult(int requestArg, String companyCode, String requestTag) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        // The scene value selects the query type on the shared digitalCurrency API; this call
        // sends BIND_QUERY.
        params.put("scene", "BIND_QUERY");
        PayFlowLogger.logApiParams("S04_查询绑定钱包→请求", "https://api.utility.example/v1/pay/digitalCurrency/queryBindWalletResult", mapToJson(params));
        sendRequest("queryBindWalletResult", "https://api.utility.example/v1/pay/digitalCurrency/queryBindWalletResult", params, requestArg, 101, requestTag, new ResultCallback() {
            @Override
            public void onResult(int arg, String body) {
                handleBindWalletSuccess(arg, body);
            }
        });
    }

    public void queryWakeAppUrl(int requestArg, String companyCode, String returnUrl, String requestTag) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("scene", "WAKE_APP_URL");
        // returnUrl is sent only when it is non-empty; otherwise the key is omitted from the form.
        if (!StringUtils.isEmpty(returnUrl)) {
            params.put("returnUrl", returnUrl);
        }
        PayFlowLogger.logApiParams("S12_wakeAppUrl→请求", "https://api.utility.example/v1/pay/digitalCurrency/wakeAppUrl", mapToJson(params));
        sendRequest("queryWakeAppUrl", "https://api.utility.example/v1/pay/digitalCurrency/wakeAppUrl", params, requestArg, 102, requestTag, new ResultCallback() {
            @Override
            public void onResult(int arg, String body) {
                handleWakeAppUrlSuccess(arg, body);
            }
        });
    }

    /**
     * optString returns "" for a missing resultCode, so a reply without one takes the failure
     * branch. On "0000", WalletJsonParser builds the wallet list that becomes obj.
     */
    private void handleBindWalletSuccess(int requestArg, String body) {
        Message message = handler.obtainMessage();
        message.arg1 = requestArg;
        try {
            JSONObject json = new JSONObject(body);
            String resultCode = json.optString("resultCode");
            if (!"0000".equals(resultCode)) {
                String resultInfo = json.optString("resultInfo");
                PayFlowLogger.logErrorMessage("S05_查询绑定钱包→响应", "resultCode=" + resultCode + " resultInfo=" + resultInfo);
                message.what = 1;
                // Falls back to a fixed Chinese message when the server's resultInfo is empty.
                message.obj = StringUtils.isEmpty(resultInfo) ? "查询绑定钱包失败" : resultInfo;
            } else {
                // The cost argument is 0L here; the real elapsed time is logged by HttpRequestLog
                // in sendRequest.
                PayFlowLogger.logApiCost("S05_查询绑定钱包→响应",
                        "https://api.utility.example/v1/pay/digitalCurrency/queryBindWalletResult", 0L, body);
                List<?> walletList = WalletJsonParser.parseBindWalletList(body);
                message.what = 0;
                message.obj = walletList;
                LogUtils.i("DcepWalletNet", "handleBindWalletSuccess binded size=" + walletList.size());
            }
        } catch (JSONException e) {
            LogUtils.e("DcepWalletNet", "handleBindWalletSuccess parse error " + e.getMessage());
            message.what = 1;
            message.obj = "钱包数据解析失败";
        }
        handler.sendMessage(message);
    }

    /**
     * Success is decided by a non-empty wake URL from TradeContextParser rather than by
     * resultCode. An empty URL sends what=1 with the server's resultInfo or a fixed fallback.
     */
    private void handleWakeAppUrlSuccess(int requestArg, String body) {
        Message message = handler.obtainMessage();
        message.arg1 = requestArg;
        try {
            DcepTradeContext tradeResult = TradeContextParser.parseTradeResult(body);
            if (StringUtils.isEmpty(tradeResult.getWakeUrl())) {
                String resultInfo = WalletJsonParser.parseResultInfo(body);
                if (StringUtils.isEmpty(resultInfo)) {
                    resultInfo = "获取数字人民币支付链接失败";
                }
                message.what = 1;
                PayFlowLogger.logErrorMessage("S13_wakeAppUrl→响应", resultInfo + " body=" + body);
                message.obj = resultInfo;
            } else {
                PayFlowLogger.logApiCost("S13_wakeAppUrl→响应",
                        "https://api.utility.example/v1/pay/digitalCurrency/wakeAppUrl", 0L, body);
                message.what = 0;
                message.obj = tradeResult;
            }
        } catch (JSONException e) {
            LogUtils.e("DcepWalletNet", "handleWakeAppUrlSuccess parse error " + e.getMessage());
            message.what = 1;
            message.obj = "支付链接解析失败";
        }
        handler.sendMessage(message);
    }

    /**
     * messageCode is used only on the failure path, as arg2. The start time is taken just before
     * posting so that the logged duration covers the round trip.
     */
    private void sendRequest(final String tag, final String url, final Map<String, String> params,
                             final int requestArg, final int messageCode,
                             final String requestTag, final ResultCallback callback) {
        String paramsJson = mapToJson(params);
        HttpRequestLog.request("POST", url, "DcepWalletNet#" + tag, paramsJson);
        final long start = System.currentTimeMillis();
        // Fully qualified because the nested private ResultCallback below shares this simple name.
        new ApiClient().postFormParams(params, url, new app.http.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // A null reply becomes "", which the handle methods then fail to parse as JSON and
                // report as what=1.
                String body = responseObj == null ? "" : String.valueOf(responseObj);
                HttpRequestLog.response("POST", url, 200, System.currentTimeMillis() - start, body);
                callback.onResult(requestArg, body);
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorMessage = error == null ? "unknown error" : error.getErrorMsg();
                HttpRequestLog.failure("POST", url, errorMessage);
                // The failure log stage is chosen by tag: "queryBindWalletResult" contains "Bind"
                // and logs under S05, while "queryWakeAppUrl" logs under S13.
                PayFlowLogger.logApiError(tag.contains("Bind") ? "S05_查询绑定钱包→响应" : "S13_wakeAppUrl→响应", url, errorMessage);
                handleRequestFailure(requestArg, messageCode, errorMessage);
            }
        }, requestTag);
    }

    private void handleRequestFailure(int requestArg, int code, String error) {
        LogUtils.e("DcepWalletNet", "request fail msgType=" + code + " error=" + error);
        // obtainMessage(1) presets what=1. obj stays null when the error text is empty.
        Message message = handler.obtainMessage(1);
        message.arg1 = requestArg;
        message.arg2 = code;
        if (!StringUtils.isEmpty(error)) {
            message.obj = error;
        }
        handler.sendMessage(message);
    }

    /**
     * Builds a JSON string only for logging. A null map gives "{}", and a JSONException falls back
     * to the map's toString.
     */
    private String mapToJson(Map<String, String> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object.toString();
        }
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogUtils.e("DcepWalletNet", "mapToJson error " + e.getMessage());
            return String.valueOf(map);
        }
        return object.toString();
    }

    /**
     * Lets sendRequest hand a reply body and the caller's requestArg to the matching private
     * handler.
     */
    private interface ResultCallback {
        void onResult(int requestArg, String body);
    }
}
