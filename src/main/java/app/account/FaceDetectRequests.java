/*
 * Fetches signing parameters for a face-detection check and for an OCR check, and posts them to
 * the handler given at construction. Both methods follow one protocol: what=0 with the reply's
 * result fields copied into the message data bundle, or what=1 on failure with any text in obj,
 * and arg1 echoing the caller's messageArg. Each call uses a fresh ApiClient and reports
 * asynchronously through ResultCallback.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import app.http.ApiClient;
import app.http.ResultCallback;
import helper.AppInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectRequests {
    /**
     * Used only to look up the localized network-error string when a request fails without its own
     * error text.
     */
    private Context context;
    private Handler handler;

    public FaceDetectRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * userCode is sent as orderNo, and requestTag is handed to ApiClient together with the
     * callback.
     */
    public void queryFaceParams(String userCode, final String requestTag,final int messageArg) {

        Map<String, String> parames = new HashMap<String, String>();
        parames.put("orderNo", userCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        LogUtils.i("刷脸查询 = queryFaceParams");
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/detect/sdk/getFaceParams", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing resultCode throws into the catch and is reported as what=1 with no
                    // obj.
                    if ("0000".equals(jsonObject.getString("resultCode"))) {
                        message.what = 0;

                        // Every listed key must be present in result. One missing key throws,
                        // which turns the message into what=1 with obj unset, even though what was
                        // first set to 0.
                        JSONObject obj = jsonObject.getJSONObject("result");

                        String licence = obj.getString("licence");
                        String orderNo = obj.getString("orderNo");
                        String sign = obj.getString("sign");
                        String faceid = obj.getString("faceid");
                        String wbappid = obj.getString("wbappid");
                        String nonce = obj.getString("nonce");
                        String userCode = obj.getString("userCode");

                        // Message.getData creates an empty Bundle when the message has none, so
                        // these keys are written into the message's own data.
                        Bundle bundle = message.getData();
                        bundle.putString("licence", licence);
                        bundle.putString("orderNo", orderNo);
                        bundle.putString("sign", sign);
                        bundle.putString("faceid", faceid);
                        // wbappid is stored under the key appid here, while queryOcrSignParams
                        // keeps the key wbappid, so each reader must use its matching key.
                        bundle.putString("appid", wbappid);
                        bundle.putString("nonce", nonce);
                        bundle.putString("userCode", userCode);

                        message.setData(bundle);
                    } else {
                        message.what = 1;
                        message.obj = jsonObject.getString("resultInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 1;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
                // Prefers the client's own error text and falls back to the localized
                // network-error string when StringUtils.isEmpty says it is empty.
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, requestTag);

    }

    /**
     * The userCode argument only serves as the request tag. The form carries origin, timestamp and
     * the app's versionCode converted to a string.
     */
    public void queryOcrSignParams(String userCode,final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        parames.put("versionCode", AppInfo.versionCode + "");
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/detect/sdk/getOCRSignParams", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if ("0000".equals(jsonObject.getString("resultCode"))) {
                        message.what = 0;

                        // result must hold all six keys. A missing one throws, and the handler
                        // gets what=1 with obj unset.
                        JSONObject obj = jsonObject.getJSONObject("result");

                        String userCode = obj.getString("userCode");
                        String orderNo = obj.getString("orderNo");
                        String wbappid = obj.getString("wbappid");
                        String version = obj.getString("version");
                        String nonce = obj.getString("nonce");
                        String sign = obj.getString("sign");

                        // As in queryFaceParams, the bundle is the message's own lazily created
                        // data, and the keys keep the reply's names.
                        Bundle bundle = message.getData();
                        bundle.putString("userCode", userCode);
                        bundle.putString("orderNo", orderNo);
                        bundle.putString("wbappid", wbappid);
                        bundle.putString("version", version);
                        bundle.putString("nonce", nonce);
                        bundle.putString("sign", sign);

                        message.setData(bundle);
                    } else {
                        message.what = 1;
                        message.obj = jsonObject.getString("resultInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 1;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
                // Same fallback as the face request: the client's error text, or else the
                // localized network-error string.
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },userCode);

    }
}
