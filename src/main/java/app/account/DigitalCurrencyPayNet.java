/*
 * Places digital-currency payment orders and queries their results over HTTP, reporting each
 * outcome to a Handler. submitTrade and queryPayResult first check their inputs and the logged-in
 * user's token, and send a failure Message at once if any check fails. Otherwise they build a
 * parameter map and hand it to postRequest, which posts it through ApiClient and routes the reply
 * to handleTradeResponse or handleQueryResponse. Business bills take a separate branch with their
 * own fields and endpoint. Every Message has what 0 for success or 1 for failure and arg1 set to
 * the caller's arg; only early and network failures also set arg2, to 201 for trades or 202 for
 * queries.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;
import app.pay.PayFlowLogger;
import cn.gallemex.mcs.android.bean.PayOrderRequest;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.HttpRequestLog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数币支付下单
 */
public class DigitalCurrencyPayNet {

    /**
     * Sole receiver of result Messages; each validation failure and each network callback sends
     * one Message to it.
     */
    private final Handler handler;

    public DigitalCurrencyPayNet(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fields for a business bill: the work number, company and pay serial number under the
     * server's key names, plus the bank code trimmed, or empty when null.
     */
    private Map<String, String> buildBusinessParams(PayOrderRequest order, String bankCode) {
        Map<String, String> params = new HashMap<>();
        params.put("workNo", order.getWorkNo());
        params.put("company", order.getCompanyCode());
        params.put("I_HUAJIADH", order.getPaySerialNo());
        params.put("bankCode", bankCode == null ? "" : bankCode.trim());
        LogUtils.i("DcepPayNet", "buildBusinessTradeJsonParams workNo=" + order.getWorkNo()
                + " company=" + order.getCompanyCode()
                + " I_HUAJIADH=" + order.getPaySerialNo()
                + " bankCode=" + bankCode);
        return params;
    }

    /**
     * Fields for an ordinary trade. recordId is added only when non-empty, payment comes from
     * resolvePayment, scene and origin are fixed, and a fresh timestamp is taken on each call.
     */
    private Map<String, String> buildTradeParams(PayOrderRequest order, String bankCode) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", order.getCompanyCode());
        params.put("customerId", order.getCustomerId());
        if (!StringUtils.isEmpty(order.getRecordId())) {
            params.put("recordId", order.getRecordId());
        }
        params.put("totalAmount", order.getTotalAmount());
        String payment = resolvePayment(order);
        params.put("payment", payment);
        params.put("scene", "APP");
        params.put("origin", "Android");
        params.put("bankCode", bankCode == null ? "" : bankCode.trim());
        params.put("timestamp", StringUtils.getTimeStamp());
        LogUtils.i("DcepPayNet", "buildTradeJsonParams payment=" + payment
                + " customerId=" + order.getCustomerId()
                + " totalAmount=" + order.getTotalAmount()
                + " bankCode=" + bankCode);
        return params;
    }

    /**
     * A query succeeds only when resultCode is exactly "0000"; optString gives "" when the code is
     * missing, which counts as failure.
     */
    private void handleQueryResponse(int arg, String response) {
        Message message = handler.obtainMessage();
        message.arg1 = arg;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String resultCode = jsonObject.optString("resultCode");
            if (!"0000".equals(resultCode)) {
                String resultInfo = jsonObject.optString("resultInfo");
                PayFlowLogger.logErrorMessage("S17_查单→响应", "resultCode=" + resultCode + " resultInfo=" + resultInfo);
                message.what = 1;
                // Falls back to fixed text when resultInfo is empty, so obj is never empty on this
                // path.
                message.obj = StringUtils.isEmpty(resultInfo) ? "未查询到订单结果" : resultInfo;
            } else {
                PayFlowLogger.logApiCost("S17_查单→响应",
                        "https://pay.example/v1/pay/digitalCurrency/queryPayResult", 0L, response);
                message.what = 0;
                // obj is the result field as text, as produced by stringifyResult.
                message.obj = stringifyResult(jsonObject.opt("result"));
            }
        } catch (JSONException e) {
            // Malformed JSON becomes a failure carrying fixed text.
            LogUtils.e("DcepPayNet", "handleQuerySuccess parse error " + e.getMessage());
            message.what = 1;
            message.obj = "查单结果解析失败";
        }
        // Sent once, after whichever branch ran.
        handler.sendMessage(message);
    }

    /**
     * Follows the same rules as handleQueryResponse, with its own fallback texts. url is passed
     * only for logging, because trades post to two different endpoints.
     */
    private void handleTradeResponse(int arg, String response, String url) {
        Message message = handler.obtainMessage();
        message.arg1 = arg;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String resultCode = jsonObject.optString("resultCode");
            if (!"0000".equals(resultCode)) {
                String resultInfo = jsonObject.optString("resultInfo");
                PayFlowLogger.logErrorMessage("S11_trade下单→响应", "resultCode=" + resultCode + " resultInfo=" + resultInfo);
                message.what = 1;
                message.obj = StringUtils.isEmpty(resultInfo) ? "数币支付失败" : resultInfo;
            } else {
                String result = stringifyResult(jsonObject.opt("result"));
                PayFlowLogger.logApiCost("S11_trade下单→响应", url, 0L, response);
                message.what = 0;
                message.obj = result;
            }
        } catch (JSONException e) {
            LogUtils.e("DcepPayNet", "handleTradeSuccess parse error " + e.getMessage());
            message.what = 1;
            message.obj = "支付结果解析失败";
        }
        handler.sendMessage(message);
    }

    /**
     * Turns the map into JSON text for logging only; the request itself is sent as form params. A
     * null map gives "{}", and if put throws, the map's own toString, such as "{a=b}", is returned
     * instead.
     */
    private String mapToJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            LogUtils.e("DcepPayNet", "mapToJson error " + e.getMessage());
            return String.valueOf(params);
        }
        return jsonObject.toString();
    }

    private void postRequest(String logTag,
                             final String url,
                             Map<String, String> params,
                             final int arg,
                             final int msgType,
                             final boolean isTrade,
                             String requestTag) {
        String paramsJson = mapToJson(params);
        HttpRequestLog.request("POST", url, "DcepPayNet#" + logTag, paramsJson);
        // The start time is held in a final local so the callback can log the elapsed
        // milliseconds.
        final long startTime = System.currentTimeMillis();
        new ApiClient().postFormParams(params, url, new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // A null response becomes "", which then fails JSON parsing and is reported as a
                // parse failure.
                String responseText = responseObj == null ? "" : String.valueOf(responseObj);
                long cost = System.currentTimeMillis() - startTime;
                HttpRequestLog.response("POST", url, 200, cost, responseText);
                // isTrade chooses the handler, and with it the fallback texts and log step;
                // msgType is used only on the failure path.
                if (isTrade) {
                    handleTradeResponse(arg, responseText, url);
                } else {
                    handleQueryResponse(arg, responseText);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A null exception still produces a failure Message, with the text unknown error.
                String errorMsg = e == null ? "unknown error" : e.getErrorMessage();
                HttpRequestLog.failure("POST", url, errorMsg);
                PayFlowLogger.logApiError(isTrade ? "S11_trade下单→响应" : "S17_查单→响应", url, errorMsg);
                sendFailure(arg, msgType, errorMsg);
            }
        }, requestTag);
    }

    /**
     * Checks run in a fixed order: the null order first, so later getters are never called on
     * null, then the bank code, then login. All of them run before the business branch, so
     * business bills also need a token. Each failure sends what 1 with arg2 201 and stops.
     */
    public void submitTrade(int arg, PayOrderRequest order, String bankCode, String requestTag) {
        if (order == null) {
            sendFailure(arg, 201, "支付参数错误");
            return;
        }
        if (StringUtils.isEmpty(bankCode)) {
            sendFailure(arg, 201, "请选择银行钱包");
            return;
        }

        if (Constant.currentUser == null || StringUtils.isEmpty(Constant.currentUser.getToken())) {
            sendFailure(arg, 201, "请先登录");
            return;
        }

        // Business bills skip the company, customer and amount checks below and apply their own
        // instead.
        if (order.getPayBizType() == PayOrderRequest.BIZ_BUSINESS) {
            submitBusinessBill(arg, order, bankCode, requestTag);
            return;
        }

        if (StringUtils.isEmpty(order.getCompanyCode())) {
            sendFailure(arg, 201, "公司编号不能为空");
            return;
        }
        if (StringUtils.isEmpty(order.getCustomerId())) {
            sendFailure(arg, 201, "燃气户号不能为空");
            return;
        }
        if (StringUtils.isEmpty(order.getTotalAmount())) {
            sendFailure(arg, 201, "支付金额不能为空");
            return;
        }

        // The same map is logged as JSON and then posted as form params.
        Map<String, String> params = buildTradeParams(order, bankCode);
        PayFlowLogger.logApiParams("S10_trade下单→请求", "https://pay.example/v1/pay/digitalCurrencyBill/trade",
                mapToJson(params));
        postRequest("tradeBill",
                "https://pay.example/v1/pay/digitalCurrencyBill/trade",
                params,
                arg,
                201,
                true,
                requestTag);
    }

    /**
     * Polls the result of an earlier trade. All four fields and a login token must be present; the
     * first missing one sends what 1 with arg2 202, and no request is made.
     */
    public void queryPayResult(int arg, String companyCode, String payMerTranNo, String merTradeDate,
                               String payment, String requestTag) {
        if (StringUtils.isEmpty(companyCode)) {
            sendFailure(arg, 202, "公司编号不能为空");
            return;
        }
        if (StringUtils.isEmpty(payMerTranNo)) {
            sendFailure(arg, 202, "商户订单号不能为空");
            return;
        }
        if (StringUtils.isEmpty(merTradeDate)) {
            sendFailure(arg, 202, "交易日期不能为空");
            return;
        }
        if (StringUtils.isEmpty(payment)) {
            sendFailure(arg, 202, "支付类型不能为空");
            return;
        }
        if (Constant.currentUser == null || StringUtils.isEmpty(Constant.currentUser.getToken())) {
            sendFailure(arg, 202, "请先登录");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        // scene is fixed to TRADE_QUERY here, unlike APP for trades.
        params.put("scene", "TRADE_QUERY");
        params.put("payMerTranNo", payMerTranNo);
        params.put("merTradeDate", merTradeDate);
        params.put("payment", payment);
        LogUtils.i("DcepPayNet", "queryPayResult payMerTranNo=" + payMerTranNo
                + " merTradeDate=" + merTradeDate
                + " payment=" + payment);
        PayFlowLogger.logApiParams("S16_查单→请求", "https://pay.example/v1/pay/digitalCurrency/queryPayResult",
                mapToJson(params));
        postRequest("queryPayResult",
                "https://pay.example/v1/pay/digitalCurrency/queryPayResult",
                params,
                arg,
                202,
                false,
                requestTag);
    }

    /**
     * An explicit payment on the order wins; otherwise the biz type picks GAS, BUSI or RECHARGE.
     * Because submitTrade diverts business bills before buildTradeParams, only GAS or RECHARGE is
     * reached as a fallback from there.
     */
    private String resolvePayment(PayOrderRequest order) {
        if (!StringUtils.isEmpty(order.getPayment())) {
            return order.getPayment();
        }
        if (order.getPayBizType() == PayOrderRequest.BIZ_GAS) {
            return "GAS";
        }
        if (order.getPayBizType() == PayOrderRequest.BIZ_BUSINESS) {
            return "BUSI";
        }
        return "RECHARGE";
    }

    /**
     * Validates the work number, company and pay serial number in that order, then posts the
     * business parameters; the reply is handled as a trade with msgType 201.
     */
    private void submitBusinessBill(int arg, PayOrderRequest order, String bankCode, String requestTag) {
        if (StringUtils.isEmpty(order.getWorkNo())) {
            sendFailure(arg, 201, "工程编号不能为空");
            return;
        }
        if (StringUtils.isEmpty(order.getCompanyCode())) {
            sendFailure(arg, 201, "公司不能为空");
            return;
        }
        if (StringUtils.isEmpty(order.getPaySerialNo())) {
            sendFailure(arg, 201, "划价单号不能为空");
            return;
        }

        Map<String, String> params = buildBusinessParams(order, bankCode);
        PayFlowLogger.logApiParams("S10_trade下单→请求",
                "https://pay.example/v1/residentService/residentDigitalCurrencyPay", mapToJson(params));
        postRequest("tradeBusinessBill",
                "https://pay.example/v1/residentService/residentDigitalCurrencyPay",
                params,
                arg,
                201,
                true,
                requestTag);
    }

    /**
     * Returns "" for a missing or JSON-null result, the JSON text for an object, and
     * String.valueOf otherwise. For example, {"a":1} gives {"a":1} and the number 5 gives "5".
     */
    private String stringifyResult(Object resultObj) {
        if (resultObj == null || resultObj == JSONObject.NULL) {
            return "";
        }
        if (resultObj instanceof JSONObject) {
            return resultObj.toString();
        }
        return String.valueOf(resultObj);
    }

    /**
     * obtainMessage(1) sets what to 1, and arg2 carries msgType so the caller can tell which
     * operation failed. obj stays null when msg is empty.
     */
    private void sendFailure(int arg, int msgType, String msg) {
        LogUtils.e("DcepPayNet", "request fail error=" + msg);
        PayFlowLogger.logErrorMessage("S19_支付失败", "msgType=" + msgType + " error=" + msg);
        Message message = handler.obtainMessage(1);
        message.arg1 = arg;
        message.arg2 = msgType;
        if (!StringUtils.isEmpty(msg)) {
            message.obj = msg;
        }
        handler.sendMessage(message);
    }

}
