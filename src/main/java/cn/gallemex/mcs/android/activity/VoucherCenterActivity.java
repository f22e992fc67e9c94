/*
 * Lets the user pick an account from a pager, see its prepaid balance and any arrears, choose a
 * recharge amount and continue to PayMethodSelectActivity. setupPager takes the account list from
 * Constant.billList and hands it to a GasPagerAdapter, giving the adapter this activity as its
 * IntListener. onInt sets selectedBill and asks AccountNet for any values that are still zero.
 * Replies arrive in the handler, which stores them on selectedBill and redraws only for
 * Constant.accountIndex. submitRecharge reads the preset buttons or the typed amount, and
 * goPayMethodSelect wraps it with the selected account in a PayOrderRequest.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.PayOrderRequest;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.EditTextSetPointListener;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import app.callback.IntListener;

import app.account.AccountNet;

import widget.pager.GasPagerAdapter;

import app.pay.PayFlowLogger;

public class VoucherCenterActivity extends BaseWhiteActivity
        implements IntListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.titlebar)
    TitleBarView mTitleBar;
    @BindView(R.id.tv_arrears)
    TextView tv_arrears;
    @BindView(R.id.radio_50)
    RadioButton radio_50;
    @BindView(R.id.radio_100)
    RadioButton radio_100;
    @BindView(R.id.radio_200)
    RadioButton radio_200;
    @BindView(R.id.radio_300)
    RadioButton radio_300;
    @BindView(R.id.radio_500)
    RadioButton radio_500;
    @BindView(R.id.radio_1000)
    RadioButton radio_1000;
    @BindView(R.id.editext_other)
    EditText editext_other;
    @BindView(R.id.text_other_hint)
    TextView text_other_hint;
    @BindView(R.id.activity_member_pager)
    MyViewPager pager;
    @BindView(R.id.activity_member_point_layout)
    RadioGroup point_layout;

    private ApplicationController appController;
    private AccountNet accountNet;
    private List<AccountBill> bills;
    private GasPagerAdapter pagerAdapter;
    private AccountBill selectedBill;  //当前选中的账户
    private DecimalFormat decimalFormat;//double格式
    private BigDecimal hundred;
    /**
     * Set by submitRecharge and read by goPayMethodSelect. It stays empty until a valid amount is
     * chosen.
     */
    private String rechargeAmount;
    /**
     * Reused by showArrears across calls: it is cleared rather than reallocated.
     */
    private StringBuilder arrearsBuilder;
    /**
     * Passed to the AccountNet queries and returned in arg1, so the handler can tell a balance
     * reply (1) from an arrears reply (2).
     */
    private final int firstType = 1, secondType = 2;//表示两个不同的回调类型
    private LoadingDialog loadingDialog;

    /**
     * Receives replies from AccountNet. arg1 says which query answered, and arg2 carries the page
     * position the query was made for. Replies for any page other than Constant.accountIndex are
     * dropped, so a slow answer cannot overwrite the bill now shown.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LogUtils.i("handleMessage");
                    if (msg.arg1 == firstType) {
                        if (msg.arg2 == Constant.accountIndex && msg.obj != null) {
                            // The balance arrives as a boxed double in obj. A zero reply for a
                            // bill that already holds zero changes nothing, so the pager redraw is
                            // skipped.
                            double preMoney = (double) msg.obj;
                            if(preMoney==0&&selectedBill.getPreMoney()==0){
                                return;
                            }
                            selectedBill.setPreMoney(preMoney);
                            pagerAdapter.updateItem(bills,Constant.accountIndex);
                        }
                    } else if (msg.arg1 == secondType) {
                        LogUtils.i("(msg.arg1 == ARREARS_BALANCE)");
                        if (msg.arg2 == Constant.accountIndex && msg.getData() != null) {
                            LogUtils.i("msg.arg2 == Constant.accountIndex && msg.getData() != null");
                            Bundle bundle = msg.getData();
                            // Missing keys default to "0". money becomes the arrears and
                            // overdueFine becomes the fine, both parsed before showArrears redraws
                            // the line.
                            String money = bundle.getString("money", "0");
                            String overdueFine = bundle.getString("overdueFine", "0");
                            LogUtils.i("money = " + money);
                            LogUtils.i("overdueFine = " + overdueFine);
                            selectedBill.setArrearsMoney(Double.parseDouble(money));
                            selectedBill.setTotalIdleMoney(Double.parseDouble(overdueFine));

                            showArrears(selectedBill.getArrearsMoney(), selectedBill.getTotalIdleMoney());
                        }
                    }
                    break;
                // Error replies are only logged, and the bill keeps its cached values.
                case 1:
                    LogUtils.i("Constant.ERROR");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Resets the shared page index to 0 before any query is sent, so replies are compared against
     * the first account. With no list the screen closes at once and pagerAdapter stays null, which
     * onResume checks for.
     */
    private void setupPager() {
        Constant.accountIndex = 0;
        bills = Constant.billList;
        if (bills == null || bills.isEmpty()) {
            LogUtils.e("VoucherCenterActivity", "setViewPaget VoucherList is empty");
            ToastUtils.showLongText(this, "账户数据已失效，请重新进入充值中心");
            finish();
            return;
        }
        decimalFormat = new DecimalFormat("#0.00");
        pagerAdapter = new GasPagerAdapter(this, pager, point_layout, this);
        pagerAdapter.setData(bills, R.drawable.select_point_green_white);
        pagerAdapter.setCurrentPage(1); // 切换到page0会自动调用下面的事件，这里切换到其他地方再调到page0
        onInt(Constant.accountIndex);
    }

    private void innitView() {
        radio_50.setOnCheckedChangeListener(this);
        radio_100.setOnCheckedChangeListener(this);
        radio_200.setOnCheckedChangeListener(this);
        radio_300.setOnCheckedChangeListener(this);
        radio_500.setOnCheckedChangeListener(this);
        radio_1000.setOnCheckedChangeListener(this);
        appController = (ApplicationController) getApplication();
        mTitleBar.setActivity(this);
        editext_other.addTextChangedListener(new EditTextSetPointListener(editext_other, 2));
        hundred = new BigDecimal("100");
        // The handler given here is where query replies arrive. The "tag" string is the same one
        // onDestroy passes to showLog.
        accountNet = new AccountNet(appController, handler, "tag");
    }

    /**
     * Needs a selected account: without one it only logs. The same rechargeAmount string is used
     * as both the pay amount and the total amount. The request goes to PayMethodSelectActivity as
     * the payOrderRequest extra.
     */
    private void goPayMethodSelect(){
        if(selectedBill==null){
            LogUtils.e("VoucherCenterActivity","goPayMethodSelect accountBill is null");
            return;
        }
        PayOrderRequest payRequest = new PayOrderRequest();
        payRequest.setPayBizType(PayOrderRequest.BIZ_RECHARGE);
        payRequest.setPayTitle(getString(R.string.app_name));
        payRequest.setPayAmount(rechargeAmount);
        payRequest.setTotalAmount(rechargeAmount);
        payRequest.setCompanyCode(selectedBill.getCompanyCode());
        payRequest.setCustomerId(selectedBill.getCustomerId());
        payRequest.setRecordId("");
        payRequest.setPayment("RECHARGE");
        LogUtils.i("VoucherCenterActivity", "goPayMethodSelect companyCode=" + payRequest.getCompanyCode()
                + " customerId=" + payRequest.getCustomerId()
                + " amount=" + payRequest.getPayAmount());
        // ===== 充值流程日志点：用户选择金额/账户后，跳转支付方式 =====
        PayFlowLogger.logInfoMessage("S00_预充值入口", "VoucherCenter → PayMethodSelect companyCode=" + payRequest.getCompanyCode()
                + " customerId=" + payRequest.getCustomerId()
                + " amount=" + payRequest.getPayAmount());
        Intent it = new Intent(this, PayMethodSelectActivity.class);
        it.putExtra("payOrderRequest", payRequest);
        startActivity(it);
    }

    /**
     * The first checked preset wins, tested from 50 up to 1000. With no preset checked, the typed
     * text must parse as a number. It is then re-rendered through String.valueOf, so "50" becomes
     * "50.0".
     */
    private void submitRecharge(){
        rechargeAmount = "";
        if(radio_50.isChecked()){
            rechargeAmount = "50";
        } else if(radio_100.isChecked()){
            rechargeAmount = "100";
        } else if(radio_200.isChecked()){
            rechargeAmount = "200";
        } else if(radio_300.isChecked()){
            rechargeAmount = "300";
        } else if(radio_500.isChecked()){
            rechargeAmount = "500";
        } else if(radio_1000.isChecked()){
            rechargeAmount = "1000";
        } else {
            String money = editext_other.getText().toString().trim();
            if(StringUtils.isEmpty(money)){
                ToastUtils.showLongText(appController, "请选择或输入其他金额");
                return;
            }
            double money_double;
            try {
                money_double = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                ToastUtils.showLongText(appController, "请选择或输入其他金额");
                return;
            }
            // Only 0.01 to 10000 inclusive passes. For example, 20000 and 0 are refused, while
            // 10000 is accepted.
            if(money_double > 10000 || money_double < 0.01) {
                ToastUtils.ShowCenterTotast("充值金额必须在10~10000之间",appController);
                return;
            }
            rechargeAmount = String.valueOf(money_double);
        }
        if(!StringUtils.isEmpty(rechargeAmount)){
            goPayMethodSelect();
        }
    }

    /**
     * Unchecks every preset; the callbacks this fires carry isChecked false, so onCheckedChanged
     * ignores them. It then shows the emptied amount field again and hides the hint, undoing what
     * picking a preset did.
     */
    private void clearSelection() {
        if(radio_50.isChecked()){
            radio_50.setChecked(false);
        }
        if(radio_100.isChecked()){
            radio_100.setChecked(false);
        }
        if(radio_200.isChecked()){
            radio_200.setChecked(false);
        }
        if(radio_300.isChecked()){
            radio_300.setChecked(false);
        }
        if(radio_500.isChecked()){
            radio_500.setChecked(false);
        }
        if(radio_1000.isChecked()){
            radio_1000.setChecked(false);
        }
        editext_other.setVisibility(View.VISIBLE);
        text_other_hint.setVisibility(View.GONE);
        editext_other.setText("");
    }

    /**
     * Splices the amounts into the arrears_balance string at fixed offsets, so that string needs
     * six characters before the amount, five between the amount and the fine, and at least 13
     * overall. Without a fine, one character at offset 6 is kept and offsets 7 to 12 are skipped.
     * A zero arrears hides the line.
     */
    private void showArrears(double arrearsMoney, double overdueFine){
        if(arrearsMoney != 0){
            if(arrearsBuilder == null){
                arrearsBuilder = new StringBuilder();
            } else {
                arrearsBuilder.delete(0, arrearsBuilder.length());
            }
            // The arrears uses decimalFormat, which setupPager creates, while the fine uses
            // String.valueOf. For 12.5 and 3.0 this gives "12.50" and "3.0".
            String money = String.valueOf(decimalFormat.format(arrearsMoney));
            String fine  = String.valueOf(overdueFine);

            String arrearsString = getString(R.string.arrears_balance);
            arrearsBuilder.append(arrearsString.substring(0, 6));
            arrearsBuilder.append(money);
            if(overdueFine != 0){
                arrearsBuilder.append(arrearsString.substring(6, 11));
                arrearsBuilder.append(fine);
                arrearsBuilder.append(arrearsString.substring(11, arrearsString.length()));
            } else {
                arrearsBuilder.append(arrearsString.substring(6, 7));
                arrearsBuilder.append(arrearsString.substring(13, arrearsString.length()));
            }
            String arrears = arrearsBuilder.toString();

            int color_red = getResources().getColor(R.color.app_common_orange);
            SpannableStringBuilder builder = new SpannableStringBuilder(arrears);
            // The amount span starts right after the six prefix characters: money "12.50" covers 6
            // to 11. The fine span begins five characters later, so fine "3.0" covers 16 to 19.
            builder.setSpan(new ForegroundColorSpan(color_red),
                    6, 6 + money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(overdueFine!=0){
                builder.setSpan(new ForegroundColorSpan(color_red),
                        6 + money.length() + 5, money.length() + 11 + fine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv_arrears.setText(builder);
            tv_arrears.setVisibility(View.VISIBLE);
        } else {
            tv_arrears.setVisibility(View.GONE);
        }
    }

    /**
     * Receives a page position. An out-of-range position or a missing list is ignored, which also
     * covers calls after onDestroy has cleared bills. A zero balance or zero arrears is treated as
     * not yet loaded and queried again. Each query carries the position so the handler can drop
     * stale replies. A non-zero arrears is shown from the cached bill without a query.
     */
    @Override
    public void onInt(int position) {
        if(bills == null || bills.isEmpty() || position<0 || position >= bills.size()) {
            LogUtils.e("VoucherCenterActivity", "SetIndexOfFragment invalid index=" + position);
            return;
        }
        selectedBill = bills.get(position) ;
        if(selectedBill.getPreMoney() == 0){
            accountNet.queryRechargeBalance(firstType, selectedBill.getCompanyCode(), selectedBill.getCustomerId(), position);
        }
        if(selectedBill.getArrearsMoney() == 0){
            accountNet.queryBillDetail(selectedBill.getCompanyCode(), selectedBill.getCustomerId(), secondType, position, "tag1");
        } else {
            showArrears(selectedBill.getArrearsMoney(), selectedBill.getTotalIdleMoney());
        }

    }

    /**
     * Makes the six separate presets act as one group: checking one unchecks the rest, whose own
     * callbacks arrive with isChecked false and do nothing. Picking a preset also empties and
     * hides the typed amount field and shows the hint instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            int id = buttonView.getId();
            if(id != R.id.radio_50){radio_50.setChecked(false);}
            if(id != R.id.radio_100){radio_100.setChecked(false);}
            if(id != R.id.radio_200){radio_200.setChecked(false);}
            if(id != R.id.radio_300){radio_300.setChecked(false);}
            if(id != R.id.radio_500){radio_500.setChecked(false);}
            if(id != R.id.radio_1000){radio_1000.setChecked(false);}
            editext_other.setVisibility(View.GONE);
            editext_other.setText("");
            text_other_hint.setVisibility(View.VISIBLE);
            hindInput();
        }
    }

    /**
     * Dispatches by view id; any id other than these four does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()){
            case R.id.button_ok:
                submitRecharge();
                break;
            case R.id.button_chongzi:
                it = new Intent(this, RechargeRecordActivity.class);
                it.putExtra("tonull", false);
                it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(it);
                break;
            case R.id.button_rule:
                it = new Intent(this, VoucherRuleActivity.class);
                it.putExtra("see", false);
                startActivity(it);
                break;
            case R.id.button_clear:
                clearSelection();
                break;
        }
    }

    /**
     * ButterKnife.bind must come before innitView, which uses the bound views. innitView must come
     * before setupPager, whose onInt call uses accountNet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_center);
        ButterKnife.bind(this);
        innitView();
        setupPager();
    }

    /**
     * Passes both request tags to showLog: "tag" from the constructor and "tag1" from
     * queryBillDetail. Nulling bills makes any later onInt return early, and an open loading
     * dialog is dismissed.
     */
    @Override
    protected void onDestroy() {
        if (accountNet != null){
            accountNet.showLog("tag");
        }
        if (accountNet != null){
            accountNet.showLog("tag1");
        }
        bills = null;
        showLoading(false);
        super.onDestroy();
    }

    /**
     * pagerAdapter is null only when setupPager stopped on an empty list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(pagerAdapter!=null){
            pagerAdapter.refresh();
        }
    }

    /**
     * Showing creates a new dialog and overwrites the reference. Hiding dismisses only a dialog
     * that is showing and always drops the reference, so hiding twice does nothing more.
     */
    public void showLoading(boolean show){
        if (show){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

}
