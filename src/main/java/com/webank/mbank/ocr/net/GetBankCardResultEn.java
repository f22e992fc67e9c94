/*
 * Builds and sends an encrypted bank card OCR upload. requestExec fills a BankCardRequestParam
 * with device info, order number, a millisecond timestamp and the image file as Base64, and
 * serializes it with WeJson. It encrypts that JSON with the given key through RequestEncryptor,
 * then wraps the ciphertext and the caller's encrypted AES key in a RequestParamEn and posts it to
 * the URL. Errors while reading the image or encrypting are logged and swallowed, so the post
 * still goes out with a null image or a null body. The reply reaches the callback as a
 * GetBankCardResultEnResponse.
 */
package com.webank.mbank.ocr.net;

import android.util.Base64;

import com.webank.mbank.ocr.tools.RequestEncryptor;
import com.webank.mbank.ocr.tools.Utils;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.mbank.wejson.WeJson;
import com.webank.normal.net.BaseParam;
import com.webank.normal.tools.WLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetBankCardResultEn {
    private static final String TAG = "GetIDCardResultEncode";

    /**
     * 银行卡OCR加密上传
     *
     * @param okHttp 网络请求框架
     * @param url 网络请求地址
     * @param sign 加密秘钥
     * @param cipherText 加密后的AES秘钥
     * @param imageUrl 本地的路径
     * @param callback 回调
     */
    public static void requestExec(WeOkHttp okHttp, String url, String sign, String cipherText, String imageUrl,
                                   final WeReq.Callback<GetBankCardResultEnResponse> callback){
        RequestParamEn requestParamEn = new RequestParamEn();
        BankCardRequestParam requestParam = new BankCardRequestParam();
        requestParam.deviceInfo = Param.getDeviceInfo();
        requestParam.orderNo = Param.getOrderNo();
        // Epoch milliseconds as a decimal string, read fresh on every call.
        requestParam.unixTimeStamp = String.valueOf(System.currentTimeMillis());
        try {
            // NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON string;
            // if the file cannot be read, base64String stays null.
            requestParam.base64String = Base64.encodeToString(Utils.fileToByte(imageUrl), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.d(TAG, "GetBankCardResultEn encodeToString exception:" + e.toString());
        }

        // 将请求主体加密
        String requestString = new WeJson().toJson(requestParam);
        WLogger.d(TAG, "银行卡加密前参数：" + requestParam.toString());// log
        String encryRequest = null;
        try {
            // The plaintext is the WeJson output, which carries the image; on failure encryRequest
            // stays null and the request is still posted.
            encryRequest = RequestEncryptor.getInstance().encrypt(requestString, sign);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "encry request failed:" + e.getMessage());
        }
        requestParamEn.requestBody = encryRequest;
        // cipherText is stored as given; only requestBody was encrypted here, using sign.
        requestParamEn.encryptedAESKey = cipherText;
        WLogger.d(TAG, "银行卡加密后参数：" + requestParamEn.requestBody);// log
        WLogger.d(TAG, "银行卡加密后AESKey：" + requestParamEn.encryptedAESKey);// log
        okHttp.post(url).body(requestParamEn).execute(callback);

    }

    public static class GetBankCardResultEnResponse implements Serializable {
        public String code;
        public String msg;
        public String bizSeqNo;
        public String enMsg;
    }

    static class BankCardRequestParam {
        public String orderNo;
        public String deviceInfo;
        public String unixTimeStamp;
        /**
         * Nothing in this file changes it, so bank card requests carry "0".
         */
        public String force = "0";
        public String base64String;

        @Override
        public String toString() {
            // Leaves out base64String, so the log line before encryption shows only the metadata
            // and not the image.
            return new StringBuffer("RequestParam{")
                    .append(", orderNo='").append(orderNo).append('\'')
                    .append(", unixTimeStamp='").append(unixTimeStamp).append('\'')
                    .append(", deviceInfo='").append(deviceInfo).append('\'')
                    .append(", force='").append(force).append('\'')
                    .append('}').toString();
        }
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
}
