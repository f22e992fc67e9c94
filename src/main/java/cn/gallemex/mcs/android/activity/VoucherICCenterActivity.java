/*
 * Turns the base class's amount controls into selectedAmount and sends a WeChat recharge order
 * through PayOrderHelper. loadData runs after permission 5 is granted: it validates the amount,
 * copies the customer id from selectedBill and opens the payment sheet, and choosing WeChat leads
 * to onRechargeSelected(5). When started again with an isSuccess extra, the screen only forwards
 * that result to VoucherResultActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import pay.PayOrderHelper;

/**
 * IC卡购气中心：VoucherRuleActivity 按类型 "IC" 打开。
 * 选金额后点“购买”（权限 5 通过后 loadData），底部弹窗选微信支付，按支付类型 5 下单；
 * 微信回调 WXPayEntryActivity 带 isSuccess 再打开本页，本页转到购气结果页（type "IC"）。
 */
public class VoucherICCenterActivity extends VoucherICBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full base setup, including initData(0), still runs on the result trip, so
        // Constant.billList must hold a bill then too. finish() leads to the base onDestroy, which
        // empties that shared list.
        super.onCreate(savedInstanceState);
        // 微信支付结果回到这里：转到 IC 卡购气结果页
        if (getIntent().hasExtra("isSuccess")) {
            Intent intent = new Intent(this, VoucherResultActivity.class);
            intent.putExtra("type", "IC");
            intent.putExtra("isSuccess", getIntent().getBooleanExtra("isSuccess", false));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 取选中的金额（预设或输入），检查后弹出支付方式。
     */
    @Override
    protected void loadData() {
        // Reset first, so an input rejected below leaves "0" and not the previous order's amount.
        selectedAmount = "0";
        // Only one preset can be checked at a time, so at most one branch matches. The typed field
        // is read only when no preset is checked.
        if (radio_50.isChecked()) {
            selectedAmount = "50";
        } else if (radio_100.isChecked()) {
            selectedAmount = "100";
        } else if (radio_200.isChecked()) {
            selectedAmount = "200";
        } else if (radio_300.isChecked()) {
            selectedAmount = "300";
        } else if (radio_500.isChecked()) {
            selectedAmount = "500";
        } else if (radio_1000.isChecked()) {
            selectedAmount = "1000";
        } else {
            String money = editext_other.getText().toString().trim();
            if (StringUtils.isEmpty(money)) {
                ToastUtils.showLongText(application, "请选择或输入其他金额");
                return;
            }
            double moneyDouble;
            try {
                moneyDouble = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                ToastUtils.showLongText(application, "请选择或输入其他金额");
                return;
            }
            // Accepts 0.01 to 10000 inclusive. Empty and non-numeric entries were rejected above,
            // and no payment sheet opens in any rejected case.
            if (moneyDouble > 10000 || moneyDouble < 0.01) {
                ToastUtils.ShowCenterTotast("充值金额必须在10~10000之间", application);
                return;
            }
            // String.valueOf prints the parsed double, so a typed "20" is sent as "20.0" and
            // "12.5" stays "12.5".
            selectedAmount = String.valueOf(moneyDouble);
        }
        if (selectedBill == null) {
            LogUtils.e(logTag, "loadData selectedBill is null");
            return;
        }
        customerCode = selectedBill.getCustomerId();
        setPopupVisible(true);
    }

    /**
     * 5 = 微信支付：IC 卡购气下单，结果由 WXPayEntryActivity 按支付类型 5 回到本页。
     */
    @Override
    protected void onRechargeSelected(int selected) {
        // Any other payment type is ignored. The loading dialog opened here stays up until
        // showLoading(false), which the base runs in callActivityBack and in onDestroy.
        if (selected != 5 || selectedBill == null) {
            return;
        }
        showLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", selectedBill.getCompanyCode());
        params.put("customerId", customerCode);
        params.put("recordId", "");
        // A preset sends its plain string, such as "50"; a typed amount sends the form built in
        // loadData.
        params.put("totalAmount", selectedAmount);
        params.put("payment", "RECHARGE");
        params.put("scene", "APP");
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        new PayOrderHelper(this).startPay(params, 5);
    }
}
