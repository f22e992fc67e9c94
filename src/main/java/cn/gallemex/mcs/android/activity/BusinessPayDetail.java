/*
 * Shows one unpaid order passed in from BusinessPayActivity, loads its fee items and offers the
 * same payment routes for that single order. onCreate binds the views through ButterKnife.
 * loadOrder then reads the order from the Intent, shows its amount and queries its items. The
 * Handler receives both that reply (arg1 1) and the online-pay reply (arg1 htmlWhat), with what 0
 * for success and what 1 for failure. The pay area becomes visible once at least one item arrives,
 * and every pay method reads the order, money and orderCode fields that loadOrder sets.
 */
package cn.gallemex.mcs.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import pay.PayFlowHelper;
import pay.AlipayAction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMApplySearchBeen;
import cn.gallemex.mcs.android.bean.PayOrderRequest;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import navigation.ActivityNavigator;
import app.error.ErrorMessages;

import app.account.BusinessQueryService;

import app.pay.PayOrderFactory;

/**
 * 营业费用付款详情页面。
 * <p>
 * 显示指定订单的缴费明细，支持发起支付。
 * </p>
 */
public class BusinessPayDetail extends BaseWhiteActivity implements View.OnClickListener {

    // 上下文与界面组件
    @BindView(R.id.top_bar)
    TitleBarView mTopBar;
    /**
     * Assigned in onCreate after binding and before loadOrder; the query service and the handler's
     * toasts both use it.
     */
    private ApplicationController app;
    /**
     * Made visible only when the item query returns at least one row.
     */
    @BindView(R.id.btn_pay)
    LinearLayout btn_payLayout;
    // 订单明细列表
    @BindView(R.id.list_summary)
    ListView mListView;
    // 缴费金额显示
    @BindView(R.id.pay_surplusAmtValue_Tv)
    TextView mMoney;
    // 加载弹窗
    private LoadingDialog loadingDialog;
    private Dialog dialog;
    // 业务订单 Bean
    private JMApplySearchBeen order;
    /**
     * The order's amount string; it is shown in mMoney and parsed by payOnline.
     */
    private String money;
    // 当前订单明细项列表
    private ArrayList<JMApplySearchBeen> items;

    // 调试日志标签
    protected final String tag = "BusinessPayDetail";
    /**
     * The order code taken from the order in loadOrder; the item query and both Alipay and online
     * payment use it.
     */
    private String orderCode;

    /**
     * Used as arg1, not as what, to mark the online-pay reply; it must differ from 1, which marks
     * the item-query reply.
     */
    private final int htmlWhat = 2;

    /**
     * Handler 用于处理查询订单详情、支付请求等异步返回结果
     */
    private Handler handler = new Handler() {
        // Every reply closes the loading dialog first.
        @Override
        public void handleMessage(Message msg) {
            setLoading(false);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        // obj must hold an ArrayList of beans. A null or empty list leaves the pay
                        // area hidden and the list empty, with no message shown.
                        items = (ArrayList<JMApplySearchBeen>) msg.obj;
                        if (items != null && items.size() > 0) {

                            btn_payLayout.setVisibility(View.VISIBLE);
                            showOrderList();
                        }
                    } else if (msg.arg1 == htmlWhat) {

                        // As in the list page, the reply body goes through X2String and becomes
                        // the html extra, with origin marking the business flow.
                        Intent i = new Intent(BusinessPayDetail.this, ShopWebViewPayOnlineActivity.class);
                        i.putExtra("origin", "Business");
                        i.putExtra("html",
                                X2String(msg.obj));
                        startActivity(i);
                    }
                    break;
                case 1:
                    // A failure toast uses the text in obj, or print_error when obj is null.
                    if (msg.obj != null) {
                        ToastUtils.showLongText(app, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(app,
                                getString(R.string.print_error));
                    }
                    break;
            }
        }
    };

    /**
     * 驻场支付
     * <p>
     * 提交工程单号、公司编码和划价单号发起支付。
     * </p>
     */
    private void payResident() {
        // The same three fields as the list page, taken from the order passed in;
        // setLoading(false) in the callbacks below closes the spinner.
        String workNo = order.getmGCD_BH();
        String company = order.getmCompanyCode();
        String orderCode = order.getmHJD_BH();

        Map<String, String> params = new HashMap<String, String>();
        params.put("workNo", workNo);
        params.put("company", company);
        params.put("I_HUAJIADH", orderCode);

        setLoading(true);
        new PayFlowHelper(BusinessPayDetail.this, params)
                .startPay("https://api.example/v1/residentService/residentPay", 3);
    }

    /**
     * 支付宝支付
     */
    private void payAlipay() {
        // Uses the order code from loadOrder; no amount is sent.
        String ocode = orderCode; // 订单号
        String time = StringUtils.getTimeStamp();

        // 拼接参数
        String body = "&origin=" + "android"
                + "&orderCode=" + ocode
                + "&timestamp=" + time
                + "&method=servicePayment";

        setLoading(true);

        AlipayAction alipayAction = new AlipayAction(this);
        alipayAction.postEncryptedRequest(
                body,
                "https://gateway.example/MicroCust.WebSuite/zfb/tradeAppPay.action "
        );
    }

    /**
     * 加载订单明细信息
     * <p>
     * 解析 Intent 传入的订单数据，填充到界面并调用 BusinessQueryService 获取明细列表。
     * </p>
     */
    private void loadOrder() {
        // This activity must be started with the "bundle" extra containing "been", as
        // openPayDetail does; without them, the lines below fail on null.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        order = (JMApplySearchBeen) bundle.getSerializable("been");
        money = order.getmYFJE();
        orderCode = order.getmHJD_BH();

        mMoney.setText(money);
        setLoading(true);
        // The 1 passed here is what the handler's arg1 == 1 branch matches, where the reply is
        // read as the item list.
        new BusinessQueryService(app, handler).queryArrearsByApplyCode(1, orderCode);
    }

    /**
     * Builds the same PayOrderRequest as the list page, from the single order; a null order is
     * ignored.
     */
    private void goPayMethodSelect() {
        if (order == null) {
            return;
        }
        PayOrderRequest payOrder = PayOrderFactory.createPayOrder(order,
                getString(R.string.pay_title));
        LogUtils.i(tag, "goPayMethodSelect workNo=" + payOrder.getWorkNo()
                + " paySerialNo=" + payOrder.getPaySerialNo()
                + " amount=" + payOrder.getPayAmount());
        Intent intent = new Intent(this, PayMethodSelectActivity.class);
        intent.putExtra("payOrderRequest", payOrder);
        startActivity(intent);
    }

    /**
     * 在线支付
     * <p>
     * 金额转换为分，附带订单号等参数，服务端返回支付页面 HTML。
     * </p>
     */
    private void payOnline() {
        // This local hides the money field and holds whole hundredths. Math.round keeps "0.29" at
        // 29, even though 0.29 * 100 is 28.999999999999996.
        String money = String.valueOf((int) Math.round(Double.parseDouble(this.money) * 100));

        String time = StringUtils.getTimeStamp();
        String ocode = orderCode;

        setLoading(true);
        String content = "tranAmt=" + money + "&origin=" + "android" + "&timestamp=" + time
                + "&orderCode=" + ocode;
        // The encrypted query string is the only value posted, as the reqdata form field.
        final String reqdata = AESECB.encrypt2Str(AESECB.ECBKEY, content);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://gateway.example/MicroCust.WebSuite/gateway/reqPayBusiness.action",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Message msg = handler.obtainMessage(0);
                msg.obj = s;
                msg.arg1 = htmlWhat;
                handler.sendMessage(msg);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(tag, error.getMessage());
                String errorMsg = ErrorMessages.getErrorMessage(error, app);
                Message msg = handler.obtainMessage(1);
                msg.arg1 = htmlWhat;
                msg.obj = (StringUtils.isEmpty(errorMsg)) ? (app.getResources()
                        .getString(R.string.feeformhandle_onlinepay_servererror)) : errorMsg;
                handler.sendMessage(msg);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("reqdata", reqdata);
                return params;
            }
        };
        // 超时设置
        int socketTimeout = 50000;// 50秒
        // The request is sent once, with a 50 s timeout, no retries and a multiplier of 1.0.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        ApplicationController.getInstance().addToRequestQueueWithTag(request, tag);
    }

    /**
     * 显示订单明细列表。
     */
    private void showOrderList() {
        // Each call builds a new adapter that reads the items field directly, so items must be
        // non-null; the handler calls this only after checking that the list has rows.
        BaseAdapter adapter = new OrderItemAdapter();
        mListView.setAdapter(adapter);
    }

    /**
     * 设置加载状态显示
     *
     * @param isloading true=显示加载动画，false=隐藏
     */
    private void setLoading(boolean isloading) {
        // true replaces the field with a newly shown dialog; false dismisses the current one if it
        // is showing and clears the field either way.
        if (isloading) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            //判断dialog != null
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }


    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;
    }

    /**
     * 隐藏 Dialog
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }


    @Override
    public void callActivityBack(int type) {
        super.callActivityBack(type);
        // Closes the spinner opened by payResident or payAlipay once the base class has handled
        // the callback.
        setLoading(false);
    }

    @Override
    public void callBackZFBao(int type) {
        super.callBackZFBao(type);
        // Type 1 closes the spinner and type 2 returns to MainActivity; other types get only the
        // base handling.
        if (type == 1) {
            setLoading(false);
        } else if (type == 2) {
            ActivityNavigator.start(this, MainActivity.class);
        }
    }


    /**
     * 页面点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // pay_confirm opens the method-selection screen directly; the other three branches
            // call hideDialog first.
            case R.id.ly_resident_pay: // 驻场支付
                hideDialog();
                payResident();
                break;
            case R.id.pay_confirm:
                goPayMethodSelect();
                break;
            case R.id.ly_onlinepay_pay: // 在线支付
                hideDialog();
                payOnline();
                break;
            case R.id.ly_onlinepay_alipay_pay: // 支付宝支付
                hideDialog();
                payAlipay();
                break;
        }
    }

    /**
     * 页面创建
     * <p>
     * 1. 初始化界面
     * 2. 加载订单详情
     * </p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView and binding when isProcessKilled is true, which leaves app
        // null; onDestroy checks for that.
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_business_pay_detail);
        // Fills the @BindView fields through BusinessPayDetail_ViewBinding, so it must run after
        // setContentView and before any of those fields are used.
        ButterKnife.bind(this);
        //初始化对象
        app = (ApplicationController) this.getApplication();
        //设置标题
        mTopBar.setActivity(this);
        mTopBar.setTitle(getString(R.string.pay_detail));
        // 加载订单详情
        loadOrder();
    }

    /**
     * 页面销毁
     * <p>
     * 释放所有资源，清理缓存，防止内存泄漏。
     * </p>
     */
    @Override
    protected void onDestroy() {
        // 释放全局对象
        if (app != null) {
            app.releaseObject(tag);
        }

        dismissDialog();
        // Closes any loading dialog still showing from an unfinished request.
        setLoading(false);

        // The item list is emptied and dropped only when it was loaded.
        if (items != null) {
            items.clear();
            items = null;
        }

        super.onDestroy();
    }


    /**
     * 订单明细列表适配器
     * <p>
     * 用于展示订单明细信息，包含名称、金额、数量。
     * </p>
     */
    class OrderItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // No null check here; the adapter only exists once items holds at least one row.
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // position stays below items.size(), which getCount reports.
            JMApplySearchBeen been = items.get(position);

            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(BusinessPayDetail.this);
                itemView = inflater.inflate(R.layout.list_item_businesspay_detail, null);
            }

            TextView bar_code = (TextView) itemView.findViewById(R.id.bar_code);
            TextView text1 = (TextView) itemView.findViewById(R.id.text1);
            TextView text3 = (TextView) itemView.findViewById(R.id.text3);

            // Each row shows the item's title, money and count as returned by the bean.
            bar_code.setText(been.getmTitle());
            text1.setText(been.getmMoney());
            text3.setText(been.getmNum());

            return itemView;
        }
    }


}
