/*
 * Fetches one product's detail, its same-series items, its feature codes and a picture URL through
 * Volley POSTs, reporting to the caller's Handler. Detail and series replies go to
 * ShoppingDetailLoader; the feature and picture replies are parsed here into what 0 with a value,
 * or what 1. Every message carries the constructor's callerId in arg1. Network failures send what
 * 1 with a readable error string, while parse failures send what 1 with obj null. All requests are
 * queued under the fixed logTag.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.error.ErrorMessages;
import app.parser.ShoppingDetailLoader;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品相关的网络请求接口
 */
public class ShopGoodsNet {
    /**
     * Serves both as the log tag and as the queue tag for every request from this class.
     */
    protected final String logTag = "ShopBisiceMsgNet";
    private Handler handler;
    private Context context;
    /**
     * Set once in the constructor and copied into arg1 of every message, whether it comes from
     * success, parse failure or network failure.
     */
    private int callerId;

    public ShopGoodsNet(Handler handler, Context context, int callerId) {
        super();
        this.handler = handler;
        this.context = context;
        this.callerId = callerId;
    }

    /**
     * parentKey goes as a plain form field, without encryption or a timestamp.
     */
    public void getGoodsDetail(final String parentKey) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/goodsdetail.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析商品详细的接口
                LogUtils.i("获取商品的详细信息=" + response);
                // ShoppingDetailLoader parses the raw reply and sends the handler its own
                // messages, labelled with callerId.
                ShoppingDetailLoader loader = new ShoppingDetailLoader(handler, response, callerId);
                loader.load();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
                String str = ErrorMessages.getErrorMessage(error, context);
                Message message = handler.obtainMessage(1);
                message.arg1 = callerId;
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parentKey", parentKey);
                return params;
            }
        };
        // 50000 ms with Volley's default retries, so detail requests may be sent again after a
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(
                request, logTag);
    }

    /*
     * 根据系列商品查询所有同系列商品详细信息
     */
    public void querySeries(final String serise) {
        String time = StringUtils.getTimeStamp();
        String data = "series" + "=" + serise + "&"
                + "timestamp=" + time;
        final String encryptData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        // The body is built exactly as in GoodsListNet.querySeries, but the reply goes to
        // ShoppingDetailLoader, the same path as getGoodsDetail.
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/querySeries2.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ShoppingDetailLoader loader = new ShoppingDetailLoader(handler, response, callerId);
                loader.load();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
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
                map.put("reqdata", encryptData);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(
                request, logTag);
    }

    /*
     * 根据商品ID查询特点
     */
    public void getProductFeatures(final String goodsId) {
        String time = StringUtils.getTimeStamp();
        // The goods id goes under the key "mode". For example, id "G7" gives "mode=G7&datetime="
        // followed by the time, which is then encrypted.
        String data = "mode" + "="
                + goodsId + "&" + "datetime"
                + "=" + time;
        final String encryptData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/productFeatures.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // obtainMessage() starts with what 0. Each branch below sets what explicitly
                // before sending.
                Message msg = handler.obtainMessage();
                msg.arg1 = callerId;
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString also accepts a numeric retCode and returns its text, so 0 and "0"
                    // both compare equal to "0".
                    String retCode = obj.getString("retCode");
                    String retMsg = obj.getString("retMsg");

                    // Success needs both retCode "0" and retMsg "OK"; any other pair falls through
                    // to what 1.
                    if (retCode.equals("0") && retMsg.equals("OK")) {
                        // getJSONArray throws JSONException when products is missing or not an
                        // array, which leads to the catch.
                        JSONArray array = obj.getJSONArray("products");
                        if (array != null && array.length() > 0) {
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject order = array.getJSONObject(i);
                                // The list keeps one code04 string per product, in array order. A
                                // product without code04 throws and sends failure instead.
                                String code = order.getString("code04");
                                list.add(code);
                            }
                            msg.what = 0;
                            msg.obj = list;
                            handler.sendMessage(msg);
                            // The return stops the method before the failure send below, so
                            // exactly one message goes out.
                            return;
                        }
                    }
                    // Reached on a non-OK reply or an empty products array; obj stays null.
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 1;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
                String str = ErrorMessages.getErrorMessage(error, context);
                // A network failure also sends what 1, but obj is an error string, so obj tells it
                // apart from a parse failure with null.
                Message message = handler.obtainMessage(1);
                message.arg1 = callerId;
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("reqdata", encryptData);
                return map;
            }
        };
        // 15000 ms with 0 retries: features are fetched once, unlike the detail and series
        // requests.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ApplicationController.getInstance().addToRequestQueueWithTag(
                request, logTag);
    }

    public void getPicUrl() {
        // No body is sent. The reply is expected to be a bare JSON array, not an object with
        // retCode.
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/picurl.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Message msg = handler.obtainMessage();
                msg.arg1 = callerId;
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        // Only the first element is used, as the URL; getString returns the text
                        // of any non-null value.
                        String url = array.getString(0);
                        msg.what = 0;
                        msg.obj = url;
                    } else {
                        // An empty array sends what 1 with obj null, the same as unparseable JSON.
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 1;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
                String str = ErrorMessages.getErrorMessage(error, context);
                Message message = handler.obtainMessage(1);
                message.arg1 = callerId;
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        });
        // One attempt only, with a 15000 ms timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(
                request, logTag);
    }
}
