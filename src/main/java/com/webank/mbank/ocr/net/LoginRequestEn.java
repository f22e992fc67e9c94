/*
 * Sends the encrypted login request. requestExec puts only a millisecond timestamp in a
 * LoginRequestParam, serializes it with WeJson and encrypts that JSON with the given key through
 * RequestEncryptor. It then posts a RequestParamEn with the ciphertext and the caller's encrypted
 * AES key to the URL, and the reply reaches the callback as a LoginRequestEnResponse. An
 * encryption failure is logged, and the post goes ahead with a null requestBody.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.ocr.tools.RequestEncryptor;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.mbank.wejson.WeJson;
import com.webank.normal.net.BaseParam;
import com.webank.normal.tools.WLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequestEn {
    private static final String TAG = "LoginRequestEn";

    /**
     * 登录接口加密
     *
     * @param okHttp 网络请求框架
     * @param url 网络请求地址
     * @param sign 加密秘钥
     * @param cipherText 加密后的AES秘钥
     * @param callback 回调
     */
    public static void requestExec(WeOkHttp okHttp, String url, String sign, String cipherText,
                                   final WeReq.Callback<LoginRequestEnResponse> callback){
        RequestParamEn requestParamEn = new RequestParamEn();
        LoginRequestParam requestParam = new LoginRequestParam();
        // The timestamp is the only plaintext field, so calls made in different milliseconds
        // encrypt different bodies.
        requestParam.unixTimeStamp = String.valueOf(System.currentTimeMillis());
        // 将请求主体参与加密
        String requestString = new WeJson().toJson(requestParam);
        WLogger.d(TAG, "登录接口加密前参数：" + requestParam.toString());// log
        String encryRequest = null;
        try {
            // On failure encryRequest stays null and is posted that way.
            encryRequest = RequestEncryptor.getInstance().encrypt(requestString, sign);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "encry request failed:" + e.getMessage());
        }
        requestParamEn.requestBody = encryRequest; // 密文
        WLogger.d(TAG, "登录接口加密后参数："+ requestParamEn.requestBody);// log
        WLogger.d(TAG, "登录接口加密后AESKey："+ cipherText);// log
        // cipherText is sent unchanged next to the body that was encrypted with sign.
        requestParamEn.encryptedAESKey = cipherText;
        okHttp.post(url).body(requestParamEn).execute(callback);

    }

    /**
     * Type the callback is parameterized with; all four fields are Strings.
     */
    public static class LoginRequestEnResponse implements Serializable {
        public String code;
        public String msg;
        public String bizSeqNo;
        public String enMsg;
    }

    public static class RequestParamEn extends BaseParam {
        public String encryptedAESKey;
        public String requestBody;

        @Override
        public String toJson() {
            // Produces a JSON object with the two keys encryptedAESKey and requestBody.
            Map<String, String> param = new HashMap<>();
            param.put("encryptedAESKey", encryptedAESKey);
            param.put("requestBody", requestBody);

            JSONObject jsonObject = new JSONObject(param);
            return jsonObject.toString();
        }
    }

    static class LoginRequestParam {
        public String unixTimeStamp;

        @Override
        public String toString() {
            // Returns just the timestamp, so the log before encryption shows a bare number.
            return unixTimeStamp;
        }
    }

    /**
     * Every field is a String, including needAuth, so any check on it compares text rather than a
     * boolean.
     */
    public static class Result implements Serializable {
        public String code;
        public String msg;
        public String bizSeqNo;
        public String protocolName;
        public String protocolCorpName;
        public String needAuth;
        public String authProtocolVersion;
        public String csrfToken;
    }
}
