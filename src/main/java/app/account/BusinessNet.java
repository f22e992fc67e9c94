/*
 * Sends resident-service requests and turns each reply into a single handler Message. The requests
 * cover the identity check, real-name lookup, face-verification order, order status and contract
 * submission. Most calls post form parameters; submitContract instead posts a JSON body built by
 * toJson. Plain replies go through ReplyCallback, and identity replies go through IdMsgCallback,
 * whose check flag chooses between the codes of checkUser and those of requestUserIdMsg. Both
 * callbacks share sendFailure for transport errors. Every request uses the same requestTag, and
 * every message goes to the handler given at construction.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import app.http.ApiClient;
import app.http.ResultCallback;
import helper.AppInfo;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居民业务办理：实名信息、认证订单、业务单状态和合同提交。结果发给 handler：what = 0 成功、1 失败，
 * arg1 为调用方传入的值，失败时 obj 为错误文字。checkUser 另有：未实名 what 1 且 arg2 = 1，
 * 版本过低 what 3；requestUserIdMsg 查不到实名信息时 what = -1。
 */
public class BusinessNet {
    /**
     * context only supplies error strings; handler receives every result; requestTag is passed to
     * every post.
     */
    private Context context;
    private Handler handler;
    private String requestTag;

    public BusinessNet(Context context, Handler handler, String requestTag) {
        this.context = context;
        this.handler = handler;
        this.requestTag = requestTag;
    }

    /**
     * 办理业务前验证用户：已实名则 obj 为 UserIDMsgBeen。回复码 "0001" 为未实名，"0002" 为需要升级应用。
     */
    public void checkUser(final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        // The app's versionCode is sent so that the server can answer with "0002" when the app is
        // too old.
        parames.put("versionCode", AppInfo.versionCode + "");
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // check = true gives the checkUser reading of the reply: arg2 = 1 when not real-named, and
        // what 3 for "0002".
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/checkUser",
                new IdMsgCallback(messageArg, true), requestTag);
    }

    /**
     * Same as checkUser.
     */
    public void verifyUser(int messageArg) {
        checkUser(messageArg);
    }

    /**
     * 查询实名信息，成功时 obj 为 UserIDMsgBeen；回复码 "0001" 或没有 resultData 时 what = -1。
     */
    public void requestUserIdMsg(final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // check = false makes a missing identity come back as what -1 instead of what 1 with arg2
        // = 1.
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/queryUserIdMsg",
                new IdMsgCallback(messageArg, false), requestTag);
    }

    /**
     * 提交身份认证（刷脸）完成的订单号。
     */
    public void submitOrderNo(String orderNo, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("orderNo", orderNo);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/submitOrderNo",
                new ReplyCallback(messageArg), requestTag);
    }

    /**
     * 查询业务单状态。
     */
    public void requestOrderStatus(String svrOrderCode, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("svrOrderCode", svrOrderCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/queryOrderStatus",
                new ReplyCallback(messageArg), requestTag);
    }

    /**
     * Same as requestOrderStatus.
     */
    public void getOrder(String svrOrderCode, int messageArg) {
        requestOrderStatus(svrOrderCode, messageArg);
    }

    /**
     * 提交合同信息。personal 为 true 时乙方没有填写单位信息（个人）。
     */
    public void submitContract(HashMap<String, String> map, Boolean personal, String label, final int messageArg) {
        // Works on a copy, so the keys added below do not change the caller's map; a null map
        // throws here.
        HashMap<String, String> parames = new HashMap<>(map);
        parames.put("label", label);
        // A null personal becomes the text "null", because String.valueOf takes the Object
        // overload.
        parames.put("personal", String.valueOf(personal));
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // keepEmpty = true, so fields the user left empty are still sent, as "".
        new ApiClient().postJsonBody(toJson(parames, true), "https://api.example/v1/residentService/submitContract",
                new ReplyCallback(messageArg), requestTag);
    }

    /**
     * 合同提交完成。
     */
    public void submitContractEnd(String svrOrderCode, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("svrOrderCode", svrOrderCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/submitContractEnd",
                new ReplyCallback(messageArg), requestTag);
    }

    /**
     * 把 map 转成 JSON 文本。keepEmpty 为 true 时空值写成 ""，为 false 时跳过空值。
     */
    public static String toJson(HashMap<String, String> map, boolean keepEmpty) {
        // Builds the object key by key; the order of keys follows the HashMap's iteration order.
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // With keepEmpty false, {a:"1", b:""} becomes {"a":"1"}; with true it becomes
                // {"a":"1","b":""}.
                if (!StringUtils.isEmpty(entry.getValue())) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } else if (keepEmpty) {
                    jsonObject.put(entry.getKey(), "");
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the entries added before it are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Shared by both callbacks so that transport errors look the same for every request: what 1,
     * the caller's arg1, and the error text or the network_error string.
     */
    private void sendFailure(int messageArg, OkHttpException error) {
        String errorStr = error.getErrorMessage();
        LogUtils.i("error = " + errorStr);
        Message message = handler.obtainMessage();
        message.arg1 = messageArg;
        message.what = 1;
        message.obj = !StringUtils.isEmpty(errorStr) ? errorStr : context.getResources().getString(R.string.network_error);
        handler.sendMessage(message);
    }

    /**
     * {resultCode, resultInfo[, resultData]}："0000" 成功，obj 为 resultData（没有时为 null）。
     */
    private class ReplyCallback implements ResultCallback {
        private int messageArg;

        ReplyCallback(int messageArg) {
            this.messageArg = messageArg;
        }

        @Override
        public void onSuccess(Object responseObj) {
            String jsonString = (String) responseObj;
            LogUtils.i(jsonString);
            // arg1 is set before parsing, so every outcome carries the caller's value.
            Message message = handler.obtainMessage();
            message.arg1 = messageArg;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if ("0000".equals(jsonObject.getString("resultCode"))) {
                    message.what = 0;
                    // obj is always a String or null here; callers parse any structured resultData
                    // themselves.
                    message.obj = jsonObject.has("resultData") ? jsonObject.getString("resultData") : null;
                } else {
                    message.what = 1;
                    // A failure without resultInfo is sent with obj null.
                    message.obj = jsonObject.has("resultInfo") ? jsonObject.getString("resultInfo") : null;
                }
            } catch (JSONException e) {
                message.what = 1;
                // Covers a body that is not JSON and a reply without resultCode.
                message.obj = context.getString(R.string.does_not_call_service);
            }
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(OkHttpException error) {
            sendFailure(messageArg, error);
        }
    }

    /**
     * 实名信息的回复：resultData 为 UserIDMsgBeen 的各字段。
     */
    private class IdMsgCallback implements ResultCallback {
        private int messageArg;
        /**
         * true for checkUser, false for requestUserIdMsg; it only changes how the no-identity and
         * "0002" codes are reported.
         */
        private boolean check;

        IdMsgCallback(int messageArg, boolean check) {
            this.messageArg = messageArg;
            this.check = check;
        }

        @Override
        public void onSuccess(Object responseObj) {
            String jsonString = (String) responseObj;
            LogUtils.i(jsonString);
            Message message = handler.obtainMessage();
            message.arg1 = messageArg;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String resultCode = jsonObject.getString("resultCode");
                String resultInfo = jsonObject.has("resultInfo") ? jsonObject.getString("resultInfo") : null;
                // optJSONObject gives null when resultData is absent or is not an object, so
                // neither case throws.
                JSONObject resultData = jsonObject.optJSONObject("resultData");
                // Only "0000" with a non-empty resultData counts as found. "0000" with {} or no
                // data, and "0001", fall into the no-identity branch, and other codes fall through
                // to the branches below.
                if ("0000".equals(resultCode) && resultData != null && resultData.length() > 0) {
                    message.what = 0;
                    // Gson maps the fields of resultData onto UserIDMsgBeen by name.
                    message.obj = new Gson().fromJson(resultData.toString(), UserIDMsgBeen.class);
                } else if ("0000".equals(resultCode) || "0001".equals(resultCode)) {
                    // 没有实名信息
                    if (check) {
                        message.what = 1;
                        // arg2 = 1 separates "not real-named" from the other what 1 failures that
                        // checkUser can send.
                        message.arg2 = 1;
                    } else {
                        message.what = -1;
                    }
                    // Only a "0001" reply carries the server's text; a "0000" reply with no data
                    // sends obj null.
                    message.obj = "0001".equals(resultCode) ? resultInfo : null;
                } else if (check && "0002".equals(resultCode)) {
                    message.what = 3;
                    message.obj = resultInfo;
                } else {
                    message.what = 1;
                    message.obj = resultInfo;
                }
            } catch (JSONException e) {
                message.what = 1;
                // Covers bad JSON and a missing resultCode; the check flag does not change this
                // case.
                message.obj = context.getString(R.string.does_not_call_service);
            }
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(OkHttpException error) {
            sendFailure(messageArg, error);
        }
    }
}
