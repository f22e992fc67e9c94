/*
 * Pays the currently selected account bill through WeChat Pay. startPay picks the bill out of the
 * shared Constant lists, sets up a WeChat API object and calls requestPayment, which posts the
 * bill's fields to the payment server. The HTTP callbacks turn the reply into a Message for the
 * Handler, which was created on the thread that built the presenter and handles the message there.
 * Code 0 carries the signed order in a Bundle and leads to sendPayRequest, while 1 and 3 clear the
 * loading state and show an error. The activity is held weakly, and each UI step checks it.
 */
package pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.wxapi.OnLinePayActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.dialog.DialogFactory;
import app.http.ApiClient;
import app.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLinePayPresenter {
    private WeakReference<OnLinePayActivity> activityRef;
    private String userMobile;
    private AccountBillDetail billDetail;
    private IWXAPI wxApi;
    /**
     * Rebuilt on every sendPayRequest call and kept in this field afterwards.
     */
    private PayReq payReq;

    public OnLinePayPresenter(OnLinePayActivity activity) {
        this.activityRef = new WeakReference<OnLinePayActivity>(activity);
    }

    /**
     * Uses the Looper of the thread that constructs the presenter, so build the presenter on the
     * UI thread. The shown senders use 0 for a signed order in the data Bundle, 1 for a failed
     * request and 3 for a server or parse error with its text in obj. A 3 with a null obj only
     * clears the loading state.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    dismissLoading();
                    showError("无法连接，请重新尝试！");
                    break;
                case 0:
                    sendPayRequest(msg.getData());
                    break;
                case 1:
                    dismissLoading();
                    if (null != activityRef.get())
                        DialogFactory.createAlertDialog(activityRef.get(), R.drawable.icon_error, "错误提示", "无法连接网络，请重新尝试！", "确   定",
                                null, null);
                    break;
                case 2:
                    dismissLoading();
                    showError("支付正在处理，请勿重复支付!");
                    break;
                case 3:
                    dismissLoading();
                    if (null != msg.obj) {
                        String errorInfo = (String) msg.obj;
                        showError(errorInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void loadUserMobile() {
        // Constant.currentUser must be set before startPay, or this throws.
        userMobile =Constant.currentUser.getUsrMobile();
    }

    private void dismissLoading() {
        if (null != activityRef.get()) {
            activityRef.get().showLoading(false);
        }
    }

    public void requestPayment() {
        // Both amounts pass through String.valueOf before BigDecimal, so the decimal digits are
        // summed as printed. For example, 0.1 and 0.2 give "0.3" rather than a binary rounding
        // result.
        double billMoney = billDetail.getMoney();
        double surchargeMoney = billDetail.getIdleMoney();
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", billDetail.getCompanyCode());
        params.put("customerId", billDetail.getCustomerId());
        params.put("recordId", billDetail.getBillCode());
        // The bill amount plus the surcharge, added as decimals and sent as a string. For example,
        // 100.0 + 5.0 is sent as "105.0".
        params.put("totalAmount", new BigDecimal(String.valueOf(billMoney))
                .add(new BigDecimal(String.valueOf(surchargeMoney))).toPlainString());
        params.put("payment", "GAS");
        params.put("scene", "APP");
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        // The callbacks do no UI work themselves; they hand results to the handler so that dialogs
        // and the WeChat call run on the handler's thread.
        client.postFormParams(params, "https://api.example/v1/pay/bill/trade", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                // A failed request becomes code 1, the network error alert.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String) object);
                // obtainMessage ties the message to this handler, so the sendMessage at the end
                // delivers it back to handleMessage.
                Message msg = handler.obtainMessage();
                // Any missing key throws JSONException, including resultInfo on the error branch,
                // and the catch turns it into code 3 with a fixed text.
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    String resultCode = jsonObject.getString("resultCode");
                    // Only resultCode "0000" counts as success; any other value shows the server's
                    // resultInfo.
                    if( "0000".equals(resultCode)) {
                        JSONObject orderObject = new JSONObject((String) object);
                        String prepay_id = orderObject.getString("prepay_id");
                        String mchid = orderObject.getString("mchid");
                        String appId = orderObject.getString("appId");
                        String timestamp = orderObject.getString("timestamp");
                        String nonceStr = orderObject.getString("nonceStr");
                        String payPackage = orderObject.getString("payPackage");
                        String paySign = orderObject.getString("paySign");
                        // Server fields are renamed to PayReq names here: mchid to partnerId,
                        // payPackage to packageValue and paySign to sign. These Bundle keys must
                        // match the ones read in sendPayRequest.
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
     * Registers the app id that the server returned, fills a new PayReq from the Bundle built in
     * onSuccess and hands it to WeChat. It needs the wxApi created in startPay. Loading is cleared
     * whether or not sendReq succeeds, and a false return is shown as the notice that WeChat was
     * not found.
     */
    public void sendPayRequest(final Bundle data) {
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
        dismissLoading();
        if (!isSend && null != activityRef.get())
            DialogFactory.createAlertDialog(activityRef.get(), 0, "温馨提示!", "未检测到微信，无法使用微信支付！",
                    "确     定", null, null);
    }

    /**
     * Shows an alert with the error icon; both callback branches are empty, so the dialog only
     * informs.
     */
    public void showError(String msg) {
        if (null != activityRef.get())
            DialogFactory.createAlertDialog(activityRef.get(), R.drawable.icon_error, "错误提示", msg, "确   定",
                    null, new DialogFactory.DialogCallback() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void confirm(String phoneNo) {

                        }
                    });
    }

    /**
     * Entry point; does nothing when the activity is gone. The bill is taken from
     * Constant.accountBills at accountIndex and then from its getAbdList at billIndex. An index
     * out of range throws here, before any request is sent. Constant.payType is set to 1 first.
     */
    public void startPay() {
        if (null != activityRef.get()) {
            Constant.payType = 1;
            // createWXAPI gets a null app id; registration happens on the next line, and again in
            // sendPayRequest with the id from the server.
            wxApi = WXAPIFactory.createWXAPI(activityRef.get(), null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            billDetail = Constant.accountBills.get(Constant.accountIndex).getAbdList().get(Constant.billIndex);
            loadUserMobile();
            requestPayment();
        }

    }
}
