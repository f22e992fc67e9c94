/*
 * Requests goods lists, keyword and series searches, banners and flex data for the mall over
 * Volley POST. Each method hands a successful reply to MallResponseParser and picks which parse
 * method runs; on network failure it sends the handler what 1 with an error string. The
 * constructor fixes context, handler and callerId, and callerId is passed to the parsers and error
 * messages so the handler can tell callers apart. getBanner is the exception: it uses its flag
 * argument instead. Each call takes a logTag that both labels error logs and tags the queued
 * request. Each request waits 50000 ms and uses Volley's default retry count.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.error.ErrorMessages;
import app.parser.MallResponseParser;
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

/**
 * 查询商品列表的网络接口
 */
public class GoodsListNet {

    private Context context;
    private Handler handler;
    /**
     * Carried in arg1 of every error message and given to MallResponseParser by every method
     * except getBanner.
     */
    private int callerId;

    public GoodsListNet(Context context, Handler handler, int callerId) {
        super();
        this.context = context;
        this.handler = handler;
        this.callerId = callerId;
    }

    //获取商品列表
    public void getGoodsList(final String logTag) {
        // This request overrides no getParams, so the POST carries no form fields and the server
        // returns the full list.
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/goodslist.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A new parser is made per reply. It reads the raw string and sends its own
                // messages to the handler with callerId.
                MallResponseParser mrp = new MallResponseParser(handler, response, callerId);
                mrp.loadGoods();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure message is what 1, arg1 callerId, and obj the ErrorMessages text, or
                // the default hint string when that text is empty.
                LogUtils.e(logTag, error.getMessage());
                String str = ErrorMessages.getErrorMessage(error, context);
                Message message = handler.obtainMessage(1);
                message.arg1 = callerId;
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        });
        // With Volley's default multiplier of 1, a retry waits the current timeout plus itself,
        // for example 50000 ms and then 100000 ms. A slow goods request can therefore reach the
        // server more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The caller's logTag doubles as the queue tag, so requests are grouped by the caller
        // rather than under one fixed tag.
        ApplicationController.getInstance().addToRequestQueueWithTag(
                request, logTag);
    }

    //根据目录获取不同的商品列表
    public void getGoodsListByCategory(final String logTag, final String category) {
        // Unlike the keyword and series searches, the category goes as a plain form field with no
        // encryption and no timestamp.
        Request<String> request = new StringRequest(
                Request.Method.POST,
                "https://mall.example/mobile/goodslistByCategory.action",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The full reply is logged under "kds" before it is parsed.
                        LogUtils.i("kds", response);
                        MallResponseParser mrp = new MallResponseParser(handler,
                                response, callerId);
                        mrp.loadGoods();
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
                params.put("category", category);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                logTag);
    }

    //商品的搜索
    public void searchGoodsByKeyWords(final String logTag, String keyWords) {
        String time = StringUtils.getTimeStamp();
        // The field name "keyWrods" is sent exactly as written. For example, "shoes" gives
        // "keyWrods=shoes&timestamp=" followed by the current time stamp.
        String data = "keyWrods" + "=" + keyWords + "&" + "timestamp" + "=" + time;
        // Encrypted once, at call time, so a Volley retry resends the same reqdata and the same
        // timestamp.
        final String encryData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/goodslistByKeyWords.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Search results go through the same loadGoods path as the plain and category
                // lists, so the handler receives them in the same form.
                MallResponseParser mrp = new MallResponseParser(handler, response, callerId);
                mrp.loadGoods();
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
                map.put("reqdata", encryData);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                logTag);
    }

    /*
    * 根据系列商品查询所有同系列商品详细信息
    */
    public void querySeries(final String logTag, final String serise) {
        String time = StringUtils.getTimeStamp();
        // For example, series "S1" gives "series=S1&timestamp=" followed by the time, which is
        // then encrypted into reqdata.
        String data = "series" + "=" + serise + "&"
                + "timestamp=" + time;
        final String encryptData = AESECB.encrypt2Str(AESECB.ECBKEY, data);
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/querySeries.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MallResponseParser mrp = new MallResponseParser(handler,
                        response, callerId);
                // loadSearchResult is used here instead of loadGoods, so series replies are parsed
                // and reported differently from list replies.
                mrp.loadSearchResult();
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
        ApplicationController.getInstance().addToRequestQueueWithTag(request,
                logTag);
    }



    /*
    * 获取banner信息
    */
    public void getBanner(final int flag,final String logTag) {

        // The flag argument takes callerId's place in both the parser and the error message's
        // arg1, so one instance can issue differently labelled banner requests.
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/banner.action",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(response);
                MallResponseParser mrp = new MallResponseParser(handler,
                        response, flag);
                // parseBanners reads the reply; this request sends no form fields.
                mrp.parseBanners();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, error.getMessage());
                String str = ErrorMessages.getErrorMessage(error, context);
                Message message = handler.obtainMessage(1);
                message.arg1 = flag;
                message.obj = StringUtils.isEmpty(str) ? context.getResources().getString(R.string.ys_loading_fail_default_hint) : str;
                handler.sendMessage(message);
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request, logTag);

    }
    /*
    * 获取flex信息
    */
    public void getFlex(final String logTag) {

        // The flex reply goes through the same parseBanners as banners, but is labelled with the
        // constructor's callerId rather than a flag.
        Request<String> request = new StringRequest(Request.Method.POST, "https://mall.example/mobile/flex.action",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(response);
                MallResponseParser mrp = new MallResponseParser(handler,
                        response, callerId);
                mrp.parseBanners();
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

        // Uses the same 50000 ms timeout and default retries as the other goods requests.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueueWithTag(request, logTag);

    }

}
