/*
 * Wraps the account HTTP calls: closing an account, sending and checking SMS codes, registering,
 * logging in and out, fetching an image captcha, reading a notice, reloading the account list and
 * resetting the password. Each reply is turned into an android.os.Message posted to the handler
 * given at construction. Each method builds a parameter map stamped with origin and timestamp and
 * hands it to a fresh ApiClient with a ResultCallback, so results arrive later and asynchronously.
 * Replies treat resultCode "0000" as success, and most messages use what=0 for success and what=1
 * for failure, with obj holding a text or payload. Login and account-list replies go to
 * LoginParser instead of being decoded here.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.NoticePublicBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import app.http.ApiClient;
import app.http.ResultCallback;
import app.parser.LoginParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequests {

    /**
     * Used only to look up localized fallback strings when a reply cannot be decoded or the
     * network call fails.
     */
    private Context context;
    /**
     * Receives every result message; obtainMessage ties each message to this handler, so
     * sendMessage delivers it back here.
     */
    private Handler handler;
    /**
     * Set only by the int constructor and read only by queryNotice. The other methods that report
     * an arg1 take their own messageArg parameter, which hides this field.
     */
    private int messageArg;
    /**
     * Set only by the String constructor and passed as the last argument of most ApiClient calls,
     * so with the int constructor it stays null.
     */
    private String requestTag;

    public AccountRequests(Context context, Handler handler, String requestTag) {
        this.context = context;
        this.handler = handler;
        this.requestTag = requestTag;
    }

    public AccountRequests(Context context, Handler handler, int messageArg) {
        this.context = context;
        this.handler = handler;
        this.messageArg = messageArg;
    }

    /**
     * Posts a form with only origin and timestamp. The handler gets what=0 with no obj on success,
     * or what=1 with a text; arg1 is never set here.
     */
    public void closeAccount() {
        Map<String, String> parames = new HashMap<>();
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/user/closeAccount", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                JSONObject jsonObject;
                Message message = handler.obtainMessage();
                String msg = "";
                try {
                    jsonObject = new JSONObject(jsonString);
                    // getString throws when resultCode is absent, which lands in the catch and
                    // reports the generic service-unavailable text instead.
                    if ("0000".equals(jsonObject.getString("resultCode"))) {
                        message.what = 0;
                        handler.sendMessage(message);
                        // Returning here keeps the shared what=1 send below for the two failure
                        // branches only, so success sends exactly one message.
                        return;
                    } else {
                        // A reply without resultInfo also throws here and is reported through the
                        // catch with the generic text.
                        message.obj = jsonObject.getString("resultInfo");
                    }
                } catch (JSONException e) {
                    msg = context.getString(R.string.does_not_call_service);
                    message.obj = msg;
                }
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                String msg;
                // Prefers the client's own error text and falls back to the localized
                // network-error string when StringUtils.isEmpty says it is empty. Every onFailure
                // in this class follows the same pattern.
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },requestTag);
    }
    
    /**
     * Asks the server to verify an SMS code for a mobile number, posted as a form. arg1 echoes
     * messageArg so one handler can tell several requests apart.
     */
    public void checkSmsAuthCode(String mobile, String smsAuthCode, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("mobile", mobile);
        parames.put("smsAuthCode", smsAuthCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/thirdparty/common/sms/checkAuthCode", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                JSONObject jsonObject;
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg = "";
                try {
                    jsonObject = new JSONObject(jsonString);
                    // Checking has() first means a reply without resultCode takes the failure
                    // branch instead of throwing into the catch.
                    if ((jsonObject.has("resultCode")) && ("0000".equals(jsonObject.getString("resultCode")))) {
                        message.what = 0;
                        // On success obj carries back the exact code that was checked, so the
                        // handler receives it without keeping its own copy.
                        message.obj = smsAuthCode;
                    } else{
                        message.what = 1;
                        // A fixed failure text is the default; it is replaced by the server's
                        // resultInfo when the reply has one.
                        msg = "发送失败";
                        if(jsonObject.has("resultInfo")) {
                            msg = jsonObject.getString("resultInfo");
                        }
                        message.obj = msg;
                    }
                } catch (JSONException e) {
                    msg = "发送失败";
                    message.what = 1;
                    message.obj = msg;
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
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },requestTag);
    }

    /**
     * Registers a mobile number with a password and the SMS code, sent as a JSON body rather than
     * a form.
     */
    public void register(String mobile, String pwd, String smsCode,final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("mobile", mobile);
        parames.put("pwd", pwd);
        parames.put("smsAuthCode", smsCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postJsonParams(parames, "https://api.utility.example/v1/user/common/doRegister", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg = "";
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);
                    // A reply missing resultCode throws and is reported with the fixed
                    // registration-error text from the catch.
                    if ("0000".equals(jsonObject.getString("resultCode"))) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                        // Without resultInfo, obj is the empty string set above, not null, so the
                        // handler always gets a String on this branch.
                        if(jsonObject.has("resultInfo")){
                            msg = jsonObject.getString("resultInfo");
                        }
                        message.obj = msg;
                    }
                } catch (JSONException e) {
                    msg = "注册异常";
                    message.what = 1;
                    message.obj = msg;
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
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },requestTag);
    }

    /**
     * Sends the logout request and only logs the reply. Failures are ignored, and the handler
     * never receives a message from this method.
     */
    public void logout() {
        Map<String, String> parames = new HashMap<>();
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/user/logout", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
            }

            @Override
            public void onFailure(OkHttpException error) {
            }
        },requestTag);
    }

    /**
     * All credential fields are sent together whatever method holds. imgId and imgCode carry the
     * imgid returned by queryImageCode and the matching image code. Null arguments are put into
     * the map as they are.
     */
    public void login(final String method,final String mobile, final String pwd, String smsCode, String imgId, String imgCode, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("method", method);
        parames.put("mobile", mobile);
        parames.put("pwd", pwd);
        parames.put("smsAuthCode", smsCode);
        parames.put("imgid", imgId);
        parames.put("imgAuthCode", imgCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postJsonParams(parames, "https://api.utility.example/v1/user/common/doLogin", new ResultCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                // Only the mobile number is put on the User before it goes to LoginParser with the
                // raw reply and the handler. No message is sent from this callback itself on
                // success.
                User user = new User();
                user.setUsrMobile(mobile);
                LoginParser loginParser = new LoginParser(context, jsonString, handler);
                loginParser.handleLoginWithUser(messageArg, user);
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },requestTag);
    }

    /**
     * Fetches an image captcha with GET. Unlike the other calls it sends no parameters and passes
     * no request tag.
     */
    public void queryImageCode(final int messageArg) {
        LogUtils.i("quearyImageCode");
        ApiClient apiClient = new ApiClient();
        apiClient.get("https://api.utility.example/v1/thirdparty/common/img/getImgAuthCode", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject;
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                try {
                    jsonObject = new JSONObject(jsonString);
                    if ((jsonObject.has("resultCode")) && ("0000".equals(jsonObject.getString("resultCode")))) {
                        // Fields missing from a successful reply default to empty strings, so the
                        // bundle always holds both keys.
                        String base64 = "", imgId = "";
                        if (jsonObject.has("base64Image")) {
                            base64 = jsonObject.getString("base64Image");
                        }
                        if (jsonObject.has("imgid")) {
                            imgId = jsonObject.getString("imgid");
                        }
                        // The image and its id travel in the message data bundle under the same
                        // key names as the reply, not in obj. The imgid is the value login and
                        // sendSmsAuthCode send back under imgid.
                        Bundle bundle = new Bundle();
                        bundle.putString("base64Image", base64);
                        bundle.putString("imgid", imgId);
                        message.what = 0;
                        message.setData(bundle);
                    } else {
                        // On failure obj is filled only when resultInfo is present; otherwise the
                        // what=1 message carries no text.
                        if (jsonObject.has("resultInfo")) {
                            message.what = 1;
                            message.obj = jsonObject.getString("resultInfo");
                        } else {
                            message.what = 1;
                        }
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }
    
    //查询公告信息
    public void queryNotice() {
        // Requests notices of one fixed type. This is the only method that reports the messageArg
        // field from the int constructor rather than a parameter.
        Map<String, String> parames = new HashMap<>();
        parames.put("origin", "Android");
        parames.put("type", "维护公告");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/infomation/common/queryNotice", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                // Delivery delay in milliseconds: a valid notice reaches the handler one second
                // (1000 ms) after the reply is decoded.
                long showTime = 1000;
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if ("0000".equals(jsonObject.getString("resultCode"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Only the first entry of result is used; an empty array sends nothing.
                        if (jsonArray.length() > 0) {
                            JSONObject obj = jsonArray.getJSONObject(0);
                            NoticePublicBeen notice = new NoticePublicBeen();
                            // Reply keys map as codeA to title, codeC to title2, codeD to message,
                            // codeE to start and codeF to end. One missing key throws, and the
                            // notice is dropped in the empty catch.
                            notice.setTitle(obj.getString("codeA"));
                            notice.setTitle2(obj.getString("codeC"));
                            notice.setMessage(obj.getString("codeD"));
                            notice.setStartData(obj.getString("codeE"));
                            notice.setEndData(obj.getString("codeF"));
                            // The notice is sent only when both bounds are non-empty and
                            // DateTool.validateDateTime accepts the current time against them.
                            // Otherwise no message is sent, so from this method the handler only
                            // ever sees what=0.
                            if ((!StringUtils.isEmpty(notice.getStartData())) && (!StringUtils.isEmpty(notice.getEndData()))) {
                                boolean isValidate = DateTool.validateDateTime(new Date(), notice.getStartData(), notice.getEndData());
                                if (isValidate) {
                                    message.what = 0;
                                    message.obj = notice;
                                    handler.sendMessageDelayed(message, showTime);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                // A failed notice request is only logged; no what=1 message is posted.
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
            }
        }, requestTag);
    }
    //重新获取账户列表
    public void queryAccountList(String userCode, final int messageArg) {
        // The userCode argument is not added to the parameters. It is passed to ApiClient in the
        // position where the other methods pass requestTag.
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(parames, "https://api.utility.example/v1/user/queryAccountListByUserCode", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                // Decoding and reporting are left to LoginParser.handleLogin, which gets
                // messageArg and the handler; network failures are still reported here as what=1.
                LoginParser loginParser = new LoginParser(context, jsonString, handler);
                loginParser.handleLogin(messageArg);
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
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
    
    /**
     * Resets the password using the SMS code, with method fixed to Password and the new password
     * sent as newPwd in a JSON body.
     */
    public void resetPassword(String mobile, String smsCode, String password, final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("mobile", mobile);
        parames.put("smsAuthCode", smsCode);
        parames.put("newPwd", password);
        parames.put("method", "Password");
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postJsonParams(parames, "https://api.utility.example/v1/user/common/resetPwd", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // On success obj stays unset; on a failure code obj holds the server's
                    // resultInfo text.
                    if ("0000".equals(jsonObject.getString("resultCode"))) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                        msg = jsonObject.getString("resultInfo");
                        message.obj = msg;
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                String errorStr = error.getErrorMessage();
                LogUtils.i("error = " + errorStr);
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg;
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },requestTag);
    }
    
    /**
     * Requests an SMS code for a mobile number. imgid and imgAuthCode pair the captcha id from
     * queryImageCode with its image code, and are sent as JSON.
     */
    public void sendSmsAuthCode(String mobile, String imgId, String imgCode,final int messageArg) {
        Map<String, String> parames = new HashMap<>();
        parames.put("mobile", mobile);
        parames.put("imgid", imgId);
        parames.put("imgAuthCode", imgCode);
        parames.put("origin", "Android");
        parames.put("timestamp", StringUtils.getTimeStamp());
        ApiClient apiClient = new ApiClient();
        apiClient.postJsonParams(parames, "https://api.utility.example/v1/thirdparty/common/sms/sendAuthCode", new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String jsonString = (String) responseObj;
                LogUtils.i(jsonString);
                JSONObject jsonObject;
                Message message = handler.obtainMessage();
                message.arg1 = messageArg;
                String msg = "";
                try {
                    jsonObject = new JSONObject(jsonString);
                    // A reply without resultCode takes the failure branch instead of throwing, as
                    // in checkSmsAuthCode.
                    if ((jsonObject.has("resultCode")) && ("0000".equals(jsonObject.getString("resultCode")))) {
                        message.what = 0;
                        // Unlike checkSmsAuthCode, success carries a fixed confirmation text in
                        // obj rather than the code.
                        msg = "发送成功";
                        message.obj = msg;
                    } else{
                        message.what = 1;
                        // A fixed failure text is the default, replaced by resultInfo when the
                        // reply has one; a parse failure in the catch uses the same fixed text.
                        msg = "发送失败";
                        if(jsonObject.has("resultInfo")) {
                            msg = jsonObject.getString("resultInfo");
                        }
                        message.obj = msg;
                    }
                } catch (JSONException e) {
                    msg = "发送失败";
                    message.what = 1;
                    message.obj = msg;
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
                if (!StringUtils.isEmpty(errorStr)) {
                    msg = error.getErrorMessage();
                } else {
                    msg = context.getResources().getString(R.string.network_error);
                }
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        },requestTag);
    }
}
