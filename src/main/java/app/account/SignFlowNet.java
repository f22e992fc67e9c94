/*
 * Posts JSON bodies to two e-signature endpoints, one creating flows from a template and one
 * querying a flow's status. Each outcome becomes a Handler message with what 0 for success or 1
 * for error and arg1 set to the requestCode. Both public calls go through postSignRequest, which
 * logs each step with ApplyFlowLog. Errors go through postError, which replaces an empty message
 * with the request_error string. postMessage delivers the results and drops them when no Handler
 * was given.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签网络层。
 *
 * <p>这个类只负责发起接口请求并将结果封装成 Handler 消息。</p>
 */
public class SignFlowNet {

    private Context context;
    private Handler handler;
    private String netTag;

    public SignFlowNet(Context context, Handler handler, String netTag) {
        this.context = context;
        this.handler = handler;
        // A null or empty tag falls back to a fixed default, so every request carries a tag.
        this.netTag = StringUtils.isEmpty(netTag) ? "TencentESSignNet" : netTag;
    }


    /**
     * 创建电子文件。
     *
     * @param requestBody 创建电子文件请求 JSON
     * @param requestCode 当前请求码
     */
    public void createFlowsByTemplate(String requestBody, final int requestCode) {
        // requestBody is sent unchanged, so the caller must build the full JSON.
        postSignRequest("https://mp.gasservice.example/v1/thirdparty/ess/createFlowsByTemplate", requestBody, "createFlowsByTemplate", requestCode);
    }


    /**
     * 查询电子文件签署状态。
     *
     * @param company   公司代码
     * @param flowSerial 作为 svrOrderCode 提交的编号
     * @param requestCode 当前请求码
     */
    public void describeFlowStatus(String company, String flowSerial, final int requestCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("company", company);
            body.put("svrOrderCode", flowSerial);
        } catch (JSONException e) {
            // If the body cannot be built, the error is reported with the data_error string and no
            // request is sent.
            postError(requestCode, context.getString(R.string.data_error));
            return;
        }
        postSignRequest("https://mp.gasservice.example/v1/thirdparty/ess/describeFlowStatusInfo", body.toString(), "describeFlowStatusInfo", requestCode);
    }

    private void postSignRequest(String url, String requestBody, final String apiName, final int requestCode) {
        ApiClient apiClient = new ApiClient();
        apiClient.postJsonBody(requestBody, url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException error) {
                ApplyFlowLog.error("电子签", apiName + "网络失败", error.getErrorMessage());
                postError(requestCode, error.getErrorMessage());
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject result = new JSONObject(String.valueOf(object));
                    // optString yields an empty string for a missing code, which sends the reply
                    // down the error branch.
                    String code = result.optString("resultCode");
                    if ("0000".equals(code)) {
                        ApplyFlowLog.step("电子签", apiName + "成功", "resultData=" + result.opt("resultData"));
                        // 只把原始 resultData 透传给 Handler，缺失或为 null 时传 null
                        Object data = result.has("resultData") && !result.isNull("resultData") ? result.get("resultData") : null;
                        postMessage(0, requestCode, data);
                    } else {
                        ApplyFlowLog.error("电子签", apiName + "失败", "resultCode=" + code + ", resultInfo=" + result.optString("resultInfo"));
                        // The server's resultInfo is shown when present, otherwise the fixed 请求失败
                        // text.
                        postError(requestCode, result.optString("resultInfo", "请求失败"));
                    }
                } catch (Exception e) {
                    ApplyFlowLog.error("电子签", apiName + "解析失败", e.getMessage());
                    // Any exception while parsing or reading the reply, not only JSONException, is
                    // reported with the data_error string.
                    postError(requestCode, context.getString(R.string.data_error));
                }
            }
        }, netTag);
    }

    private void postError(int requestCode, String message) {
        ApplyFlowLog.error("电子签", "接口错误", message);
        postMessage(1, requestCode, StringUtils.isEmpty(message) ? context.getResources().getString(R.string.request_error) : message);
    }

    private void postMessage(final int what, final int requestCode, final Object obj) {
        if (handler == null) {
            return;
        }
        // The message is built and sent from a Runnable on the handler's own thread, rather than
        // on whichever thread calls postMessage.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(what, obj);
                message.arg1 = requestCode;
                handler.sendMessage(message);
            }
        });
    }
}
