/*
 * Lets the user choose a payment method for an order passed in from ShopOrderDetailsActivity as
 * num, money and orderNum extras. Pay-now dispatches on the checked radio button. Installment
 * first checks the cached Constant.accountBills and, if needed, queries accounts. UnionPay posts
 * an encrypted request through the Volley queue. Both paths report back through the shared
 * Handler, using what 0 or 1 and arg1 1 for account replies or 2 for payment replies. A loading
 * dialog is shown before each request and dismissed on every reply, on base-class callbacks and in
 * onDestroy.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import navigation.ActivityNavigator;
import app.error.ErrorMessages;

import app.account.AccountRequests;

public class ShopPayOnlineActivity extends BaseWhiteActivity {
	@BindView(R.id.payOnlineTopbar)
	TitleBarView topbar;
	@BindView(R.id.productNum_tv)
	TextView tv_num;
	@BindView(R.id.payOnlineMoney_tv)
	TextView tv_money;
	@BindView(R.id.radio_yinlian)
	RadioButton radioYinlian;
	@BindView(R.id.radio_weixin)
	RadioButton radioWeiXin;
	@BindView(R.id.radio_zifubao)
	RadioButton radioZiFuBao;
	@BindView(R.id.fenqi_radio_btn)
	RadioButton radioFenQi;

	private ApplicationController appController;
	/**
	 * Strings copied from the launching Intent. money is the detail screen's formatted total, for
	 * example "13.50".
	 */
	private String orderNum, money, num;
	private LoadingDialog loadingDialog;

	
	/**
	 * A logged-in user triggers an account-list query that replies with arg1 1. Without a user the
	 * login screen is opened and no dialog is shown.
	 */
	private void startInstallmentPay() {
		if (appController.user != null) {
			showLoadingDialog();
			new AccountRequests(appController, handler, 1).queryAccountList("ShopPayOnlineActivity", 1);
		} else {
			ActivityNavigator.start(this, LoginRegisterActivity.class);
		}
	}

	private void goToBindInfo() {
		ActivityNavigator.start(this, BindInfoActivity.class);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				Intent intent;
				// This re-reads Constant.accountBills after the query. Here any bill counts,
				// without the "ICA" filter used in onClick. An empty list sends the user to bind
				// account details.
				if (msg.arg1 == 1) {
					List<AccountBill> accountBills = Constant.accountBills;
					if (null != accountBills && accountBills.size() > 0) {
						openInstallmentPlans();
					} else {
						goToBindInfo();
					}
				} else if (msg.arg1 == 2) {
					intent = new Intent(ShopPayOnlineActivity.this, ShopWebViewPayOnlineActivity.class);
					intent.putExtra("origin", "Shop");
					intent.putExtra("html", X2String(msg.obj));
					startActivity(intent);
				}
				break;
			// Shows the error text sent with the message, or a fixed fallback when there is none.
			case 1:
				if (msg.obj != null) {
					ToastUtils.showShortText(appController, X2String(msg.obj));
				} else {
					ToastUtils.showShortText(appController, "调起支付失败");
				}
				break;
			}
		}
	};

	private void innitView() {
		Intent it = getIntent();
		num = it.getStringExtra("num");
		money = it.getStringExtra("money");
		orderNum = it.getStringExtra("orderNum");
		tv_num.setText(num);
		tv_money.setText(money);
		TextView tv_info = (TextView) findViewById(R.id.tv_info);

		String str = getString(R.string.juanby_pay_safe_tip);

		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Spans use fixed character offsets into the tip string: 0–19, 20–24, 26–35 and the last
		// seven characters. Changing the string resource moves them, and a string shorter than 35
		// characters makes setSpan throw.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR4)), 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(appController, 22)), 0, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(appController, 18)), 20, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 26, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(appController, 18)), 26, 35, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR2)), str.length() - 7, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(appController, 24)), str.length() - 7, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_info.setText(style);

	}
	private void openInstallmentPlans(){
	}
	
	private void payWithWeChat(){
	}
	
	private void payWithUnionPay(){
		StringRequest stringRequest;
		// For example, "12.34" × 100 is 1233.9999999999998, which rounds to 1234 cents. A missing
		// or non-numeric money extra makes parseDouble throw.
		double money2 = Double.parseDouble(money);
		// amount in cents, rounded to avoid floating-point truncation
		String tranAmt = String.valueOf((int) Math.round(money2 * 100));
		String Origin = "android";
		String dateTime = StringUtils.getTimeStamp();
		String data = "tranAmt=" + tranAmt + "&origin=" + Origin + "&datetime=" + dateTime + "&orderCode=" + orderNum;
		// The plain query string is encrypted and sent as the single form field reqdata returned
		// by getParams.
		final String reqdata = AESECB.encrypt2Str(AESECB.ECBKEY, data);
		stringRequest = new StringRequest(Request.Method.POST, "https://pay.example/MicroCust.WebSuite/gateway/reqPay.action",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Message msg = handler.obtainMessage(0);
						msg.obj = response;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e("ShopPayOnlineActivity", error.getMessage());
						String nameList = ErrorMessages.getErrorMessage(error, appController);
						Message msg = handler.obtainMessage(1);
						msg.arg1 = 2;
						msg.obj = StringUtils.isEmpty(nameList) ? appController.getResources().getString(R.string.network_error) : nameList;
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
		// 50-second timeout and zero retries, so the payment request is never sent twice
		// automatically.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
		// The request is tagged with the same string later passed to releaseObject in onDestroy.
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "ShopPayOnlineActivity");
	}
	private void payWithAlipay(){
		StringUtils.getTimeStamp();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.keFu_btn:
			ToastUtils.showShortText(appController, getString(R.string.customer_waiting));
			break;
		case R.id.payNow_btn:
			// The installment check goes first. Cached bills other than those with urlAddress
			// "ICA" go straight to the plans, and otherwise startInstallmentPay queries or asks
			// the user to log in.
			if (radioFenQi.isChecked()) {
				List<AccountBill> accountBills = Constant.accountBills;
				if (null != accountBills && accountBills.size() > 0) {
					List<AccountBill> all_accountBills = new ArrayList<AccountBill>();
					for (AccountBill bill : accountBills) {
						if (!"ICA".equals(bill.getUrlAddress())) {
							all_accountBills.add(bill);
						}
					}
					if (all_accountBills.size() > 0) {
						openInstallmentPlans();
					} else {
						startInstallmentPay();
					}
				} else {
					startInstallmentPay();
				}
			} else if (radioYinlian.isChecked()) {
				showLoadingDialog();
				payWithUnionPay();
			} else if (radioWeiXin.isChecked()) {
				showLoadingDialog();
				payWithWeChat();
			} else if (radioZiFuBao.isChecked()) {
				showLoadingDialog();
				payWithAlipay();
			} else {
				ActivityNavigator.start(this, ShopActivity.class);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_juanby_pay_online);
		ButterKnife.bind(this);
		// Set before innitView, which needs appController for its dp-to-pixel conversions.
		appController = (ApplicationController) getApplication();
		topbar.setActivity(this);
		topbar.setTitle(getString(R.string.pay_online));
		innitView();
	}

	public void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	@Override
	public void callActivityBack(int backCode) {
		super.callActivityBack(backCode);
		dismissLoadingDialog();
	}

	/**
	 * Code 1 only closes the dialog. Code 2 opens the shop screen and leaves the dialog to
	 * onDestroy.
	 */
	@Override
	public void callBackZFBao(int msg) {
		super.callBackZFBao(msg);
		if (msg == 1) {
			dismissLoadingDialog();
		} else if (msg == 2) {
			ActivityNavigator.start(ShopPayOnlineActivity.this, ShopActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy so it is not left attached to the finishing
		// activity's window.
		dismissLoadingDialog();
		if (appController != null) {
			appController.releaseObject("ShopPayOnlineActivity");
		}
		super.onDestroy();
	}

	/**
	 * Unlike the detail screen, this always clears the reference, even when the dialog was not
	 * showing.
	 */
	public void dismissLoadingDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
