/*
 * Adapts OkHttp's Callback to the app's ResultCallback. Transport failures become an
 * OkHttpException with a negative code and a user-facing message. A received body is read as text,
 * parsed as a JSON object and checked for a lowercase "resultCode" field. Two codes start
 * navigation on the current activity's UI thread and then fail the callback. Any other body that
 * parses, whatever its HTTP status, goes to onSuccess as the raw string. Both entry points run on
 * OkHttp's background thread, so ResultCallback is called off the main thread.
 */
package app.http;

import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.activity.NoticeActivity;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.NetUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import manager.AppContext;
import navigation.ActivityNavigator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BizResponseCallback implements Callback {
    // 业务响应码字段
    protected final String resultCodeKey = "ResultCode";
    // 业务成功标识
    protected final int successCode = 1;
    // 业务提示字段
    protected final String resultInfoKey = "ResultInfo";

    // 网络层固定提示
    protected final String requestFailedMessage = "请求失败";
    // 解析失败固定提示
    protected final String parseFailedMessage = "解析失败";

    // 网络层错误码
    protected final int netErrorCode = -1;
    // 解析失败错误码
    protected final int parseErrorCode = -2;
    // 业务失败错误码
    protected final int bizErrorCode = -3;
    // 请求超时错误码
    protected final int timeoutErrorCode = -4;

    // 回调接口
    private ResultCallback resultCallback;
    // 通用响应类型
    private Class<?> responseClass;

    /**
     * Copies the holder's two fields, so later reassignments on the holder do not reach this
     * instance.
     */
    public BizResponseCallback(CallbackHolder callbackHolder) {
        this.resultCallback = callbackHolder.resultCallback;
        this.responseClass = callbackHolder.responseClass;
    }

    /**
     * The checks run in order and the first match wins. For example, a SocketTimeoutException
     * while NetUtils.isConnected() is false is reported as "check network" with code -1, not as a
     * timeout.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        LogUtils.e("TAG", "请求失败=" + e.getMessage());
        // Matches against toString(), which holds the exception class name as well as its message.
        if (e.toString().contains("closed")) {
            LogUtils.e("TAG", "用户已取消登录");
            resultCallback.onFailure(new OkHttpException(bizErrorCode, "请求已取消"));
        } else if (!NetUtils.isConnected()) {
            resultCallback.onFailure(new OkHttpException(netErrorCode, "请检查网络"));
        } else if (e instanceof SocketTimeoutException) {
            resultCallback.onFailure(new OkHttpException(timeoutErrorCode, "请求超时"));
        } else if (e instanceof ConnectException) {
            resultCallback.onFailure(new OkHttpException(bizErrorCode, "请求服务器失败"));
        } else if ("Canceled".equals(e.getMessage())) {
            LogUtils.e("TAG", "用户已取消");
            resultCallback.onFailure(new OkHttpException(bizErrorCode, "请求已取消"));
        } else {
            // The fallback keeps the raw exception message, which may be null.
            resultCallback.onFailure(new OkHttpException(netErrorCode, e.getMessage()));
        }
    }

    /**
     * string() reads the whole body into memory and closes it, so no separate close is needed.
     */
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // body text of the response
        Object responseObj = response.body().string();
        handleResponse(responseObj);
    }

    /**
     * Fails with -1 on null or blank text and with -2 when the text is not a JSON object.
     * Otherwise it branches on the resultCode string.
     */
    private void handleResponse(Object responseObj) {
        if (responseObj == null || responseObj.toString().trim().equals("")) {
            resultCallback.onFailure(new OkHttpException(netErrorCode, requestFailedMessage));
            return;
        }
        try {
            JSONObject result = new JSONObject(responseObj.toString());
            String resultCode = "";
            // The key is the case-sensitive "resultCode". If it is absent, resultCode stays empty
            // and the response counts as a success. Android's getString coerces, so a numeric 9000
            // is read as "9000".
            if (result.has("resultCode"))
                resultCode = result.getString("resultCode");
            if ("9000".equals(resultCode)) {
                // Navigation must run on the UI thread, so it is posted to the current activity.
                // onFailure below is called right away on this background thread, without waiting
                // for it.
                AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(responseObj.toString());
                        ActivityNavigator.startWithExtra(AppContext.getInstance().getCurrentActivity(), LoginRegisterActivity.class, "token", "0");
                    }
                });
                resultCallback.onFailure(new OkHttpException(bizErrorCode, "登录超时，请重新登录"));
            } else if ("2001".equals(resultCode)) {
                // This default text is replaced by "resultInfo" when present. The same text is
                // shown in the notice and passed to onFailure.
                String message = "该业务正在维护中...";
                if (result.has("resultInfo"))
                    message = result.getString("resultInfo");
                // Copied to a final local because message is reassigned, and the anonymous
                // Runnable can only capture effectively final variables.
                final String finalMessage = message;
                AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("topTitle", "友情提示");
                        bundle.putString("msgTitle", "维护公告");
                        bundle.putString("msgStr", finalMessage);
                        bundle.putBoolean("canBack", false);
                        ActivityNavigator.startWithBundle(AppContext.getInstance().getCurrentActivity(), NoticeActivity.class, "bundle", bundle);
                    }
                });
                resultCallback.onFailure(new OkHttpException(bizErrorCode, message));
            } else {
                // Passes the original string, not the parsed JSONObject, so callers parse it
                // again.
                resultCallback.onSuccess(responseObj);
            }
        } catch (JSONException e) {
            // Reached when the text is not a JSON object, for example a JSON array or an HTML
            // error page.
            resultCallback.onFailure(new OkHttpException(parseErrorCode, parseFailedMessage));
        }
    }

}
