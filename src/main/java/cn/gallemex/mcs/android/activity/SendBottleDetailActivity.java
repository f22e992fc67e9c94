/*
 * Runs the order confirmation screen for a bottle delivery. It reads the gas code, order JSON,
 * account bill and start date from the launching intent, fetches the price list and account
 * contact, and lets the user change the delivery date or the contact before submitting. Each
 * request goes through one lazily created LpgOrderApi that posts its results to handler. There,
 * msg.arg1 repeats the request code (0 for the price list, 1 for account info, 10 for order
 * creation), and that code decides how the reply is applied. The loading dialog is dismissed on
 * every reply, and a successful order replaces this screen with ApplyResultActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.SendBottleDetailAdapter;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.PubBean;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.SpacesItemDecoration;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.account.LpgOrderApi;
import app.callback.IntListener;
import app.dialog.DialogFactory;
import app.dialog.ListDialog;

public class SendBottleDetailActivity extends BaseWhiteActivity implements View.OnClickListener, IntListener{

    private TitleBarView titleBar;
    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView paymentNumberView;
    private TextView dateView;
    private ApplicationController controller;
    private RecyclerView recyclerView;
    private SendBottleDetailAdapter adapter;
    private List<PubBean> items;
    private LpgOrderApi orderPresenter;

    private AccountBill accountBill;
    private String gasCode = "";
    private String orderContent = "";
    private String date;//选中的配送日期
    //当前会话标签
    String tag = "SendBottleDetailActivity";
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt on every tap of the payment-time row. onInt hides it once a choice has been made.
     */
    private ListDialog datePicker;
    /**
     * The options most recently offered in datePicker. onInt uses them to turn the selected index
     * back into a date string.
     */
    private String[] dateOptions;
    private LinearLayout itemsLayout;


    /**
     * Created as the activity is constructed on the main thread, so replies from LpgOrderApi are
     * handled on the UI thread and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so the loading dialog is closed for success, failure, 501
            // and unknown codes alike.
            showDialog(false);
            switch (msg.what) {
                case 0:// 成功的网络请求
                    if (msg.arg1 == 10) {
                        showResultAndFinish();
                    } else if (msg.arg1 == 1) {
                        Bundle bundle = msg.getData();
                        nameView.setText(bundle.getString("name"));
                        mobileView.setText(bundle.getString("mobile"));
                    } else {
                        // A price-list reply. The list replaces the adapter's data, and the amount
                        // to pay is taken from the first item's getmCodeF(). An empty or null list
                        // leaves itemsLayout hidden and the amount text unchanged.
                        items = (List<PubBean>) msg.obj;
                        adapter.setItems(items);
                        if (items!=null && items.size()>0) {
                            itemsLayout.setVisibility(View.VISIBLE);
                            if (paymentNumberView != null) {
                                paymentNumberView.setText(items.get(0).getmCodeF());
                            }
                        }
                    }
                    break;

                case 1:// 失败
                    // A server-supplied message takes priority. Only without one does arg1 choose
                    // between the order-submission error and the generic network error.
                    if (msg.obj != null) {
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    } else {
                        if (msg.arg1 == 10)
                            ToastUtils.showLongText(controller, getString(R.string.send_error));
                        else
                            ToastUtils.showLongText(controller, getString(R.string.error_net));
                    }
                    break;
                case 501:
                    if (msg.obj != null)
                        showErrorDialog((String) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    private void showErrorDialog(String msg) {
        // The dialog cannot be dismissed by tapping outside it. Its confirm button leaves the
        // screen open, while its cancel path finishes the activity.
        DialogFactory.createAlertDialog(this, 0, "", msg, "确认", null, new DialogFactory.DialogCallback() {

            @Override
            public void confirm(String contents) {
            }

            @Override
            public void cancel() {
                SendBottleDetailActivity.this.finish();
            }
        }).setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_detail_activity);
        // If the bundle is missing, gasCode and orderContent keep their "" defaults and
        // accountBill stays null.
        Bundle bd = getIntent().getBundleExtra("bundle");
        if (bd != null) {
            gasCode = bd.getString("gasCode");
            orderContent = bd.getString("orderContent");
            accountBill = (AccountBill) bd.getSerializable("accountBill");
            date = bd.getString("date");
        }
        initViews();
    }

    private void initViews() {
        controller = ApplicationController.getInstance();
        // All three clickable rows share this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.tv_payment).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);

        titleBar =  findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.setTitle("确认订单");
        nameView = findViewById(R.id.bt_phone_instance_name);
        mobileView = findViewById(R.id.tv_phone_instance_mobile);
        addressView =  findViewById(R.id.tv_value_address);
        dateView = findViewById(R.id.tv_send_time);
        itemsLayout = findViewById(R.id.items_layout);
        paymentNumberView = findViewById(R.id.tv_payment_numbers);
        if (accountBill != null) {
            nameView.setText(accountBill.getCustomerName());
            mobileView.setText(controller.user.getUsrMobile());
            addressView.setText(accountBill.getCustomerAddress());
        }
        recyclerView =  findViewById(R.id.recycler_view);
        // recyclerView子View的分界线
        int space = AppUtil.Dp2Px(this, 8);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); // 布局管理器。
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置item动画
        // items is still null at this point. The adapter receives the real list later, through
        // handler, when the price reply arrives.
        adapter = new SendBottleDetailAdapter(this, items);
        recyclerView.setAdapter(adapter);
        dateView.setText(date);
        //订货数据接口
        loadDeliveryList();
        // Must come after loadDeliveryList(), because that call is what creates orderPresenter.
        // The reply arrives with arg1 1 and fills in the name and mobile.
        orderPresenter.queryAccountInfo(accountBill.getCustomerId(),1);
    }

    private void loadDeliveryList() {
        String startDate = "";
        String dateFormatStr;
        // Turns the displayed date into the start-date form the price query expects. The first
        // space-separated token is converted from date_format to date_format2. If that yields
        // nothing, the first 11 characters are taken and 年, 月 and 日 are each replaced with "-", so
        // the 日 leaves a trailing hyphen. Text shorter than 11 characters yields an empty start
        // date.
        if (!StringUtils.isEmpty(dateView.getText().toString())) {
            dateFormatStr = dateView.getText().toString().split(" ")[0];
            startDate = DateTool.dateFormatChange(dateFormatStr, DateTool.date_format, DateTool.date_format2);
            if (StringUtils.isEmpty(startDate)) {
                dateFormatStr = dateView.getText().toString();
                if (dateFormatStr.length() >= 11)
                    startDate = dateFormatStr.substring(0, 11).replace("年", "-").replace("月", "-").replace("日", "-");
            }
        }
        // Hidden until the new price list arrives, so that a stale amount is not shown for a newly
        // chosen date.
        itemsLayout.setVisibility(View.GONE);
        if (orderPresenter == null)
            orderPresenter = new LpgOrderApi(handler, controller, tag, 0);
        showDialog(true);
        // Request code 0 brings the reply into handler's default success branch, which fills the
        // item list and the amount.
        orderPresenter.queryOrderLoadPrice(gasCode,accountBill.getCompanyCode(),orderContent, "配送",startDate, 0);
    }

    /**
     * @title 订单提交成功跳转到结果界面
     **/
    private void showResultAndFinish() {
        Intent intent = new Intent(this, ApplyResultActivity.class);
        // Finishing this screen right after starting the result screen means Back cannot return to
        // the order that was just submitted.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("id", R.drawable.order_success);
        intent.putExtra("title", getString(R.string.apply_submit));
        intent.putExtra("result", getString(R.string.order_success));
        intent.putExtra("hint", "");
        intent.putExtra("btn", getString(R.string.sure));
        startActivity(intent);
        finish();
    }

    private void showDialog(boolean isShow) {
        if (isShow) {
            // A new dialog is created and stored on each show. Hiding dismisses only the stored
            // one, and does nothing if it is not showing, so onStop and handleMessage may call it
            // freely.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Index 0 is always the earliest date the user may pick. The confirm check compares the chosen
     * date against it.
     */
    private String[] getDateOptions () {
        String[] options;
        String tomorrow = DateTool.getDateAddDays(new Date(), 1, DateTool.date_format);

        // For example, at 14:00 with no B05 item this returns the current date and tomorrow. At
        // 15:00 or later it returns tomorrow alone.
        if (isSameDayDeliveryAllowed()) {
            options = new String[2];
            options[0] = DateTool.getdateNow();
            options[1] = tomorrow;
        } else {
            options = new String[1];
            options[0] = tomorrow;
        }

        return options;
    }


    private boolean isSameDayDeliveryAllowed() {
        /*15:00没到，且商品不含B05*/
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=15)
            return false;
        // An exact substring match on the JSON text "productCode":"B05" with no space after the
        // colon. Any order containing it gets only the next-day option.
        return !orderContent.contains("\"productCode\":" + "\"B05\"");
    }

    @Override
    public void onInt(int selected) {
        // Called by ListDialog with the index the user chose.
        if (datePicker != null)
            datePicker.hide();
        // An index at or beyond the array length is ignored. A valid choice updates the date and
        // reloads the price list for it.
        if (dateOptions != null && dateOptions.length > selected) {
            dateView.setText(dateOptions[selected]);
            loadDeliveryList();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose code equals the request code is applied. The contact-change screen
        // is started with 100, so it must return result code 100. An empty name or mobile keeps
        // the current text.
        if (requestCode == resultCode && data != null) {
            String name = data.getStringExtra("name");
            String mobile = data.getStringExtra("mobile");

            if (!StringUtils.isEmpty(name))
            nameView.setText(name);
            if (!StringUtils.isEmpty(mobile))
                mobileView.setText(mobile);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                Intent intent = new Intent(this, ChangeMsgActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_payment:
                // The options are recomputed on each tap, so the 15:00 cut-off and the B05 rule
                // reflect the time of the tap.
                dateOptions = getDateOptions();
                //弹出日期选择框
                datePicker = new ListDialog(this, dateOptions, this);
                break;
            case R.id.tv_confirm:
                // The whole submit branch does nothing until the first price query has created
                // orderPresenter.
                if (orderPresenter != null) {
                    // The amount comes from the first item of the last price reply. If it is
                    // empty, the order is not sent.
                    String money = paymentNumberView.getText().toString();
                    if (!StringUtils.isEmpty(money)) {
                        if (controller.user == null || accountBill == null) {
                            ToastUtils.showLongText(controller, "请重新登录");
                            return;
                        }
                        if (StringUtils.isEmpty(orderContent)) {
                            ToastUtils.showLongText(controller, "请重新登录");
                            return;
                        }
                        if (!StringUtils.isEmpty(dateView.getText().toString())) {
                            // Both whole dates are parsed with date_format. The chosen date is
                            // rejected if it is earlier than the current first option, or on the
                            // same day but with different text. For example, today picked before
                            // 15:00 and confirmed after it is cleared, because the first option
                            // has moved to tomorrow.
                            String d1 = dateView.getText().toString().trim();
                            String s = getDateOptions()[0];
                            String d2 = s.trim();
                            long d1Lng = DateTool.strDateToLong(d1,DateTool.date_format);
                            long d2Lng = DateTool.strDateToLong(d2,DateTool.date_format);
                            if (d1Lng < d2Lng || (d1Lng == d2Lng && !dateView.getText().toString().equals(getDateOptions()[0]))) {
                                dateView.setText("");
                                ToastUtils.showLongText(controller, "请重新选择配送时间");
                                return;
                            }
                        } else {
                            ToastUtils.showLongText(controller, "请选择配送时间");
                            return;
                        }
                        showDialog(true);
                        Map<String, String> params = new HashMap<>();
                        params.put("orderContent", orderContent);
                        params.put("customerId", accountBill.getCustomerId());
                        params.put("customerName", nameView.getText().toString());
                        params.put("companyCode", accountBill.getCompanyCode());
                        params.put("orderTradeTag", "货到付款");
                        // "下午" is appended to the chosen date before it is sent as the delivery
                        // date.
                        params.put("sendBottleDate", dateView.getText().toString()+"下午");
                        params.put("orderPayStatus","未支付");
                        params.put("orderPayType", "现金支付");
                        // The trade tag, pay status and pay type are fixed values; only the
                        // amount, date and contact come from the screen.
                        params.put("orderPayNumber", paymentNumberView.getText().toString());
                        params.put("mobileCode", mobileView.getText().toString());
                        params.put("accountAddress", addressView.getText().toString());
                        Set<Map.Entry<String,String>> set = params.entrySet();
                        for (Map.Entry<String,String> en :set) {
                            LogUtils.i(en.getKey() + "   " + en.getValue());
                        }
                        // Request code 10 routes success to showResultAndFinish() and a
                        // message-less failure to the send_error toast.
                        orderPresenter.createOrder(params, 10);
                    } else {
                        ToastUtils.showLongText(controller, "金额为空，提交失败");
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ensures the loading dialog is not left showing once the activity is no longer visible.
        showDialog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever the controller holds under this screen's tag, but only if a presenter
        // was ever created.
        if (orderPresenter!=null)
            controller.releaseObject(tag);
    }


}
