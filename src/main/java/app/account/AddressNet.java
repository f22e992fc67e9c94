/*
 * Sends the shop's delivery-address requests (delete, search, save and set default) as Volley
 * POSTs and reports each outcome to the caller's Handler as a message. Each public method builds a
 * key=value string, or takes a ready JSON string, encrypts it with AESECB, and sends it as the
 * single form field "reqdata". Every request is queued on the shared ApplicationController queue
 * under the fixed tag "smg", with one attempt only. Replies are turned into Handler messages: save
 * uses what 0/1, delete 2/3 and set-default 4/5. Search hands the reply to AddressListParser
 * together with the caller id.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.error.ErrorMessages;
import app.parser.AddressListParser;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商城地址相关的网络请求接口
 */
public class AddressNet {
    /**
     * Used only when logging network errors in searchAddress and saveAddress; the other two
     * methods do not log their failures.
     */
    protected final String logTag = "ShopSendAddressNet";
    /**
     * Receives every result; all methods share it, so one handler has to tell outcomes apart by
     * what, and for search results by arg1 as well.
     */
    private Handler handler;
    /**
     * Used only to build the error text for network failures in searchAddress and saveAddress.
     */
    private Context context;

    public AddressNet(Handler handler, Context context) {
        super();
        this.handler = handler;
        this.context = context;
    }

    /*
    * 删除收货地址
    */
    public void deleteAddress(String addressCode, String muserCode, String mobile) {
        // The fields are joined without URL-encoding. For example, codes "A1" and "U9" with mobile
        // "138" give "addressCode=A1&userCode=U9&mobile=138" before encryption.
        String data = "addressCode" + "=" + addressCode + "&"
                + "userCode" + "=" + muserCode + "&"
                + "mobile" + "=" + mobile;
        // Encrypted once, when the method is called, and captured by getParams; the body is not
        // rebuilt from the arguments later.
        final String encryData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/delAddress.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws JSONException when retCode is missing or not numeric; the
                    // catch turns that into the same failure code 3 as a non-zero retCode.
                    int code = object.getInt("retCode");
                    if (code == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(3);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure sends code 3 with no text, so the handler cannot tell it apart
                // from a server rejection.
                handler.sendEmptyMessage(3);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("reqdata", encryData);
                return map;
            }
        };
        // The timeout is 15000 ms with 0 retries, so the request is sent exactly once. A timeout
        // surfaces as failure code 3.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every address request shares the tag "smg", whatever screen started it.
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                "smg");
    }

    //搜索地址
    public void searchAddress(final String muserCode, final int callerId) {
        // The timestamp makes the plaintext, and so the encrypted reqdata, differ between two
        // searches for the same user.
        String time = StringUtils.getTimeStamp();
        String data = "userCode" + "=" + muserCode + "&"
                + "datatime" + "=" + time;
        final String encryData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/searchAddress.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i("kds", response);
                // The parser gets the raw reply and callerId and sends the success or failure
                // message itself; this listener sends nothing.
                AddressListParser alp = new AddressListParser(handler);
                alp.parseAddressList(response, callerId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
                // Network errors send what 1 with arg1 set to callerId. obj holds the
                // ErrorMessages text, or the default loading-failure string when that text is
                // empty.
                String str = ErrorMessages.getErrorMessage(error, context);
                Message message = handler.obtainMessage(1);
                message.arg1 = callerId;
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("reqdata", encryData);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                "smg");
    }

    /**
     * The caller supplies the whole address as JSON. It is encrypted unchanged, with no timestamp
     * added.
     */
    public void saveAddress(String json) {
        final String encryData = AESECB.encrypt2Str(AESECB.ECBKEY, json);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/saveAddress.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("retCode");
                    if (code == 0) {
                        // A server rejection sends an empty what 1 with obj null, whereas a
                        // network error below sends what 1 with an error string.
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
                String str = ErrorMessages.getErrorMessage(error, context);
                // arg1 is not set here, unlike in searchAddress. A handler that also runs searches
                // sees what 1 for both methods and can only tell them apart by arg1.
                Message message = handler.obtainMessage(1);
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("reqdata", encryData);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                "smg");
    }

    //设置默认地址
    public void updateAddressStatus(final String userCode, String codeKey) {
        // For example, user "U9" and key "K3" give "userCode=U9&codeKey=K3". No timestamp is
        // added, so identical calls produce identical reqdata.
        String data = "userCode" + "=" + userCode + "&"
                + "codeKey" + "=" + codeKey;
        final String encryData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/updateAddressStatus.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i("kds", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("retCode");
                    if (code == 0) {
                        // 4 means the default address was set. Code 5 covers a non-zero retCode,
                        // unparseable JSON and network errors alike.
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(5);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(5);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("reqdata", encryData);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                "smg");
    }

}
