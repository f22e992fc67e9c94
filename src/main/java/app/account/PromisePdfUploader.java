/*
 * Posts customer lookups and confirmation/promise uploads for the transfer business, and reports
 * each reply to the handler. queryCustomerInfo and upload send form parameters, and
 * uploadConfirmation sends a JSON body built by the caller. All three pass a null request tag. One
 * ReplyCallback class reads every reply, and its asMap flag decides whether resultData is turned
 * into a HashMap (the customer lookup) or read as text (the uploads).
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import app.http.ApiClient;
import app.http.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过户业务的确认书、承诺书上传及客户信息查询。结果发给 handler：what = 0 成功、1 失败，arg1 为调用方传入的值
 * （upload 为 2），失败时 obj 为错误文字。上传成功时 obj 为服务器保存的文件名。
 */
public class PromisePdfUploader {
    private Context context;
    private Handler handler;

    public PromisePdfUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 查询过户客户的信息，成功时 obj 为 resultData 各字段组成的 Map（S_CID、S_HM、S_DZ……、customerId）。
     */
    public void queryCustomerInfo(String customerId, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("customerId", customerId);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // asMap = true, so a successful lookup sends a HashMap of the resultData fields.
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/queryCustomerInfo",
                new ReplyCallback(messageArg, true), null);
    }

    /**
     * 上传确认书（调用方拼好的 JSON 文本）。
     */
    public void uploadConfirmation(String json, final int messageArg) {
        // The JSON text is sent as given; nothing is added to it here.
        new ApiClient().postJsonBody(json, "https://api.example/v1/residentService/uploadConfirmation",
                new ReplyCallback(messageArg, false), null);
    }

    /**
     * 上传承诺书，内容与承诺书页面显示的一致。
     */
    public void upload(JMStateBeen stateBean) {
        Map<String, String> parames = new HashMap<>();
        // Every value comes from stateBean, except gasAddress, which
        // StringUtils.getCompanyFromCode derives from the company code.
        parames.put("companyCode", stateBean.getmCompanyCode());
        parames.put("yesorno", stateBean.getmYesOrNo());
        parames.put("name", stateBean.getmGasName());
        parames.put("address", stateBean.getmGasAddress());
        parames.put("number", stateBean.getmCustomerId());
        parames.put("gasAddress", StringUtils.getCompanyFromCode(stateBean.getmCompanyCode()));
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // upload takes no messageArg, so its results always carry arg1 = 2.
        new ApiClient().postFormParams(parames, "https://api.example/v1/residentService/uploadPromise",
                new ReplyCallback(2, false), null);
    }

    /**
     * {resultCode, resultInfo, resultData}："0000" 成功，obj 为 resultData（Map 或文件名）。
     */
    private class ReplyCallback implements ResultCallback {
        private int messageArg;
        private boolean asMap;

        ReplyCallback(int messageArg, boolean asMap) {
            this.messageArg = messageArg;
            this.asMap = asMap;
        }

        @Override
        public void onSuccess(Object responseObj) {
            String jsonString = (String) responseObj;
            LogUtils.i(jsonString);
            // arg1 is set first, so every outcome carries the caller's value.
            Message message = handler.obtainMessage();
            message.arg1 = messageArg;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if ("0000".equals(jsonObject.getString("resultCode"))) {
                    if (asMap) {
                        // getJSONObject throws when resultData is missing or is not an object, so
                        // such a "0000" reply ends in the catch as what 1.
                        JSONObject data = jsonObject.getJSONObject("resultData");
                        HashMap<String, String> map = new HashMap<>();
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString stores every value as text, so the map holds only strings
                            // whatever their JSON type.
                            map.put(key, data.optString(key));
                        }
                        message.obj = map;
                    } else {
                        // Throws into the catch when a "0000" reply has no resultData.
                        message.obj = jsonObject.getString("resultData");
                    }
                    // what is set only after obj is built, so an exception on the way leaves the
                    // message as a failure.
                    message.what = 0;
                } else {
                    message.what = 1;
                    message.obj = jsonObject.has("resultInfo") ? jsonObject.getString("resultInfo") : null;
                }
            } catch (JSONException e) {
                // Covers bad JSON, a missing resultCode and missing resultData on success.
                message.what = 1;
                message.obj = context.getString(R.string.does_not_call_service);
            }
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(OkHttpException error) {
            String errorStr = error.getErrorMessage();
            LogUtils.i("error = " + errorStr);
            Message message = handler.obtainMessage();
            message.arg1 = messageArg;
            message.what = 1;
            // An empty transport error text is replaced by the generic network_error string.
            message.obj = !StringUtils.isEmpty(errorStr) ? errorStr : context.getResources().getString(R.string.network_error);
            handler.sendMessage(message);
        }
    }
}
