/*
 * Sends the network requests behind an image upload and reports each outcome to the caller's
 * Handler as a Message. In every message, what is 0 on success and 1 on failure, and arg1 and arg2
 * repeat the business type and image index that were passed in. requestTempSecret fetches
 * temporary credentials and packs them, together with the image bean, into a Bundle under the keys
 * uploadToCos reads; uploadToCos then puts the local file into a COS bucket. uploadToFtp,
 * uploadOperatorImage and checkOcr post file names or identity details to backend endpoints. The
 * two build methods produce timestamped names, and when a flow id is set, requests, responses and
 * failures also go to the flow log.
 */
package app.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.util.HashMap;
import java.util.Map;

import helper.AppInfo;
import cos.BundleCredentials;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps one in-flight COS upload in uploadTask, so its calls to uploadToCos share
 * that state; the HTTP methods create a fresh ApiClient each time and share nothing but the
 * handler, token and flow id.
 */
public class ImageUploader {
    /**
     * Receives every result message; sendMessage queues it on the Handler's own Looper thread, so
     * receivers run there whatever thread the network callback used.
     */
    private Handler handler;
    private ApplicationController appController;
    private String userToken;
    /**
     * Flow id for ApplyFlowLog; the three log helpers below write only when StringUtils.isEmpty
     * reports it non-empty.
     */
    private String flowId;

    /**
     * Records an outgoing request for the current flow; a no-op when no flow id is set.
     */
    private void logRequest(String api, String content) {
        if (!StringUtils.isEmpty(flowId))
            ApplyFlowLog.netRequest(flowId, api, content);
    }

    private void logResponse(String api, String content) {
        if (!StringUtils.isEmpty(flowId))
            ApplyFlowLog.netResponse(flowId, api, content);
    }

    private void logFail(String api, String reason) {
        if (!StringUtils.isEmpty(flowId))
            ApplyFlowLog.netFail(flowId, api, reason);
    }


    public ImageUploader(Handler handler, String userToken) {
        this(handler, userToken, null);
    }

    public ImageUploader(Handler handler, String userToken, String flowId) {
        this.handler = handler;
        this.userToken = userToken;
        this.flowId = flowId;
        // Application context used for fallback error strings, the in-progress toast and as the
        // COS service context.
        appController = ApplicationController.getInstance();
    }

    /**
     * 提交已上传的图片文件名
     *
     * @param fileName    图片文件名
     * @param company     公司代码
     * @param bussiType   业务申请类型
     * @param imageNo     图片角标
     */
    public void uploadOperatorImage(String fileName, String company, final int bussiType, final int imageNo) {
        // The server receives the file name and company plus fixed origin and app version fields.
        Map<String, String> params = new HashMap<>();
        params.put("fileName", fileName);
        params.put("company", company);
        params.put("origin", "Android");
        params.put("VersionName", AppInfo.versionName);

        String jsonStr = StringUtils.mapToJsonStr(params);
        LogUtils.i(jsonStr);

        ApiClient client = new ApiClient();
        // Posts the JSON body with the user token; exactly one of the two callbacks below sends
        // one handler message.
        client.postJsonBody(jsonStr, "https://api.example/v1/thirdparty/residentService/uploadOperatorImage", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String result = e.getErrorMsg();
                LogUtils.i("error = " + result);
                Message msg = handler.obtainMessage();
                msg.arg1 = bussiType;
                msg.arg2 = imageNo;
                msg.what = 1;
                // An empty error text falls back to the localized upload-failed string, so a
                // failure message always carries some text.
                msg.obj = StringUtils.isEmpty(result) ? appController.getResources().getString(R.string.image_upload_failed) : e.getErrorMsg();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object retObj) {
                // Unlike the other request methods, this one writes no flow-log entries.
                LogUtils.i((String) retObj);
                Message msg = handler.obtainMessage();
                msg.arg1 = bussiType;
                msg.arg2 = imageNo;
                try {
                    // The response is cast to String and parsed; malformed JSON or a missing
                    // resultCode lands in the catch below.
                    JSONObject retObject = new JSONObject((String) retObj);
                    // Only "0000" is routed to success, and that message carries no obj; any other
                    // code puts resultInfo into obj.
                    if ("0000".equals(retObject.getString("resultCode"))) {
                        msg.what = 0;
                    } else {
                        // If resultInfo is absent, getString throws before what is set, and the
                        // catch supplies what 1 and the parse-failed text.
                        msg.obj = retObject.getString("resultInfo");
                        msg.what = 1;
                    }
                } catch (JSONException e) {
                    msg.what = 1;
                    msg.obj = appController.getString(R.string.image_check_parse_failed);
                }

                handler.sendMessage(msg);
            }
        }, userToken);
    }

    /**
     * Non-null while a COS upload is running; both result listeners reset it to null, which lets
     * the next uploadToCos call start a new upload.
     */
    COSXMLUploadTask uploadTask;

    /**
     * 向腾讯云上传文件
     *
     * @param bundle 腾讯云上传所需参数
     */
    public void uploadToCos(Bundle bundle, final int bussiType, final int imageNo) {
        // The bundle must hold a serialized BitmapBeen under "bitmapBeen", which is the key
        // requestTempSecret uses when it builds its success Bundle.
        final BitmapBeen bitmapBeen = (BitmapBeen) bundle.getSerializable("bitmapBeen");
        // The credential provider is built from the same Bundle that carries the temporary keys
        // and their time range.
        BundleCredentials bundleCredentials = new BundleCredentials(bundle);
        // The object key is the bean's server path under "/resident/"; for example, a server path
        // "p/a.jpg" gives the key "/resident/p/a.jpg".
        String cosPath = "/resident/" + bitmapBeen.getServaseBitmapPath(); // 对象在存储桶中的位置标识符，即对象键
        String srcPath = bitmapBeen.getUploadBitmapPath(); // 本地文件的绝对路径
        logRequest("COS上传", "cosPath=" + cosPath + ", srcPath=" + srcPath);

        LogUtils.i("2：上传到腾讯云: 路径 " + cosPath);
        LogUtils.i("2:本地文件的绝对路径: " + srcPath);

        // Region is fixed and requests use HTTPS; nothing in the Bundle changes either setting.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-shanghai")
                .isHttps(true) // 使用 HTTPS 请求
                .builder();

        CosXmlService cosXmlService = new CosXmlService(appController, serviceConfig, bundleCredentials);

        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        // Allows at most one upload per instance; a second call while one is in flight only shows
        // a toast and sends no handler message, so the caller gets no result for it.
        if (uploadTask == null) {
            uploadTask = transferManager.upload("BUCKET_NAME-APPID", cosPath, srcPath, null);
            uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    // Sizes are divided by 1000, so "KB" here means thousands of bytes; max
                    // 2,048,000 is logged as 2048KB.
                    LogUtils.i("文件总大小 = " + (max / 1000) + "KB   已上传大小 = " + (progress / 1000) + "KB");
                }
            });

            uploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    LogUtils.i("state = " + state.toString());
                }
            });

            //设置返回结果
            uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // Cleared before the handler is notified, so code reacting to the message can
                    // start another upload right away.
                    uploadTask = null;
                    LogUtils.i("上传成功");
                    logResponse("COS上传", "cosPath=" + cosPath);
                    // obtainMessage(what, arg1, arg2, obj) builds the success message directly,
                    // with the uploaded bean as obj.
                    Message msg = handler.obtainMessage(0, bussiType, imageNo, bitmapBeen);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFail(CosXmlRequest request, @Nullable CosXmlClientException exception, @Nullable CosXmlServiceException serviceException) {
                    uploadTask = null;
                    LogUtils.i("上传失败");
                    // The detail text prefers the client exception's message, then the service
                    // exception's; it goes only to the flow log.
                    String msgDetail = "COS上传失败";
                    if (exception != null) msgDetail = exception.getMessage();
                    else if (serviceException != null) msgDetail = serviceException.getMessage();
                    logFail("COS上传", msgDetail);
                    // This failure message has no obj, unlike the HTTP failures, which carry error
                    // text.
                    Message msg = handler.obtainMessage(1, bussiType, imageNo);
                    handler.sendMessage(msg);
                    if (exception != null) {
                        exception.printStackTrace();
                    } else {
                        serviceException.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showLongText(appController, "正在上传图片...");
        }
    }

    /**
     * OCR验证身份证号是否与姓名一致
     *
     * @param name  申请人姓名
     * @param idNum 申请人身份证号码
     */
    public void checkOcr(final String name, final String idNum, final String frontFn, final String backFn, final int bussiType, final int imageNo) {
        // Reports whether the backend accepts the name and ID number against the two uploaded
        // ID-card images, identified by the file names frontFn and backFn.
        LogUtils.i("4:申请人OCR识别:\n" + name + " " + idNum + "\n" + frontFn + "\n" + backFn);
        // Sent as form fields rather than a JSON body, unlike uploadToFtp and uploadOperatorImage.
        Map<String, String> params = new HashMap<>();
        params.put("applicantName", name);
        params.put("applicantIDNumber", idNum);
        params.put("front", frontFn);
        params.put("back", backFn);
        logRequest("OCR_CHEACK", "name=" + name + ", idNo=" + idNum + ", front=" + frontFn + ", back=" + backFn);

        ApiClient client = new ApiClient();
        client.postFormParams(params, "https://api.example/v1/thirdparty/residentService/OCRCheck",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String result = e.getErrorMsg();
                        logFail("OCR_CHEACK", result);
                        LogUtils.i("error = " + result);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = bussiType;
                        msg.arg2 = imageNo;
                        msg.what = 1;
                        msg.obj = StringUtils.isEmpty(result) ? appController.getResources().getString(R.string.image_upload_failed) : e.getErrorMsg();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object retObj) {
                        LogUtils.i((String) retObj);
                        logResponse("OCR_CHEACK", String.valueOf(retObj));

                        Message msg = handler.obtainMessage();
                        msg.arg1 = bussiType;
                        msg.arg2 = imageNo;
                        try {
                            JSONObject retObject = new JSONObject((String) retObj);
                            // On "0000" the success obj is a new UserIDMsgBeen built from the four
                            // arguments; nothing from the response body is passed on.
                            if ("0000".equals(retObject.getString("resultCode"))) {
                                UserIDMsgBeen userIDMsg = new UserIDMsgBeen();
                                userIDMsg.setName(name);
                                userIDMsg.setIdNum(idNum);
                                userIDMsg.setFrontFn(frontFn);
                                userIDMsg.setBackFn(backFn);
                                msg.obj = userIDMsg;
                                msg.what = 0;
                            } else {
                                // resultInfo is read twice; if it is missing, the first read
                                // throws, and the catch reports the parse-failed string instead.
                                logFail("OCR_CHEACK", retObject.getString("resultInfo"));
                                msg.what = 1;
                                msg.obj = retObject.getString("resultInfo");
                            }
                        } catch (JSONException e) {
                            // The exception message goes to the flow log, but the handler gets the
                            // localized parse-failed text.
                            logFail("OCR_CHEACK", e.getMessage());
                            msg.what = 1;
                            msg.obj = appController.getString(R.string.image_check_parse_failed);
                        }

                        handler.sendMessage(msg);
                    }
                }, userToken);
    }

    /**
     * 上传文件到FTP
     *
     * @param bitmapBeen 上传FTP所需参数
     * @param bussiType  业务类型
     * @param imageNo    图片角标
     */
    public void uploadToFtp(final BitmapBeen bitmapBeen, String companyCode, final int bussiType, final int imageNo) {
        LogUtils.i("3:上传到FTP: 路径 " + bitmapBeen.getServaseBitmapPath());
        LogUtils.i("3:上传到FTP: companyCode " + companyCode);

        // fileName is the bean's server path without the "/resident/" prefix that uploadToCos adds
        // to the object key.
        Map<String, String> params = new HashMap<>();
        params.put("fileName", bitmapBeen.getServaseBitmapPath());
        params.put("company", companyCode);

        String jsonStr = StringUtils.mapToJsonStr(params);
        logRequest("UPLOAD_FILL_FTP", jsonStr);
        LogUtils.i(jsonStr);
        ApiClient client = new ApiClient();
        client.postJsonBody(jsonStr, "https://api.example/v1/thirdparty/residentService/uploadImage", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String result = e.getErrorMsg();
                logFail("UPLOAD_FILL_FTP", result);
                LogUtils.i("error = " + result);
                Message msg = handler.obtainMessage();
                msg.arg1 = bussiType;
                msg.arg2 = imageNo;
                msg.what = 1;
                msg.obj = StringUtils.isEmpty(result) ? appController.getResources().getString(R.string.image_upload_failed) : e.getErrorMsg();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object retObj) {
                LogUtils.i("上传到FTP结果:" + (String) retObj);
                logResponse("UPLOAD_FILL_FTP", String.valueOf(retObj));
                Message msg = handler.obtainMessage();
                msg.arg1 = bussiType;
                msg.arg2 = imageNo;
                try {
                    JSONObject retObject = new JSONObject((String) retObj);
                    if ("0000".equals(retObject.getString("resultCode"))) {
                        // Success hands back the same bean that was passed in, so the receiver can
                        // tell which image finished.
                        msg.obj = bitmapBeen;
                        msg.what = 0;
                    } else {
                        logFail("UPLOAD_FILL_FTP", retObject.getString("resultInfo"));
                        msg.what = 1;
                        msg.obj = retObject.getString("resultInfo");
                    }
                } catch (JSONException e) {
                    logFail("UPLOAD_FILL_FTP", e.getMessage());
                    msg.what = 1;
                    msg.obj = appController.getString(R.string.image_check_parse_failed);
                }

                handler.sendMessage(msg);
            }
        }, userToken);
    }

    /**
     * 从后台获取临时钥匙
     *
     * @param bussiType 业务类型
     * @param imageNo   图片角标
     */
    public void requestTempSecret(final int bussiType, final int imageNo, final BitmapBeen bitmapBeen) {
        // A null bean is logged with an empty file name and is still stored in the Bundle as null.
        logRequest("KEY_IMAGEUPLOAD", "fileName=" + (bitmapBeen != null ? bitmapBeen.getServaseBitmapPath() : ""));

        ApiClient client = new ApiClient();
        client.postFormParams(null, "https://api.example/v1/thirdparty/residentService/getTempSecret", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String result = e.getErrorMsg();
                logFail("KEY_IMAGEUPLOAD", result);
                LogUtils.i("error = " + result);
                Message msg = handler.obtainMessage();
                msg.arg1 = bussiType;
                msg.arg2 = imageNo;
                msg.what = 1;
                msg.obj = StringUtils.isEmpty(result) ? appController.getResources().getString(R.string.image_upload_failed) : e.getErrorMsg();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object retObj) {
                // 响应中含临时密钥，不写入日志
                LogUtils.i("获取秘钥");
                // Only a fixed marker is logged on success, never the response body.
                logResponse("KEY_IMAGEUPLOAD", "credentials received");
                Message msg = handler.obtainMessage();
                msg.arg1 = bussiType;
                msg.arg2 = imageNo;
                try {
                    JSONObject retObject = new JSONObject((String) retObj);
                    String resultCode = retObject.getString("resultCode");
                    // A non-"0000" code sends failure at once with no obj; only the parse-failure
                    // path below sets a text.
                    if (!"0000".equals(resultCode)) {
                        logFail("KEY_IMAGEUPLOAD", "resultCode=" + resultCode);
                        msg.what = 1;
                        handler.sendMessage(msg);
                        return;
                    }

                    // Every field is read with a strict getter, so any missing key or wrong type
                    // throws and goes to the catch; a Bundle with only some of the credentials is
                    // never sent.
                    JSONObject resultData = retObject.getJSONObject("resultData");
                    JSONObject credentials = resultData.getJSONObject("credentials");
                    String requestId = resultData.getString("requestId");
                    String tmpSecretId = credentials.getString("tmpSecretId");
                    String tmpSecretKey = credentials.getString("tmpSecretKey");
                    String sessionToken = credentials.getString("sessionToken");
                    // Start and expiry times are read as longs and stored unchanged; their unit is
                    // whatever the server sends.
                    long startTime = resultData.getLong("startTime");
                    long expiredTime = resultData.getLong("expiredTime");
                    Bundle bundle = new Bundle();
                    bundle.putString("requestId", requestId);
                    bundle.putString("tmpSecretId", tmpSecretId);
                    bundle.putString("tmpSecretKey", tmpSecretKey);
                    bundle.putString("sessionToken", sessionToken);
                    bundle.putLong("startTime", startTime);
                    bundle.putLong("expiredTime", expiredTime);
                    // The bean travels in the same Bundle as the credentials, so this message's
                    // data can be passed straight to uploadToCos.
                    bundle.putSerializable("bitmapBeen", bitmapBeen);
                    // Credentials are carried in the message's data Bundle, not in obj, which
                    // stays null on success.
                    msg.setData(bundle);
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    logFail("KEY_IMAGEUPLOAD", e.getMessage());
                    // Parse failures carry a fixed text in obj, while the resultCode failure above
                    // carries none.
                    msg.obj = "参数解析异常";
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }, userToken);
    }

    /**
     * Maps image indexes 0 to 8 each to a fixed prefix, followed by "_WKF", orderUid, the current
     * milliseconds and ".jpg", with no separator between orderUid and the time. For example,
     * orderUid "U1", image 3 and millis 123 give "fjyyzz_WKFU1123.jpg"; any other index returns an
     * empty string.
     */
    public String buildAttachmentName(String orderUid, int image) {
        switch (image) {
            case 0:
                return "fjbdcqz_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 1:
                return "fjfrsfzzm_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 2:
                return "fjfrsfzfm_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 3:
                return "fjyyzz_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 4:
                return "fjsjsxcl_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 5:
                return "fjsqs_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 6:
                return "fjsqrsfzzm_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 7:
                return "fjsqrsfzzfm_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            case 8:
                return "fjqtyxzj_WKF" + orderUid + System.currentTimeMillis() + ".jpg";
            default:
                return "";
        }
    }

    /**
     * Builds a "<DateTool.getYYYYMMNow()>/<type>_<slot><millis>.jpg" path. Type 0 accepts imageNo
     * 0 to 5, types 1 to 3 accept 0 to 3, and any other pair returns an empty string. Uniqueness
     * rests only on the millisecond clock, so two calls for the same slot within one millisecond
     * give the same path.
     */
    public String buildResidentImagePath(int bussiType, int imageNo) {
        switch (bussiType) {
            case 0:
                // For example, imageNo 0 with millis 123 gives the month prefix followed by
                // "/install_idcard_positive123.jpg".
                if (imageNo == 0) {
                    return DateTool.getYYYYMMNow() + "/install_idcard_positive" + System.currentTimeMillis() + ".jpg";
                } else if (1 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/install_idcard_reverse" + System.currentTimeMillis() + ".jpg";
                } else if (2 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/install_housing_vouchers" + System.currentTimeMillis() + ".jpg";
                } else if (3 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/install_power_attorney" + System.currentTimeMillis() + ".jpg";
                } else if (4 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/install_others" + System.currentTimeMillis() + ".jpg";
                } else if (5 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/install_body_qualifications" + System.currentTimeMillis() + ".jpg";
                } else return "";
            // Types 1 to 3 share slots 0 to 3 and differ only in the word before the slot name.
            case 1:
                if (imageNo == 0) {
                    return DateTool.getYYYYMMNow() + "/change_idcard_positive" + System.currentTimeMillis() + ".jpg";
                } else if (1 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/change_idcard_reverse" + System.currentTimeMillis() + ".jpg";
                } else if (2 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/change_housing_vouchers" + System.currentTimeMillis() + ".jpg";
                } else if (3 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/change_power_attorney" + System.currentTimeMillis() + ".jpg";
                } else return "";
            case 2:
                if (imageNo == 0) {
                    return DateTool.getYYYYMMNow() + "/add_idcard_positive" + System.currentTimeMillis() + ".jpg";
                } else if (1 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/add_idcard_reverse" + System.currentTimeMillis() + ".jpg";
                } else if (2 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/add_housing_vouchers" + System.currentTimeMillis() + ".jpg";
                } else if (3 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/add_power_attorney" + System.currentTimeMillis() + ".jpg";
                } else return "";
            case 3:
                if (imageNo == 0) {
                    return DateTool.getYYYYMMNow() + "/demolition_idcard_positive" + System.currentTimeMillis() + ".jpg";
                } else if (1 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/demolition_idcard_reverse" + System.currentTimeMillis() + ".jpg";
                } else if (2 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/demolition_housing_vouchers" + System.currentTimeMillis() + ".jpg";
                } else if (3 == imageNo) {
                    return DateTool.getYYYYMMNow() + "/demolition_power_attorney" + System.currentTimeMillis() + ".jpg";
                } else return "";
            // An unknown business type returns an empty string instead of throwing, so callers
            // have to check for it themselves.
            default:
                return "";
        }
    }
}
