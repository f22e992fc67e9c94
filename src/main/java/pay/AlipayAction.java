/*
 * Runs an Alipay payment from start to finish and reports its progress to the owning activity
 * through callBackZFBao. postEncryptedRequest sends the encrypted order JSON with Volley, and the
 * shared handler takes the server's reply. A non-empty reply is used as the Alipay order string,
 * and startAlipay runs it on a worker thread. The SDK result comes back to the same handler as
 * message 3, which maps it to a toast and a final status code.
 */
package pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.error.ErrorMessages;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayAction {

    /**
     * Receives the callBackZFBao status codes and serves as the context for toasts and PayTask.
     */
    public BaseWhiteActivity activity;

    public AlipayAction(BaseWhiteActivity activity) {
        this.activity = activity;
    }

    // 通知支付结果
    private void notifyPayResult(boolean flag) {
        // Sends 2 on success and -2 on failure, always after the 1 that handleMessage reports
        // first.
        if (flag) {
            activity.callBackZFBao(2);
        } else {
            activity.callBackZFBao(-2);
        }
    }

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread, and its result map
     * goes back through the handler as message 3.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this action, so toasts
     * and activity callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Every message reports 1 first, including message 0, which only starts payment, so
            // one attempt can deliver 1 twice before the final 2 or -2.
            activity.callBackZFBao(1);

            switch (msg.what) {
                case 3: {
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // Only a resultStatus of exactly "9000" counts as success; a null or any other
                    // status takes the failure branch.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        ToastUtils.showLongText(activity, "支付成功");
                        notifyPayResult(true);
                    } else {
                        ToastUtils.showLongText(activity, "支付失败");
                        notifyPayResult(false);
                    }
                    break;
                }
                case 1: {
                    // obj is null for an empty response and holds error text for a network
                    // failure.
                    if (msg.obj != null)
                        ToastUtils.showLongText(activity, (String) msg.obj);
                    else ToastUtils.showLongText(activity, "获取订单信息失败");
                    break;
                }
                case 0: {
                    // arg1 is always 1 when onResponse builds this message, and the response body
                    // goes to Alipay unchanged as the order string.
                    if (msg.arg1 == 1)
                        startAlipay((String) msg.obj);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 发送数据加密
     *
     * @param json 数据
     * @param url  接口地址
     */
    public void postEncryptedRequest(String json, String url) {
        // The JSON is encrypted before sending, and the resulting string becomes the only form
        // field.
        final String text = AESECB.encrypt2Str(AESECB.ECBKEY, json);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Message msg = handler.obtainMessage();
                        // A null or empty body counts as a failed order fetch, not as an order
                        // string.
                        if (!StringUtils.isEmpty(response)) {
                            msg.what = 0;
                            msg.arg1 = 1;
                            msg.obj = response;
                        } else {
                            msg.what = 1;
                            msg.arg1 = 1;
                        }
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e("ZFBaoPayAction", volleyError.getMessage());
                String errorMsg = ErrorMessages.getErrorMessage(volleyError, activity);
                // obtainMessage(1) leaves arg1 at 0, which case 1 never reads.
                Message msg = handler.obtainMessage(1);
                // Falls back to the R.string.text_500 text when no readable error message is
                // available.
                msg.obj = StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.text_500) : errorMsg;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("reqdata", text);
                return hashMap;
            }
        };
        // A 50000 ms timeout with 0 retries means the order request is sent exactly once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(stringRequest);
    }

}
