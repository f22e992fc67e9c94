/*
 * Sends bind, unbind and user-info update requests as form posts and reports each outcome to the
 * handler. Each public method builds a parameter map and adds origin "Android" and a timestamp. It
 * posts the map under requestTag and hands the reply to a ReplyCallback, which reads resultCode.
 * For bind and unbind, the callback's onOk is overridden to start an AccountRequests list query
 * instead of sending what = 0. The handler, context and tag given at construction are shared by
 * every request and callback this instance creates.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import app.http.ApiClient;
import app.http.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定、解绑账户及修改用户信息。每个结果都发给 handler：what = 0 成功、1 失败，arg1 为调用方传入的值，
 * 失败时 obj 为错误文字（服务器的 resultInfo，或网络错误提示）。
 */
public class BindRequest {

    /**
     * Callbacks take their messages from this handler with obtainMessage, so every result is
     * delivered to it.
     */
    private Handler handler;
    private Context context;
    /**
     * Passed to every post and to the chained AccountRequests query, so a follow-up list query
     * runs under the same tag as the request that started it.
     */
    private String requestTag;

    public BindRequest(Handler handler, Context context, String requestTag) {
        this.handler = handler;
        this.context = context;
        this.requestTag = requestTag;
    }

    /**
     * 绑定账户。type 为 GAS（用气户）、ICA（IC 卡户）或 LPG（液化气户）；年月和金额是该户一张账单的信息，用来核对户主。
     * 成功后重新获取账户列表，列表更新后再以 what = 0 通知 handler，新账户随即出现在各页面。
     */
    public void bindAccount(String type, String accountNo, String accountName, String year, String month,
                            String money, String remarks, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", type);
        parames.put("accountNo", accountNo);
        parames.put("accountName", accountName);
        parames.put("year", year);
        parames.put("month", month);
        parames.put("money", money);
        parames.put("remarks", remarks);
        // origin and timestamp are added on every request in this class, after the caller's
        // values.
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // okObj is null because the overriding onOk never sends its own success message.
        new ApiClient().postFormParams(parames, "https://api.utility.example/v1/user/bindAccount",
                new ReplyCallback(messageArg, null) {
                    @Override
                    protected void onOk(Message message) {
                        // The callback's messageArg is handed on to the list query, so the caller
                        // still sees its own arg1 when the final message arrives.
                        new AccountRequests(context, handler, requestTag).queryAccountList(requestTag, messageArg);
                    }
                }, requestTag);
    }

    /**
     * 解绑账户。成功后重新获取账户列表，列表更新后再以 what = 0 通知 handler（由 AccountRequests 发送）。
     */
    public void unbindAccount(String accountCode, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("accountCode", accountCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        new ApiClient().postFormParams(parames, "https://api.utility.example/v1/user/unbindAccount",
                new ReplyCallback(messageArg, null) {
                    @Override
                    protected void onOk(Message message) {
                        new AccountRequests(context, handler, requestTag).queryAccountList(requestTag, messageArg);
                    }
                }, requestTag);
    }

    /**
     * Same as unbindAccount.
     */
    public void unbind(String accountCode, int messageArg) {
        unbindAccount(accountCode, messageArg);
    }

    /**
     * 修改用户信息。type 为 "Nickname" 时改昵称（nickname），为 "Label" 时改该账户的备注（remarks）。
     * 成功时 obj 为新的备注。
     */
    public void updateUserInfo(final int messageArg, String nickname, String type, String accountCode, String remarks) {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", type);
        parames.put("nickname", nickname);
        parames.put("accountCode", accountCode);
        parames.put("remarks", remarks);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        // remarks is passed as okObj, so a success message carries whatever remarks the caller
        // gave, even for a "Nickname" update.
        new ApiClient().postFormParams(parames, "https://api.utility.example/v1/user/updateUserInfo",
                new ReplyCallback(messageArg, remarks), requestTag);
    }

    /**
     * 处理 {resultCode, resultInfo} 形式的回复："0000" 为成功，其它为失败并带上 resultInfo。
     */
    private class ReplyCallback implements ResultCallback {
        /**
         * Copied into arg1 of every message this callback sends, on success and on failure.
         */
        private int messageArg;
        /**
         * Sent as obj by the default onOk; the bind and unbind subclasses never read it.
         */
        private Object okObj;

        ReplyCallback(int messageArg, Object okObj) {
            this.messageArg = messageArg;
            this.okObj = okObj;
        }

        /**
         * The message arrives with arg1 already set, so only what and obj are filled before it is
         * sent.
         */
        protected void onOk(Message message) {
            message.what = 0;
            message.obj = okObj;
            handler.sendMessage(message);
        }

        @Override
        public void onSuccess(Object responseObj) {
            String jsonString = (String) responseObj;
            LogUtils.i(jsonString);
            // arg1 is set before parsing, so success, server failure and parse failure all carry
            // the caller's value.
            Message message = handler.obtainMessage();
            message.arg1 = messageArg;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws when resultCode is absent, which lands in the catch. For
                // example, {"resultCode":"0000"} goes to onOk, while
                // {"resultCode":"1001","resultInfo":"x"} ends as what 1 with obj "x".
                if ("0000".equals(jsonObject.getString("resultCode"))) {
                    onOk(message);
                    // Returning here keeps the failure send below from also running after onOk.
                    return;
                }
                // A failure reply without resultInfo is still sent, with obj left null.
                if (jsonObject.has("resultInfo")) {
                    message.obj = jsonObject.getString("resultInfo");
                }
            } catch (JSONException e) {
                // Reached when the body is not JSON or lacks resultCode; both are shown as the
                // same service-unavailable text.
                message.obj = context.getString(R.string.does_not_call_service);
            }
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(OkHttpException error) {
            String errorStr = error.getErrorMessage();
            LogUtils.i("error = " + errorStr);
            Message message = handler.obtainMessage();
            message.arg1 = messageArg;
            // An empty error text from the HTTP layer is replaced by the generic network error
            // string, so obj is never empty here.
            if (!StringUtils.isEmpty(errorStr)) {
                message.obj = errorStr;
            } else {
                message.obj = context.getResources().getString(R.string.network_error);
            }
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
