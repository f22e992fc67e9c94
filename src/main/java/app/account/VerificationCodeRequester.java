/*
 * Requests a verification code for a customer through one of two encrypted endpoints, chosen by
 * the business channel, and reports the code to the caller's Handler. requestVerification is the
 * only entry point; both private senders build a timestamped plaintext, encrypt it into the
 * "reqdata" form field, and queue a Volley request under the tag given to the constructor. On
 * success the Handler receives what 0, arg1 set to the requestCode, and a Map with "pin" and
 * "seq_no"; failures are sent as what 1.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.error.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeRequester {
    private Handler handler;
    private Context context;
    private String tag;

    public VerificationCodeRequester(Handler handler, Context context, String tag) {
        this.handler = handler;
        this.context = context;
        this.tag = tag;
    }
    /**
     * Asks for a live code using only the uin; the Android origin is fixed in the plaintext.
     */
    private void requestLiveCode(final int requestCode, String uin){
        String timestamp = StringUtils.getTimeStamp();
        String originalStr = "origin=" + "Android" + "&uin=" + uin + "&timestamp=" + timestamp;
        final String encryptRandom = AESECB.encrypt2Str(AESECB.ECBKEY,originalStr);
        StringRequest searchRequest = new StringRequest(StringRequest.Method.POST,
                "https://mobile-test.example/CustomerService.WebSuite/mobile/getLiveCode.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.i("kds", s);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;
                        try {
                            JSONObject jb = new JSONObject(s);
                            int retcode = jb.getInt("retCode");
                            if (retcode == 0) {
                                Map<String, String> map = new HashMap<>();
                                // The server's live_code is returned under the "pin" key so both
                                // paths give receivers the same map shape.
                                String pin = jb.getString("live_code");
                                if (!StringUtils.isEmpty(pin)) {
                                    map.put("pin", pin);
                                    map.put("seq_no", "seq_no");
                                    msg.what = 0;
                                    msg.obj = map;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                            // A non-zero retCode or empty code sends a bare what 1 message, which
                            // carries neither arg1 nor obj.
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.e(tag, volleyError.getMessage());
                        String errorMsg = ErrorMessages.getErrorMessage(volleyError, context);
                        Message msg = handler.obtainMessage(1);
                        msg.arg1 = requestCode;
                        // obj is set only when the error text differs, ignoring case, from the
                        // connect-failed string, so a plain connection failure arrives with a null
                        // obj.
                        if (!errorMsg.equalsIgnoreCase(context.getString(R.string.connect_failed)))
                            msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reqdata", encryptRandom);
                return params;
            }
        };

        // A 40-second timeout with no retries, longer than the 10 seconds the resident-list query
        // uses.
        searchRequest.setRetryPolicy(new DefaultRetryPolicy(40 * 1000,
                0,
                1.0f));
        ApplicationController.getInstance().addToRequestQueueWithTag(searchRequest, tag);
    }

    /**
     * Sends name, id number (as creid_no) and uin, and expects both "pin" and "seq_no" in the
     * reply; seq_no is read before the pin check, so a reply missing it fails even if pin is
     * present.
     */
    private void requestPinVerification(final int requestCode, String bus_channel, String name, String uin, String id) {
        String timestamp = StringUtils.getTimeStamp();
        String originalStr = "name=" + name + "&creid_no=" + id + "&uin=" + uin + "&timestamp=" + timestamp;
        final String encryptRandom = AESECB.encrypt2Str(AESECB.ECBKEY, originalStr);
        StringRequest searchRequest = new StringRequest(StringRequest.Method.POST,
                "https://mobile-test.example/CustomerService.WebSuite/lnd/lip_language.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;
                        try {
                            JSONObject jb = new JSONObject(s);
                            int retcode = jb.getInt("retCode");
                            if (retcode == 0) {
                                Map<String, String> map = new HashMap<>();
                                String pin = jb.getString("pin");
                                String seq_no = jb.getString("seq_no");
                                if (!StringUtils.isEmpty(pin)) {
                                    map.put("pin", pin);
                                    map.put("seq_no", seq_no);
                                    msg.what = 0;
                                    msg.obj = map;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(1);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.e(tag, volleyError.getMessage());
                        String errorMsg = ErrorMessages.getErrorMessage(volleyError, context);
                        Message msg = handler.obtainMessage(1);
                        msg.arg1 = requestCode;
                        if (!errorMsg.equalsIgnoreCase(context.getString(R.string.connect_failed)))
                            msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reqdata", encryptRandom);
                return params;
            }
        };

        searchRequest.setRetryPolicy(new DefaultRetryPolicy(40 * 1000,
                0,
                1.0f));
        ApplicationController.getInstance().addToRequestQueueWithTag(searchRequest, tag);
    }

    /**
     * bus_channel must not be null, since equals is called on it; "apply" selects the live-code
     * request and any other value selects the pin request with name and id.
     */
    public void requestVerification(int requestCode, String bus_channel, String name, String uin, String id) {
        if (bus_channel.equals("apply")) { // for apply, we use the live checking, other operatios use the language requestion
            requestLiveCode(requestCode, uin);
        } else {
            requestPinVerification(requestCode, bus_channel, name, uin, id);
        }
    }
}
