/*
 * Builds and sends an encrypted driver's licence OCR upload. requestExec fills a RequestParam with
 * device info, order number, timestamp and the image file as Base64, and turns it into JSON with
 * WeJson. It encrypts that string with the given key and posts a RequestParamEn, which carries the
 * ciphertext plus the caller's encrypted AES key, to the URL. RequestParam's own toJson leaves out
 * the image and is not what gets encrypted here. Image-read and encryption errors are logged and
 * the request is sent anyway, with the missing value as null.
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

/**
 * 驾驶证加密上传
 */
public class GetDriverLicenseResultEn {
    private static final String TAG = "GetDriverLicenseResultE";

    /**
     * 加密上传调用方法
     *
     * @param okHttp 网络请求框架
     * @param url 网络请求地址
     * @param key 加密秘钥
     * @param cipherText 加密后的AES秘钥
     * @param imagePath 本地的路径
     * @param callback 回调
     */
    public static void requestExec(WeOkHttp okHttp, String url, String key, String cipherText, String imagePath,
                                   final WeReq.Callback<GetDriverLicenseResultResponseEn> callback){
        RequestParamEn requestEn = new RequestParamEn();
        RequestParam request = new RequestParam();
        request.deviceInfo = Param.getDeviceInfo();
        // Repeats the assignment the RequestParam constructor already made from the same getter.
        request.orderNo = Param.getOrderNo();
        request.unixTimeStamp = String.valueOf(System.currentTimeMillis());

        try {
            // If fileToByte or the encoding throws, base64String remains null and is sent that way
            // inside the encrypted body.
            request.base64String = Base64.encodeToString(Utils.fileToByte(imagePath), Base64.NO_WRAP);

        } catch (Exception ex) {
            ex.printStackTrace();
            WLogger.d(TAG, "GetDriverLicenseResultEn encodeToString exception:" + ex.toString());
        }
        // 将请求主体参与加密
        String requestJson = new WeJson().toJson(request);
        WLogger.d(TAG, "驾驶证加密前参数：" + request.toString());
        String encryRequest = null;
        try {
            // On failure encryRequest stays null and requestBody is posted as null.
            encryRequest = RequestEncryptor.getInstance().encrypt(requestJson, key);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "encry request failed:" + e.getMessage());
        }
        requestEn.requestBody = encryRequest;
        requestEn.encryptedAESKey = cipherText;
        WLogger.d(TAG, "驾驶证加密后参数：" + requestEn.requestBody);
        WLogger.d(TAG, "驾驶证加密后AESKey：" + requestEn.encryptedAESKey);
        okHttp.post(url).body(requestEn).execute(callback);
    }

    /**
     * Type the callback is parameterized with; code, msg, bizSeqNo and enMsg are all Strings.
     */
    public static class GetDriverLicenseResultResponseEn implements Serializable {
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
            Map<String, String> param = new HashMap<>();
            param.put("encryptedAESKey", encryptedAESKey);
            param.put("requestBody", requestBody);

            JSONObject jsonObject = new JSONObject(param);
            return jsonObject.toString();
        }
    }

    /**
     * Extends Param, whose static getters supply orderNo and deviceInfo in requestExec.
     */
    public static class RequestParam extends Param {
        public String orderNo;
        public String deviceInfo;
        public String unixTimeStamp;
        public String base64String;

        /**
         * Not set anywhere in this file, so it is "0" unless a caller changes it.
         */
        public String channel = "0";

        /**
         * Reads the order number at construction; requestExec reads it again afterwards.
         */
        public RequestParam() {
            this.orderNo = Param.getOrderNo();
        }

        @Override
        public String toJson() {
            Map<String, String> param = new HashMap<>();
            param.put("orderNo", orderNo);
            param.put("deviceInfo", deviceInfo);
            param.put("channel", channel);
            param.put("unixTimeStamp", unixTimeStamp);

            JSONObject jsonObject = new JSONObject(param);
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return new StringBuffer("RequestParam{")
                    .append("orderNo='").append(orderNo).append('\'')
                    .append(", deviceInfo='").append(deviceInfo).append('\'')
                    .append(", channel='").append(channel).append('\'')
                    .append(", unixTimeStamp='").append(unixTimeStamp).append('\'')
                    .append('}').toString();
        }
    }

}
