/*
 * Runs a UnionPay payment for the bill the app currently has selected. requestPayOrder builds the
 * trade parameters from that bill and posts them. The handler set up in the constructor turns the
 * JSON reply into a dialog or a call to startUnionPay with the trade number. The plugin's result
 * string later comes back through handlePayResult, which marks the bill and opens
 * PayResultActivity. The activity is held only weakly, so every UI step first checks that it still
 * exists.
 */
package pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.wxapi.OnLinePayActivity;
import cn.gallemex.mcs.android.wxapi.PayResultActivity;

import com.unionpay.UPPayAssistEx;

import app.dialog.DialogFactory;
import app.http.ApiClient;
import app.http.ResultCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * <p>
 * 银联支付
 */
public class UnionPayAction {

    /**
     * A weak reference, so pending callbacks do not keep a closed OnLinePayActivity in memory.
     */
    private Reference<OnLinePayActivity> activityRef;
    private DecimalFormat moneyFormat;
    private ApplicationController appController;
    private String tag = "YinLianPayAction";
    /**
     * Set only by requestPayOrder; handlePayResult writes to it on success, so requestPayOrder
     * must run first.
     */
    private AccountBillDetail billDetail;
    private Handler handler;

    private String customerId;
    private String customerName;
    private String customerAddress;
    private String year;
    private String month;
    private String billCode;
    private String companyCode;
    private String totalAmount;

    /**
     * Passed unchanged as the environment argument of UPPayAssistEx.startPay.
     */
    private final String environment = "00";

    public UnionPayAction(OnLinePayActivity context, String tag) {
        // Built in the constructor, so messages run on the Looper of the constructing thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                String tn;
                // Any reply, whether success, duplicate or failure, first hides the loading
                // indicator.
                hideProgress();
                switch (msg.what) {
                    case -1:// 重复请求订单
                        showDialog("错误提示", "支付正在处理，请勿重复支付!");
                        break;
                    case 0:// 请求银联订单成功
                        // A null or empty trade number counts as a connection failure rather than
                        // starting the plugin.
                        if (msg.obj != null && ((String) msg.obj).length() != 0) {
                            tn = (String) msg.obj;
                            if (isActivityAlive()) {
                                startUnionPay(tn, environment);
                            }
                        } else {
                            showDialog("错误提示", "无法连接，请重新尝试！");
                        }
                        break;
                    case 1:// 请求银联订单失败
                        String errorMsg;
                        // obj holds resultInfo for code 9999 and is null for network, JSON or
                        // empty-code failures.
                        if (msg.obj != null) {
                            errorMsg = (String) msg.obj;
                        } else {
                            errorMsg = "无法连接，请重新尝试！";
                        }
                        showDialog("错误提示", errorMsg);
                        break;
                    default:
                        break;
                }
            }

        };
        activityRef = new WeakReference<>(context);
        appController = ApplicationController.getInstance();

        moneyFormat = new DecimalFormat("#0.00");

        // Replaces the default tag; the value is passed to ApiClient with each order request.
        this.tag = tag;
    }

    /***
     * 检测中间传值Activity是否仍然活动
     *
     * @return boolean
     */
    private boolean isActivityAlive() {
        // False once the activity has been collected or the reference is missing, and all UI
        // helpers then do nothing.
        return activityRef != null && activityRef.get() != null;
    }

    /***
     * 隐藏圆形进度框
     */
    private void hideProgress() {
        if (isActivityAlive()) {
            activityRef.get().showLoading(false);
        }
    }

    /***
     * 开始支付结果页面
     */
    private void startResultActivity(int what, int type) {
        if (isActivityAlive()) {
            Intent intent = new Intent(activityRef.get(), PayResultActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("payType", type);
            intent.putExtra("result", what);
            activityRef.get().startActivity(intent);
        }
    }

    /***
     * Object 转换成文本对象
     */
    public String toText(Object obj) {
        // String.valueOf never returns null; a null input becomes the text "null".
        return String.valueOf(obj);
    }

    /***
     * 请求订单信息
     */
    public void requestPayOrder() {
        // Reads the bill through the global selection indices, so those must point at a valid
        // entry or this throws before any request.
        billDetail = Constant.accountBills.get(Constant.accountIndex).getAbdList().get(Constant.billIndex);
        customerId = billDetail.getCustomerId();
        customerAddress = billDetail.getCustomerAddress();
        customerName = billDetail.getCustomerName();
        companyCode = billDetail.getCompanyCode();
        year = toText(billDetail.getYear());
        month = toText(billDetail.getMonth());
        // The amount due is money plus idleMoney at two decimals, e.g. 12.5 + 0.3 gives "12.80".
        totalAmount = toText(moneyFormat.format(billDetail.getMoney() + billDetail.getIdleMoney()));
        billCode = billDetail.getBillCode();

        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("recordId", billCode);
        params.put("totalAmount", totalAmount);
        params.put("payment", "GAS");
        params.put("scene", "APP");
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        // The form posts companyCode, customerId, billCode as recordId, the amount and fixed
        // payment, scene and origin values, plus a timestamp.
        new ApiClient().postFormParams(params, "https://api.example/v1/pay/ubill/trade", new ResultCallback() {

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        // Any transport failure reaches the handler as message 1 with no text,
                        // which becomes the generic connection dialog.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        LogUtils.i((String) response);
                        JSONObject rs;
                        try {
                            rs = new JSONObject((String) response);
                            // getString throws JSONException when the key is missing, which the
                            // catch turns into message 1.
                            String resultCode = rs.getString("resultCode");
                            if (!StringUtils.isEmpty(resultCode)) {
                                // 0000 forwards prepay_id as the trade number, 9999 forwards
                                // resultInfo as the error text, and 01 reports a duplicate; any
                                // other non-empty code sends no message.
                                if ("0000".equals(resultCode)) {// 0000 创建订单成功并返回订单号
                                    // 提交交易订单编号
                                    String tradeNumber = rs.getString("prepay_id");
                                    Message message = handler.obtainMessage();
                                    message.obj = tradeNumber;
                                    message.what = 0;
                                    handler.sendMessage(message);

                                } else if ("9999".equals(resultCode)) {
                                    String resultInfo = rs.getString("resultInfo");
                                    Message message = handler.obtainMessage(1, resultInfo);
                                    handler.sendMessage(message);

                                } else if ("01".equals(resultCode)) {//重复请求订单
                                    handler.sendEmptyMessage(-1);
                                }
                            } else {
                                // 创建订单失败
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }

                }, tag
        );
    }

    /***
     * 启动银联进行支付
     * @param tnNumber    订单支付单号
     * @param environment 开发环境配置
     */
    public void startUnionPay(String tnNumber, String environment) {
        LogUtils.i("步骤2：通过银联工具类启动支付插件");
        // Uses the activity without a null check, so callers must confirm it is alive first, as
        // the handler does.
        int ret = UPPayAssistEx.startPay(activityRef.get(), null, null, tnNumber, environment);
        // A return of 2 or -1 leads to the prompt about installing the UnionPay control instead of
        // a payment.
        if (ret == 2 || ret == -1) {
            DialogFactory.createAlertDialog(activityRef.get(), R.drawable.xinhao_icon, "温馨提示", "完成支付需要安装银联支付控件，是否安装？",
                    "取消", new String[]{"确认"}, new DialogFactory.DialogCallback() {
                        @Override
                        public void cancel() {

                        }

                        @SuppressLint("ShowToast")
                        @Override
                        public void confirm(String result) {
                            result.equals("确认");
                        }
                    });
        }
    }

    /***
     * 处理支付结果，之后跳转至支付结果界面.
     *
     * @param result 支付的结果，即银联插件返回的结果
     */
    public void handlePayResult(String result) {
        // A null or empty result returns without opening the result page.
        if (StringUtils.isEmpty(result)) {
            return;
        }
        // 银联插件返回的状态码
        if (result.equalsIgnoreCase("success")) {
            //收费状态改为在途
            billDetail.setPaiedStatus("在途");
            startResultActivity(0, 1);
        } else {
            // fail、cancel 及其他状态
            startResultActivity(1, 1);
        }
    }

    /*********
     * 弹出显示框
     *
     * @param title   标题
     * @param message 内容
     */
    public void showDialog(String title, String message) {
        // Shows a single confirm button whose callbacks do nothing; the dialog only displays the
        // message.
        if (isActivityAlive()) {
            DialogFactory.createAlertDialog(activityRef.get(), R.drawable.warning, title, message, "确   定", null,
                    new DialogFactory.DialogCallback() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm(String result) {
                        }
                    }
            );
        }
    }

}
