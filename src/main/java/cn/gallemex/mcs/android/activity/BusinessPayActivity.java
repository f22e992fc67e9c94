/*
 * Lists the signed-in user's unpaid business-fee orders and starts payment for one of them.
 * onCreate builds the views and asks BusinessQueryService for the orders. The query results, the
 * network replies and the row button taps all arrive as Messages on one Handler. It switches on
 * what (0 success, 1 failure, 2 pay tap, 3 detail tap) and on arg1 (which request). The adapter
 * and the pay methods share unpaidList and selectedIndex, so a row index only has meaning against
 * the list the handler last stored. Payment then goes to PayMethodSelectActivity, to a WebView
 * page built from the server's reply, to the resident payment flow or to Alipay.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pay.AlipayAction;
import pay.PayFlowHelper;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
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
import cn.gallemex.mcs.android.view.MyListView;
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

import app.error.ErrorMessages;
import navigation.ActivityNavigator;

import app.account.BusinessQueryService;

import app.pay.PayOrderFactory;

/**
 * 营业费用（业务欠费）付款页面。
 * <p>
 * 显示用户待缴纳的营业费用欠费单列表，支持查看详情和发起支付。
 * 未登录时跳转到登录页。
 * </p>
 */
public class BusinessPayActivity extends BaseWhiteActivity implements View.OnClickListener {

    // 上下文与界面组件
    private TitleBarView titleBar;
    /**
     * Set in innitView from getApplication and used for the login check, for toasts and for
     * releaseObject in onDestroy, so it must be assigned before loadPendingOrders runs.
     */
    private ApplicationController app;

    // 订单列表
    private MyListView listView;
    // 待支付订单列表
    private ArrayList<JMApplySearchBeen> unpaidList;//待支付
    // 已支付订单列表
    private ArrayList<JMApplySearchBeen> paidList;//已支付
    // 待支付列表适配器
    private PendingPaymentAdapter adapter;
    // 加载弹窗
    private LoadingDialog loadingDialog;

    private Dialog dialog;
    // 内部列表区域
    private LinearLayout contentLayout;
    /**
     * Shown when the order query fails or when the paid list has no rows; nothing in this class
     * hides it again once it is visible.
     */
    LinearLayout emptyLayout;
    // 当前选中的订单索引
    private int selectedIndex = 0;

    // 调试日志标签
    protected final String tag = "BusinessPayActivity";

    /**
     * Request codes carried in Message.arg1 so the one handler can tell the order-query reply from
     * the online-pay reply; the two values must stay distinct.
     */
    private final int REQUEST_UNPAID_LIST = 1000;// 待支付列表
    protected final int REQUEST_PAY = 2000;//付款

    /**
     * Handler 用于处理查询待支付列表和支付请求返回结果
     */
    private Handler handler = new Handler() {
        // Every message closes the loading dialog first, including the row-tap messages 2 and 3,
        // so the spinner is closed whenever any message arrives.
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    // The query reply must carry two serializable lists in its Bundle, under the
                    // keys nonpayment and payment; either may be null.
                    if (msg.arg1 == REQUEST_UNPAID_LIST) {

                        contentLayout.setVisibility(View.VISIBLE);
                        Bundle bundle = msg.getData();
                        unpaidList = (ArrayList<JMApplySearchBeen>) bundle.getSerializable("nonpayment");
                        paidList = (ArrayList<JMApplySearchBeen>) bundle.getSerializable("payment");
                        // An empty or missing unpaid list only shows a toast, and the adapter
                        // keeps what it had. Right after onCreate that is the null list, which
                        // gives zero rows.
                        if (unpaidList != null && unpaidList.size() > 0) {


                            adapter.setData(unpaidList);
                        } else {
                            ToastUtils.showLongText(app, "没有待支付记录");
                        }
                    } else if (msg.arg1 == REQUEST_PAY) {

                        // The online-pay reply body goes through X2String and becomes the html
                        // extra; origin marks the page as opened from the business flow.
                        Intent i = new Intent(BusinessPayActivity.this, ShopWebViewPayOnlineActivity.class);
                        i.putExtra("origin", "Business");
                        i.putExtra("html",
                                X2String(msg.obj));
                        startActivity(i);

                    }
                    break;
                case 1:
                    // Only a failed order query reveals the empty layout; a failed online payment
                    // just shows the toast.
                    if (msg.arg1 == REQUEST_UNPAID_LIST) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // Failure messages carry their text in obj. payOnline always fills it and
                    // falls back to feeformhandle_onlinepay_servererror, so print_error is only
                    // used by senders that leave obj null.
                    if (msg.obj != null) {
                        ToastUtils.showLongText(app, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(app,
                                getString(R.string.print_error));
                    }
                    break;
                case 2:

                    // arg1 is the row position read from the pay button's tag. Storing it in
                    // selectedIndex lets the pay branches of onClick act on the same row later.
                    selectedIndex = msg.arg1;
                    goPayMethodSelect(unpaidList.get(selectedIndex));
                    break;

                case 3:
                    // Here arg1 is the row position taken from the detail button's tag.
                    openPayDetail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开订单详情页面
     *
     * @param i 列表行索引
     */
    private void openPayDetail(int i) {
        // BusinessPayDetail.loadOrder reads the order back with getBundleExtra("bundle") and
        // getSerializable("been"), so both keys must stay in step with it.
        JMApplySearchBeen been = unpaidList.get(i);
        Intent intent = new Intent(BusinessPayActivity.this, BusinessPayDetail.class);
        Bundle bundle1 = new Bundle();

        bundle1.putSerializable("been", been);
        intent.putExtra("bundle", bundle1);
        startActivity(intent);
    }

    /**
     * 从服务端获取待支付（欠费）订单列表
     * <p>
     * 未登录时跳转到登录页。
     * </p>
     */
    private void loadPendingOrders() {
        // Without a login no query is sent and the list stays empty.
        if (!app.isLoggedIn()) {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
        else {
            showLoadingDialog();
            // handleMessage sends a reply to the list branch only when its arg1 equals
            // REQUEST_UNPAID_LIST, which is the code passed here.
            new BusinessQueryService(app, handler).queryArrearsInfo(REQUEST_UNPAID_LIST);
        }

    }

    /**
     * 发起营业费用在线支付请求
     * <p>
     * 金额转换为分，附带订单号、时间戳等参数，
     * 服务端返回支付页面 HTML，在 WebView 中展示。
     * </p>
     *
     * @param index 列表行索引
     */
    private void payOnline(int index) {
        JMApplySearchBeen been = unpaidList.get(index);
        // Converts the yuan amount string to whole hundredths. Math.round absorbs the binary error
        // of the double: "0.29" gives 28.999999999999996, which rounds to 29, while a bare int
        // cast would give 28. A value that is not numeric makes parseDouble throw
        // NumberFormatException.
        String money = String.valueOf((int) Math.round(Double.parseDouble(been.getmYFJE()) * 100));

        String orderCode = been.getmHJD_BH();

        String time = StringUtils.getTimeStamp();

        showLoadingDialog();
        // The values are joined as a query string and encrypted with AESECB. The result reaches
        // the server only as the single form field reqdata, which getParams below returns.
        String content = "tranAmt=" + money + "&origin=" + "android" + "&timestamp=" + time
                + "&orderCode=" + orderCode;
        final String reqdata = AESECB.encrypt2Str(AESECB.ECBKEY, content);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://gateway.example/MicroCust.WebSuite/gateway/reqPayBusiness.action",
                new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Volley calls back on the main thread; posting through handler puts the reply in
                // the same switch as the other results, tagged with REQUEST_PAY.
                Message msg = handler.obtainMessage(0);
                msg.obj = s;
                msg.arg1 = REQUEST_PAY;
                handler.sendMessage(msg);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(tag, error.getMessage());
                String errorMsg = ErrorMessages.getErrorMessage(error, app);
                Message msg = handler.obtainMessage(1);
                msg.arg1 = REQUEST_PAY;
                // When ErrorMessages yields nothing, the failure toast falls back to the generic
                // online-pay server error string.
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
        // A 50 s socket timeout, zero retries and a backoff multiplier of 1.0. The payment request
        // is sent once and fails if no reply comes within 50 s, so it is never posted a second
        // time automatically.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        // Queued under tag, the same string that onDestroy passes to app.releaseObject.
        ApplicationController.getInstance().addToRequestQueueWithTag(request, tag);
    }

    /**
     * A null order is ignored. Otherwise PayOrderFactory builds the request from the row bean and
     * the pay_title string, and the whole object travels as the payOrderRequest extra.
     */
    private void goPayMethodSelect(JMApplySearchBeen been) {
        if (been == null) {
            return;
        }
        PayOrderRequest payOrder = PayOrderFactory.createPayOrder(been,
                getString(R.string.pay_title));
        LogUtils.i(tag, "goPayMethodSelect workNo=" + payOrder.getWorkNo()
                + " paySerialNo=" + payOrder.getPaySerialNo()
                + " amount=" + payOrder.getPayAmount());
        Intent i = new Intent(this, PayMethodSelectActivity.class);
        i.putExtra("payOrderRequest", payOrder);
        startActivity(i);
    }

    /**
     * 驻场支付
     * <p>
     * 提交工程单号、公司编码和划价单号发起支付。
     * </p>
     *
     * @param index 列表行索引
     */
    private void payResident(int index) {
        // Acts on selectedIndex from the last pay tap. The loading dialog shown below is closed in
        // callActivityBack, or in callBackZFBao when type is 1.
        JMApplySearchBeen been = unpaidList.get(index);
        String workNo = been.getmGCD_BH();
        String company = been.getmCompanyCode();
        String orderCode = been.getmHJD_BH();

        Map<String, String> params = new HashMap<String, String>();
        params.put("workNo", workNo);
        params.put("company", company);
        params.put("I_HUAJIADH", orderCode);

        showLoadingDialog();
        new PayFlowHelper(BusinessPayActivity.this, params)
                .startPay("https://api.example/v1/residentService/residentPay", 3);

    }

    /**
     * 支付宝支付
     *
     * @param index 列表行索引
     */
    private void payAlipay(int index) {
        // Unlike payOnline, no amount is sent here; only origin, the order code, a timestamp and
        // the method name go to AlipayAction.
        JMApplySearchBeen been = unpaidList.get(index);
        String orderCode = been.getmHJD_BH(); // 获取订单号

        String time = StringUtils.getTimeStamp();
        // 拼接参数
        String body = "&origin=" + "android"
                + "&orderCode=" + orderCode
                + "&timestamp=" + time
                + "&method=servicePayment";

        showLoadingDialog();

        AlipayAction alipayAction = new AlipayAction(this);
        alipayAction.postEncryptedRequest(
                body,
                "https://gateway.example/MicroCust.WebSuite/zfb/tradeAppPay.action "
        );
    }

    /**
     * 初始化界面组件
     */
    private void innitView() {
        // 初始化基础组件
        app = (ApplicationController) this.getApplication();
        // app is assigned just above, before anything that reads it; the handler and
        // loadPendingOrders both depend on it.
        titleBar = (TitleBarView) findViewById(R.id.top_bar);
        titleBar.setActivity(this);

        titleBar.setTitle(getString(R.string.pay_title));

        // 初始化界面组件
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        listView = (MyListView) findViewById(R.id.lv_useracount);

        // 创建并设置适配器
        adapter = new PendingPaymentAdapter(unpaidList);
        // unpaidList is still null at this point, so the adapter starts with zero rows (getCount
        // treats null as empty) until the query reply calls setData.
        listView.setAdapter(adapter);
    }

    /**
     * 显示加载弹窗
     */
    private void showLoadingDialog() {
        // Each call creates a new LoadingDialog; dismissLoadingDialog nulls the field, so each
        // show pairs with one dismiss.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;
    }

    /**
     * 关闭加载弹窗
     */
    public void dismissLoadingDialog() {
        // With no dialog showing it only clears the field, so the handler and onDestroy can call
        // it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 隐藏弹窗
     */
    public void hideDialog() {
        // hide keeps the instance and its reference, unlike dismissDialog, which drops both.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    @Override
    public void callActivityBack(int type) {
        // After the base handling, closes the spinner that payResident or payAlipay opened.
        super.callActivityBack(type);
        dismissLoadingDialog();
    }

    @Override
    public void callBackZFBao(int type) {
        super.callBackZFBao(type);
        // Type 1 only closes the spinner and type 2 opens MainActivity; any other type gets only
        // the base handling.
        if (type == 1) {
            dismissLoadingDialog();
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
            case R.id.btn_paid://点击已支付按钮
                // The paid orders are shown in the same adapter, and the content layout is hidden
                // either way. The empty layout appears when the paid list is null or has no rows.
                adapter.setData(paidList);
                contentLayout.setVisibility(View.GONE);
                if (paidList == null || paidList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ly_resident_pay: // 驻场支付
                // These three branches pay the row picked by the last pay tap; before any tap that
                // is row 0.
                hideDialog();
                payResident(selectedIndex);
                break;
            case R.id.ly_onlinepay_pay: // 在线支付
                hideDialog();
                payOnline(selectedIndex);
                break;
            case R.id.ly_onlinepay_alipay_pay: // 支付宝支付
                hideDialog();
                payAlipay(selectedIndex);
                break;
        }
    }

    /**
     * 页面创建
     * <p>
     * 1. 初始化界面
     * 2. 加载待支付列表
     * </p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view setup when isProcessKilled is true, so app stays null in that
        // case; this is why onDestroy checks it first.
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_business_pay);
        innitView();

        // 加载待支付列表
        loadPendingOrders();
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

        // 关闭所有弹窗
        dismissDialog();
        dismissLoadingDialog();

        // 清理待支付列表数据
        if (unpaidList != null && unpaidList.size() > 0) {
            // The list is emptied before the reference is dropped; paidList is left untouched.
            unpaidList.clear();
        }
        unpaidList = null;

        // The base onDestroy runs last, after the dialogs and the list have been handled.
        super.onDestroy();
    }

    /**
     * 待支付列表适配器
     * <p>
     * 用于展示待支付订单信息，包含订单号、户号、金额、日期等。
     * </p>
     */
    class PendingPaymentAdapter extends BaseAdapter {

        /**
         * Whichever list setData last received, unpaid or paid; it may be null.
         */
        private ArrayList<JMApplySearchBeen> items; // 待支付订单数据列表


        /**
         * 构造函数
         *
         * @param items 待支付订单数据列表
         */
        public PendingPaymentAdapter(ArrayList<JMApplySearchBeen> items) {
            this.items = items;
        }

        /**
         * Keeps a reference to the given list, not a copy, and asks the list view to redraw.
         */
        public void setData(ArrayList<JMApplySearchBeen> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never asked for a row in that case.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * 按钮点击事件处理器
         * <p>
         * 根据按钮 ID 发送不同的消息：
         * - 查看详情按钮 → 触发 3
         * - 支付按钮 → 触发 2
         * </p>
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the row position as an Integer. For example, row 3 is stored as 3,
                // read back as "3" and parsed into arg1 = 3.
                String tag = String.valueOf(v.getTag());

                switch (v.getId()) {
                    case R.id.btn_in_pay:

                        Message msg1 = handler.obtainMessage(2);
                        msg1.arg1 = Integer.valueOf(tag);
                        handler.sendMessage(msg1);
                        break;
                    case R.id.btn_look_detail:

                        Message msg2 = handler.obtainMessage(3);
                        msg2.arg1 = Integer.valueOf(tag);
                        handler.sendMessage(msg2);
                        break;
                }

            }
        };

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // items is non-null here, because getCount returns zero for null and then no rows are
            // drawn.
            JMApplySearchBeen item = items.get(position);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(BusinessPayActivity.this);
                // The row layout is inflated without a parent and reused after that; recycled
                // views keep their previous listeners, tags and visibility until the lines below
                // reset them.
                convertView = inflater.inflate(R.layout.list_item_pay_queryresult, null);
            }

            // 获取所有 UI 组件引用
            TextView tv_gcdbh = (TextView) convertView.findViewById(R.id.tv_gcdbh);
            TextView tv_hjdbh = (TextView) convertView.findViewById(R.id.tv_hjdbh);
            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_address);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);

            Button tv_in_pay = (Button) convertView.findViewById(R.id.btn_in_pay);
            Button tv_look_detail = (Button) convertView.findViewById(R.id.btn_look_detail);

            // 为 Item 内的按钮设置监听器
            tv_in_pay.setOnClickListener(clickListener);
            // One listener is shared by every row and knows the row only from the tag. The tag is
            // set again on each getView, because a recycled view still carries the tag of its old
            // row.
            tv_look_detail.setOnClickListener(clickListener);

            // 为按钮设置 Tag，记录所在行的索引
            tv_in_pay.setTag(position);
            tv_look_detail.setTag(position);

            // 设置文本内容
            tv_gcdbh.setText(item.getmGCD_BH());
            // The views are filled with the bean getters' values as returned, with no formatting.
            tv_hjdbh.setText(item.getmHJD_BH());
            tv_money.setText(item.getmYFJE());
            tv_date.setText(item.getmDateTime());
            tv_pay_status.setText(item.getmState());
            // The value_item view is shown for payment code "1" and hidden for "0". Any other code
            // leaves the visibility the recycled view already had.
            if ("1".equals(item.getmPaymenteCode())) {
                convertView.findViewById(R.id.value_item).setVisibility(View.VISIBLE);
            } else if ("0".equals(item.getmPaymenteCode())) {
                convertView.findViewById(R.id.value_item).setVisibility(View.GONE);
            }
            return convertView;
        }
    }


}
