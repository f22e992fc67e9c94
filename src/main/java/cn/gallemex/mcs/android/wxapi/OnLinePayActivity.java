/*
 * Shows a bill's name and amount from the launching intent, lets the user pick one payment channel
 * from a set of check boxes, and on confirmation has PayStatusChecker verify the bill before any
 * payment starts. onClick routes row taps to selectPayBox, which keeps one box checked and maps it
 * to payMethod. The checker answers through onPayCheckResult, which starts union pay or WeChat
 * pay, or returns to the bill list when the check fails. showLoading owns the loading dialog that
 * spans the check and the payment start.
 */
package cn.gallemex.mcs.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import pay.OnLinePayPresenter;
import pay.UnionPayAction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.text.DecimalFormat;

import navigation.ActivityNavigator;

public class OnLinePayActivity extends BaseWhiteActivity implements PayStatusChecker.PayCheckCallback {
    @BindView(R.id.SelectYL)
    CheckBox mSelect_YL;
    @BindView(R.id.SelectZFB)
    CheckBox mSelect_ZFB;
    @BindView(R.id.SelectWX)
    CheckBox mSelect_WX;
    @BindView(R.id.SelectLND)
    CheckBox mSelect_LND;
    @BindView(R.id.Pay_Name)
    TextView mPay_Name;
    @BindView(R.id.Pay_Account)
    TextView mPay_Account;
    /**
     * Read from the intent extra; only the value 1 enables preselection and payment on this
     * screen.
     */
    private int payType = -1;       //缴费类型
    /**
     * Stays -1 until selectPayBox sets it to 10, 20, 30 or 40 for the chosen box.
     */
    private int payMethod = -1;     //选择支付方式


    private DecimalFormat priceFormat;
    private ApplicationController app;
    String companyCode;
    private final String tag = "OnLinePayActivity";

    private void innitView() {
        priceFormat = new DecimalFormat("#0.00");
        app = ApplicationController.getInstance();
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.Pay_TopBar);
        titleBar.setActivity(this);
        Intent intent = getIntent();
        String payName = intent.getStringExtra("payName");
        // An amount of 0, which is also the default when the extra is missing, leaves the amount
        // view untouched; 12.5 is shown as "12.50".
        double payAccount = intent.getDoubleExtra("payAccount", 0);
        companyCode = intent.getStringExtra("companyCode");
        payType = intent.getIntExtra("payType", -1);
        if (!StringUtils.isEmpty(payName)) {
            mPay_Name.setText(payName);
        }
        if (payAccount != 0) {
            mPay_Account.setText(priceFormat.format(payAccount));
        }
    }

    /**
     * Created on the first check and reused for later confirmations.
     */
    private PayStatusChecker payStatusChecker;

    /**
     * 检查缴费状态
     */
    private void checkPayStatus() {
        // The bill is looked up in the shared Constant collections by gas account index and bill
        // index, so earlier screens must have set both; the else branch only covers a null entry.
        AccountBillDetail detail = Constant.naturalGasBills.get(Constant.gasAccountIndex).getAbdList().get(Constant.billIndex);
        if (detail != null) {
            if (payStatusChecker == null) {
                payStatusChecker = new PayStatusChecker(this, tag, this);
            }
            LogUtils.i("检查缴费情况");
            payStatusChecker.queryPayment(detail.getCompanyCode(), detail.getCustomerId(), detail.getBillCode());
        } else
        {
            showLoading(false);
        }
    }

    /**
     * 设置支付方式
     */
    private void setupPayTypeView() {
        // For payType 1 the Alipay row is hidden. Company code "QP" also loses the union-pay row
        // and defaults to WeChat, while other companies default to union pay. Any other payType
        // leaves all rows visible with nothing preselected.
        if (payType == 1) {
            findViewById(R.id.Pay_ZFB).setVisibility(View.GONE);
            if ("QP".equals(companyCode)) {
                findViewById(R.id.Pay_YL).setVisibility(View.GONE);
                selectPayBox(mSelect_WX);
            } else
                selectPayBox(mSelect_YL);
        }
    }

    /**
     * 选择支付方式
     */
    private void selectPayBox(CheckBox checkBox) {
        // Clears and hides the first checked box it finds, which is enough because this method
        // leaves a single box checked. On the first call, when none is checked, the LND box is
        // cleared instead.
        if (mSelect_YL.isChecked()) {
            mSelect_YL.setChecked(false);
            mSelect_YL.setVisibility(View.INVISIBLE);
        } else if (mSelect_ZFB.isChecked()) {
            mSelect_ZFB.setChecked(false);
            mSelect_ZFB.setVisibility(View.INVISIBLE);
        } else if (mSelect_WX.isChecked()) {
            mSelect_WX.setChecked(false);
            mSelect_WX.setVisibility(View.INVISIBLE);
        } else {
            mSelect_LND.setChecked(false);
            mSelect_LND.setVisibility(View.INVISIBLE);
        }
        checkBox.setChecked(true);
        checkBox.setVisibility(View.VISIBLE);

        // 修改支付类型
        if (mSelect_YL.isChecked()) {
            payMethod = 10;
        } else if (mSelect_ZFB.isChecked()) {
            payMethod = 20;
        } else if (mSelect_WX.isChecked()) {
            payMethod = 30;
        } else if (mSelect_LND.isChecked()) {
            payMethod = 40;
        } else {
            payMethod = -1;
        }
    }

    private void startPayment() {
        // Confirm does nothing unless payType is 1. The loading dialog goes up before the
        // asynchronous check and is taken down by the callback or error paths.
        if (payType == 1) {
            showLoading(true);
            checkPayStatus();
        }
    }

    private UnionPayAction unionPaer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The union-pay result comes back as a "pay_result" extra and is forwarded only when this
        // activity started a union-pay action.
        if (unionPaer != null && data != null && data.getExtras() != null) {
            String str = data.getExtras().getString("pay_result");
            unionPaer.handlePayResult(str);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        // Fast repeated taps are dropped so a payment is not started twice.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        CheckBox checkBox = null;
        switch (v.getId()) {
            case R.id.PayConfirm:
                startPayment();
                break;
            case R.id.Pay_YL:
                checkBox = mSelect_YL;
                break;
            case R.id.Pay_ZFB:
                checkBox = mSelect_ZFB;
                break;
            case R.id.Pay_WX:
                checkBox = mSelect_WX;
                break;
            case R.id.Pay_LND:
                checkBox = mSelect_LND;
                break;
            default:
                break;
        }

        if (checkBox != null) {
            selectPayBox(checkBox);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_onlinepay);
        ButterKnife.bind(this);
        innitView();
        setupPayTypeView();
    }

    @Override
    public void onDestroy() {
        // Closes the dialog before the window goes away and releases objects the application holds
        // under this activity's tag.
        showLoading(false);
        if (app != null) {
            app.releaseObject(tag);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPayCheckResult(boolean checkPassed) {
        LogUtils.i("燃气缴费（检查后）");
        // Only 10 (union pay) and 30 (WeChat) start a payment; 20, 40 and -1 just close the
        // loading dialog.
        if (checkPassed) {
            switch (payMethod) {
                case 10:  //银联支付
                    unionPaer = new UnionPayAction(this, tag);
                    unionPaer.requestPayOrder();
                    break;
                case 30:   //微信支付
                    new OnLinePayPresenter(this).startPay();
                    break;
                default:
                    showLoading(false);
                    break;
            }
        } else {
            // A failed check sends the user to the bill list and closes this screen.
            ActivityNavigator.start(this, MicroPayBillActivity.class);
            finish();
        }
    }

    private LoadingDialog dialog;

    public void showLoading(boolean show) {
        if (show) {
            // Each show builds a new dialog. Hiding dismisses it if it is showing and drops the
            // reference, so a second hide does nothing.
            dialog = new LoadingDialog(this);
            dialog.show();
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialog = null;
        }
    }
}
