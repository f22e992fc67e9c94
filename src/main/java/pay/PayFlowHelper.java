/*
 * Runs a WeChat Pay order for a form and URL that the caller supplies. The activity and form
 * parameters are fixed at construction. startPay records the pay flag in Constant.payType, creates
 * the WeChat API object and posts the parameters. The reply becomes a Message for the handler. On
 * code 0 the handler registers the server's app id and sends the PayReq; on the other codes it
 * calls callActivityBack(1) and shows an error dialog whose texts come from string resources. The
 * activity is held strongly for as long as the helper lives.
 */
package pay;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogFactory;
import app.http.ApiClient;
import app.http.ResultCallback;

public class PayFlowHelper {

    private IWXAPI wxApi;
    private PayReq payReq;
    /**
     * The caller's map itself, stored as given; it is what requestPrepayOrder posts.
     */
    private Map<String, String> params;
    private BaseWhiteActivity activity;
    /**
     * Read once from the activity in the constructor and used for every dialog text.
     */
    private Resources resources;

    /**
     * Created while this object is being built, so it runs messages on that thread's Looper;
     * construct the helper on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each error branch calls callActivityBack(1) before its dialog; code 0 leaves that
            // call to sendPayReq.
            switch (msg.what) {
                case -1:
                    activity.callActivityBack(1);
                    showMessage(resources.getString(R.string.pay_order_create_failed));
                    break;
                case 0:
                    sendPayReq(msg.getData());
                    break;
                case 1:
                    activity.callActivityBack(1);
                    // onFailure sends 1 with no obj, so this falls back to the
                    // connect_server_again text.
                    String errorMessage = null == msg.obj ? resources.getString(R.string.connect_server_again) : (String) msg.obj;
                    showMessage(errorMessage);
                    break;
                case 2:
                    activity.callActivityBack(1);
                    showMessage(resources.getString(R.string.repeat_pay));
                    break;
                case 3:
                    activity.callActivityBack(1);
                    // A 3 from the error branch carries resultInfo or the fixed parse-failure
                    // text; the fallback covers a null obj.
                    String errorInfo = null == msg.obj ? resources.getString(R.string.connect_server_again) : (String) msg.obj;
                    showMessage(errorInfo);
                    break;
                default:
                    break;
            }
        }
    };

    public PayFlowHelper(BaseWhiteActivity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        resources = this.activity.getResources();
    }

    /**
     * The URL comes from startPay. A success reply becomes code 0 with the order in a Bundle, and
     * anything else becomes code 3, the same parsing as in OnLinePayPresenter.
     */
    private void requestPrepayOrder(String url) {
        ApiClient client = new ApiClient();
        client.postFormParams(params, url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String) object);
                Message msg = handler.obtainMessage();
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    String resultCode = jsonObject.getString("resultCode");
                    // Only "0000" counts as success. A missing key anywhere in the try, resultInfo
                    // included, lands in the catch with a fixed text.
                    if("0000".equals(resultCode)) {
                        JSONObject orderObject = new JSONObject((String) object);
                        String prepay_id = orderObject.getString("prepay_id");
                        String mchid = orderObject.getString("mchid");
                        String appId = orderObject.getString("appId");
                        String timestamp = orderObject.getString("timestamp");
                        String nonceStr = orderObject.getString("nonceStr");
                        String payPackage = orderObject.getString("payPackage");
                        String paySign = orderObject.getString("paySign");
                        // These Bundle keys must match the ones sendPayReq reads; mchid becomes
                        // partnerId and paySign becomes sign.
                        Bundle bundle = msg.getData();
                        bundle.putString("appId", appId);
                        bundle.putString("partnerId", mchid);
                        bundle.putString("prepayId", prepay_id);
                        bundle.putString("packageValue", payPackage);
                        bundle.putString("nonceStr", nonceStr);
                        bundle.putString("timeStamp", timestamp);
                        bundle.putString("sign", paySign);
                        msg.setData(bundle);
                        msg.what = 0;
                    } else {
                        msg.what = 3;
                        msg.obj = jsonObject.getString("resultInfo");
                    }
                } catch (JSONException e) {
                    msg.what = 3;
                    msg.obj = "响应失败！";
                }
                handler.sendMessage(msg);
            }
        }, "TAG");
    }

    /**
     * Requires startPay to have created wxApi first. Registers the server's app id, then builds a
     * fresh PayReq. callActivityBack(1) follows whether or not sendReq succeeded, and a false
     * return is reported with the wx_not_install text.
     */
    public void sendPayReq(final Bundle data) {
        wxApi.registerApp(data.getString("appId"));

        payReq = new PayReq();
        payReq.appId			= data.getString("appId");
        payReq.partnerId		= data.getString("partnerId");
        payReq.prepayId			= data.getString("prepayId");
        payReq.packageValue		= data.getString("packageValue");
        payReq.nonceStr			= data.getString("nonceStr");
        payReq.timeStamp		= data.getString("timeStamp");
        payReq.sign				= data.getString("sign");
        boolean isSend = wxApi.sendReq(payReq);
        activity.callActivityBack(1);
        if (!isSend)
            showMessage( resources.getString(R.string.wx_not_install) );
    }

    /**
     * Shows an error-styled alert with resource texts; both callback branches are empty, so
     * closing it has no further effect.
     */
    public void showMessage(String msg) {

        DialogFactory.createAlertDialog(activity, R.drawable.icon_error, resources.getString(R.string.dialog_title_error),
                msg, resources.getString(R.string.dialog_submit), null, new DialogFactory.DialogCallback() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm(String phoneNo) {

                    }
                });
    }

    /**
     * Entry point. It sets the shared payType, creates the WeChat API object with no app id, since
     * registration waits for the id from the server, and posts the stored params to url.
     */
    public void startPay(String url, int payFlag) {
        Constant.payType = payFlag;
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        requestPrepayOrder(url);
    }
}
