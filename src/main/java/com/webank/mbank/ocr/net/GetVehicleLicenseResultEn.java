/*
 * Builds and sends an encrypted vehicle licence OCR upload. requestExec fills a RequestParam with
 * device info, order number, OCR id, licence side, timestamp and the image as Base64, and
 * serializes it with WeJson. It encrypts that JSON with the given key and posts a RequestParamEn
 * carrying the ciphertext and the caller's encrypted AES key. Image-read and encryption errors are
 * only printed as stack traces and leave the value null, and the post still happens.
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

public class GetVehicleLicenseResultEn {
    private static final String TAG = "GetVehicleLicenseResult";

    /**
     * 方法调用开始上传
     *
     * @param okHttp 网络请求框架
     * @param url 网络请求的地址
     * @param key AES秘钥
     * @param cipherText 加密后的AES秘钥
     * @param imageUrl 本地上的路径
     * @param callback 回调
     */
    public static void requestExec(WeOkHttp okHttp, String url, String key, String cipherText, String imageUrl,
                                   final WeReq.Callback<GetVehicleLicenseResultResponseEn> callback){
        RequestParamEn requestEn = new RequestParamEn();
        RequestParam request = new RequestParam();
        request.deviceInfo = Param.getDeviceInfo();
        // orderNo and vehicleLicenseSide were already set by the constructor from the same
        // getters; these lines read them again just before sending.
        request.orderNo = Param.getOrderNo();
        request.ocrId = Param.getOcrId();
        request.vehicleLicenseSide = Param.getVehicleLicenseSide();
        request.unixTimeStamp = String.valueOf(System.currentTimeMillis());
        try {
            request.base64String = Base64.encodeToString(Utils.fileToByte(imageUrl), Base64.NO_WRAP);
        } catch (Exception ex) {
            // Not logged through WLogger; base64String stays null.
            ex.printStackTrace();
        }
        // 将请求主体参与加密
        String requestString = new WeJson().toJson(request);
        WLogger.d(TAG,"行驶证加密前参数：" + request.toString());
        String encryRequest = null;
        try {
            encryRequest = RequestEncryptor.getInstance().encrypt(requestString, key);
        } catch (Exception e) {
            // Only printed, with no WLogger line; encryRequest stays null and requestBody is
            // posted as null.
            e.printStackTrace();
        }
        requestEn.requestBody = encryRequest;
        requestEn.encryptedAESKey = cipherText;
        WLogger.d(TAG, "行驶证加密后参数：" + requestEn.requestBody);
        WLogger.d(TAG, "行驶证加密后AESKey：" + requestEn.encryptedAESKey);
        okHttp.post(url).body(requestEn).execute(callback);
    }

    public static class RequestParamEn extends BaseParam{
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
     * Extends Param; the constructor preloads the order number and the licence side from its
     * static getters.
     */
    public static class RequestParam extends Param{
        public String orderNo;
        public String deviceInfo;
        public String ocrId;
        public String vehicleLicenseSide;
        public String unixTimeStamp;
        public String base64String;

        public RequestParam() {
            this.orderNo = Param.getOrderNo();
            this.vehicleLicenseSide = Param.getVehicleLicenseSide();
        }

        @Override
        public String toJson() {
            Map<String, String> param = new HashMap<>();
            param.put("orderNo", orderNo);
            param.put("deviceInfo", deviceInfo);
            param.put("vehicleLicenseSide", vehicleLicenseSide);
            param.put("unixTimeStamp", unixTimeStamp);
            param.put("ocrId", ocrId);

            JSONObject jsonObject = new JSONObject(param);
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return new StringBuffer("RequestParam{")
                    .append("orderNo='").append(orderNo).append('\'')
                    .append(", deviceInfo='").append(deviceInfo).append('\'')
                    .append(", ocrId='").append(ocrId).append('\'')
                    .append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'')
                    .append('}').toString();
        }
    }

    /**
     * Type the callback is parameterized with; all four fields are Strings.
     */
    public static class GetVehicleLicenseResultResponseEn implements Serializable {
        public String code;
        public String msg;
        public String bizSeqNo;
        public String enMsg;

    }
}
