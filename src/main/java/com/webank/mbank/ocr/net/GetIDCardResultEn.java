/*
 * Builds and sends an encrypted ID card OCR upload. requestExec fills a RequestParamCipher with
 * device info, order number, card side, OCR id, timestamp, the crop setting from WbCloudOcrConfig
 * and the image as Base64, then serializes it with WeJson. It encrypts that JSON with the given
 * key and posts a RequestParamEn holding the ciphertext and the caller's encrypted AES key. Errors
 * while reading the image or encrypting leave that value null, and the request is still sent.
 */
package com.webank.mbank.ocr.net;

import android.util.Base64;

import com.webank.mbank.ocr.tools.RequestEncryptor;
import com.webank.mbank.ocr.tools.Utils;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.mbank.wejson.WeJson;
import com.webank.normal.net.BaseParam;
import com.webank.normal.tools.WLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetIDCardResultEn {
    private static final String TAG = "GetIDCardResultEncode";

    /**
     * 加密请求方法
     *
     * @param okHttp 网络请求框架
     * @param url 网络请求地址
     * @param sign 加密秘钥
     * @param cipherText 加密后的AES秘钥
     * @param isFont 为true时idType为0，否则为1
     * @param imageUrl 本地的路径
     * @param callback 回调
     */
    public static void requestExec(WeOkHttp okHttp, String url, String sign, String cipherText, boolean isFont, String imageUrl,
                                   final WeReq.Callback<GetIDCardResultEnResponse> callback){
        RequestParamEn requestParamEn = new RequestParamEn();

        // 将请求主体参与加密
        RequestParamCipher request = new RequestParamCipher();
        request.deviceInfo = Param.getDeviceInfo();
        request.orderNo = Param.getOrderNo();
        // isFont picks the side: true sends idType "0", false sends "1".
        request.idType = (isFont) ? "0" : "1";
        request.ocrId = Param.getOcrId();
        request.unixTimeStamp = String.valueOf(System.currentTimeMillis());
        // Read from the config singleton at call time, so a change to the config applies to the
        // next upload.
        request.retCrop = WbCloudOcrConfig.getInstance().isRetCrop();

        try {
            request.base64String = Base64.encodeToString(Utils.fileToByte(imageUrl), Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String requestString = new WeJson().toJson(request);
        WLogger.d(TAG,"身份证加密前参数：" + request.toString());
        String encryRequest = null;
        try {
            encryRequest = RequestEncryptor.getInstance().encrypt(requestString, sign);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "GetIDCardResultEnNew request failed:" + e.getMessage());
        }
        requestParamEn.requestBody = encryRequest;
        requestParamEn.encryptedAESKey = cipherText;
        WLogger.d(TAG, "身份证加密后参数：" + requestParamEn.requestBody);
        WLogger.d(TAG, "身份证加密后参数AESKey：" + requestParamEn.encryptedAESKey);
        okHttp.post(url).body(requestParamEn).execute(callback);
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
     * Type the callback is parameterized with; all four fields are Strings.
     */
    public static class GetIDCardResultEnResponse implements Serializable {
        public String code;
        public String msg;
        public String bizSeqNo;
        public String enMsg;

    }

}
