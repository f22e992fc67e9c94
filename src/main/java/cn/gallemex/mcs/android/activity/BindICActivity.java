/*
 * Binds an IC card account through the same layout and form flow as the gas binding: a bill date
 * from the picker, a typed account, amount and remark, then a confirm tap that validates and
 * submits. innitView relabels three captions for IC cards, hides the title bar's right button and
 * reads the login name from preferences. submit reuses the date text buffer to build a query-style
 * line for the log, then sends an "ICA" binding request. handler then shows a failure toast or
 * opens BindInfoActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.ShowImageDialog;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

import app.dialog.DatePickerDialog2;

import app.account.BindRequest;

/**
 * 
 * IC卡 用户信息绑定，也就是添加账单
 *
 */
public class BindICActivity extends BaseWhiteActivity implements
		View.OnClickListener, DatePickerDialog2.OnDateSelectedListener {

	@BindView(R.id.account_number)// 账户号
	EditText mAccount_number;
	@BindView(R.id.bill_date)// 所属账单日期
	TextView mBill_date;
	@BindView(R.id.bill_money)// 账单金额
			EditText mBill_money;
	@BindView(R.id.remarks)// 备注
			EditText mRemarks;

	/**
	 * Read once in innitView and used only in the logged line.
	 */
	private String loginName;// 登陆的手机号

	private StringBuilder billDateBuilder;// 账单日期字符串
	private ApplicationController applicationController;
	private ShowImageDialog imageDialog;// 展示二维码图片
	private String accountNumber, year, month, money, remarks;
	private DatePickerDialog2 datePickerDialog;// 选择账单日期

	/**
	 * Key passed to BindRequest and released in onDestroy.
	 */
	private final String tag = "BindGasActivity";
	private LoadingDialog loadingDialog;// 加载图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before the layout is set, so innitView does not run and applicationController
		// stays null, which onDestroy checks for.
		if (isProcessKilled()) {
			return;
		}

		setContentView(R.layout.activity_bind_gas_account);
		ButterKnife.bind(this);
		innitView();
	}

	@Override
	protected void onDestroy() {
		if (applicationController != null) {
			applicationController.releaseObject(tag);
		}
		// Closes both dialogs; closing the picker also drops it, and its flag argument is ignored
		// here.
		toggleImageDialog(false);
		showDatePicker(0, false);
		super.onDestroy();
	}

	// 初始化布局，顶部的布局
	private void innitView() {
		applicationController = ApplicationController.getInstance();

		// ---------------------设置顶部标题栏----------------
		TitleBarView mTitleBar=(TitleBarView)findViewById(R.id.titleBar);
		// These ids come from the shared gas layout; their text is replaced so the captions
		// describe IC card account, purchase date and purchase amount.
		TextView info = (TextView) findViewById(R.id.product_info);
		TextView status = (TextView) findViewById(R.id.status);
		TextView task = (TextView) findViewById(R.id.task);
		
		task.setText(getString(R.string.bind_ic_label_account));
		status.setText(getString(R.string.bind_ic_label_buy_date));
		info.setText(getString(R.string.bind_ic_label_buy_money));
		mTitleBar.setActivity(this);
		// Hides the title bar's right button, so this screen offers no action from it.
		mTitleBar.rightButton.setVisibility(View.GONE);
		// --------------------获取登录购买账号
		loginName = (String) SPUtils
				.get(getApplicationContext(), "loginName", "");

	}

	/**
	 * 打开、取消账单日期选择
	 *
	 * @param flags
	 *            标记日期类型，1--所选账单的日期
	 *
	 * @param toggle
	 *            打开关闭
	 */
	private void showDatePicker(int flags, boolean toggle) {
		// While it exists, the dialog is reused; closing sets it to null, so flags only takes
		// effect when a new dialog is built.
		if (toggle) {
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog2(this, this, flags);
			}

			datePickerDialog.show();
		} else {
			if (datePickerDialog != null && datePickerDialog.isShowing()) {
				datePickerDialog.dismiss();
			}
			datePickerDialog = null;
		}
	}

	private void toggleImageDialog(boolean toggle) {
		if (toggle) {
			// Created on first use and kept after dismiss, so later taps show the same dialog.
			if (imageDialog == null) {
				imageDialog = new ShowImageDialog(BindICActivity.this,
						R.drawable.invoice_tip3);
			}
			imageDialog.show();
		} else {
			if (imageDialog != null) {
				imageDialog.dismiss();
			}
		}
	}

	/**
	 * 选择完成账单日期后的回调
	 *
	 * @param year
	 *            选择的年份
	 * @param month
	 *            选择的月份
	 * @param day
	 *            该选择框不用暂不使用
	 */
	@Override
	public void onDateSelected(int year, int month, int day, String dateStr) {
		String currentYear = String.valueOf(year);
		String currentMonth = DateTool.checkMonth(month);

		// Stored zero-padded, as the gas binding sends it: month 3 is sent as "03".
		this.year = currentYear;
		this.month = currentMonth;
		// Rebuilds the display text: year 2024 and month 3 give "2024", the year suffix, "03" and
		// the month suffix; month 10 gets no added zero. The stored year and month are also what
		// submit sends.
		if (null == billDateBuilder) {
			billDateBuilder = new StringBuilder();
		} else {
			billDateBuilder.delete(0, billDateBuilder.length());
		}

		billDateBuilder.append(year);
		billDateBuilder.append(getString(R.string.bind_year_suffix));

		if (month <= 9) {
			billDateBuilder.append(0);
		}
		billDateBuilder.append(month);
		billDateBuilder.append(getString(R.string.bind_month_suffix));

		mBill_date.setText(billDateBuilder.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 with RESULT_OK fills the account, date text and amount from the
		// AccountBillDetail stored under "result".
		if (requestCode == 0
				&& resultCode == RESULT_OK) {
			// 从二维码中获取账单信息

			if (null == billDateBuilder) {
				billDateBuilder = new StringBuilder();
			} else {
				billDateBuilder.delete(0, billDateBuilder.length());
			}

			Bundle bundle = data.getExtras();
			AccountBillDetail bill = (AccountBillDetail) bundle
					.getSerializable("result");

			mAccount_number.setText(String.valueOf(bill.getCustomerId()));
			billDateBuilder.append(bill.getYear());
			billDateBuilder.append(getString(R.string.bind_year_suffix));

			// Month 3 is displayed as "03"; months from 10 on are shown as they are.
			if (bill.getMonth() <= 9) {
				billDateBuilder.append(0);
			}
			billDateBuilder.append(bill.getMonth());
			billDateBuilder.append(getString(R.string.bind_month_suffix));
			mBill_date.setText(billDateBuilder.toString());
			mBill_money.setText(String.valueOf(bill.getMoney()));
		}
	}

	@Override
	public void onClick(View v) {
		// Only confirm_add reaches the server; the remark buttons write a preset string, and
		// unmatched ids are ignored.
		switch (v.getId()) {
		case R.id.confirm_add:
			// validateInput must come first, because it copies account, amount and remark into the
			// fields that submit sends.
			if (validateInput()) {
				submit();
			}
			break;
		case R.id.fl_click_qr_code:
			toggleImageDialog(true);
			break;
		case R.id.bill_date:
			showDatePicker(1, true);
			break;
		case R.id.remarkOne:
			mRemarks.setText(getString(R.string.bind_remark_self));
			break;
		case R.id.remarkTwo:
			mRemarks.setText(getString(R.string.bind_remark_parent));
			break;
		case R.id.remarkThree:
			mRemarks.setText(getString(R.string.bind_remark_child));
			break;
		case R.id.remarkFour:
			mRemarks.setText(getString(R.string.bind_remark_other));
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				ToastUtils.showShortText(applicationController,
						getString(R.string.bind_account_success));
				// On success the form is replaced by BindInfoActivity.
				ActivityNavigator.start(BindICActivity.this,BindInfoActivity.class);
				finish();
				break;
			case 1:
				if (msg.obj != null) {
					ToastUtils.showShortText(applicationController,
							(String) msg.obj);
				} else {
					ToastUtils.showShortText(applicationController,
							getString(R.string.bind_account_failed));
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 校验输入不能为空
	 * 
	 * @return 是否全部填写
	 */
	public boolean validateInput() {
		accountNumber = mAccount_number.getText().toString().trim();
		money = mBill_money.getText().toString().trim();
		remarks = mRemarks.getText().toString().trim();

		// Here year and month only come from onDateSelected, so passing this check also means a
		// date was picked and billDateBuilder exists for submit.
		if (StringUtils.isEmpty(accountNumber) || StringUtils.isEmpty(year)
				|| StringUtils.isEmpty(month) || StringUtils.isEmpty(money)
				|| StringUtils.isEmpty(remarks)) {
			ToastUtils.showLongText(applicationController,
					R.string.input_info_incomplete);
			return false;
		}
		return true;
	}

	/**
	 * 提交绑定请求，成功则返回0，失败则返回1，并带上失败原因
	 */
	public void submit() {
		loadingDialog = new LoadingDialog(BindICActivity.this);
		loadingDialog.show();
		// billDateBuilder is non-null here because validateInput only passes after onDateSelected
		// created it; clearing it leaves the shown date unchanged, since the TextView holds its
		// own String.
		billDateBuilder.delete(0, billDateBuilder.length());
		// Builds e.g.
		// "mobile=...&customerId=...&year=2024&month=3&money=...&label=...&timestamp=..." for the
		// log. The request below receives the values as separate arguments.
		billDateBuilder.append("mobile=");
		billDateBuilder.append(loginName);
		billDateBuilder.append("&customerId=");
		billDateBuilder.append(accountNumber);
		billDateBuilder.append("&year=");
		billDateBuilder.append(year);
		billDateBuilder.append("&month=");
		billDateBuilder.append(month);
		billDateBuilder.append("&money=");
		billDateBuilder.append(money);
		billDateBuilder.append("&label=");
		billDateBuilder.append(remarks);
		billDateBuilder.append("&timestamp=");
		billDateBuilder.append(StringUtils.getTimeStamp());

		// Only the log receives this line.
		LogUtils.i(billDateBuilder.toString());	
		// ICA：IC卡
		new BindRequest(handler, applicationController,tag).bindAccount("ICA", accountNumber, "", year, month, money, remarks, 0);
	}
}
