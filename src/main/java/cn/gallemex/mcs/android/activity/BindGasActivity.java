/*
 * Collects a gas account number, bill year and month, amount and remark, then sends them as a
 * "GAS" binding request. Account, amount and remark are read from their fields only when the user
 * confirms. Year and month come either from the date picker callback or from a scan result
 * returned by CaptureActivity, and both paths also write the date text shown in mBill_date. A
 * confirm tap goes through validateInput and then submit, which shows a loading dialog. handler
 * then closes that dialog and either opens BindInfoActivity and finishes, or shows the failure in
 * a toast.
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
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

import app.dialog.DatePickerDialog2;

import app.account.BindRequest;

/**
 * 
 * 用气 用户信息绑定，也就是添加账单
 *
 */
public class BindGasActivity extends BaseWhiteActivity implements
		View.OnClickListener , DatePickerDialog2.OnDateSelectedListener {
	@BindView(R.id.account_number)// 账户号
	EditText mAccount_number;
	@BindView(R.id.bill_date)// 所属账单日期
	TextView mBill_date;
	@BindView(R.id.bill_money)// 账单金额
			EditText mBill_money;
	@BindView(R.id.remarks)// 备注
			EditText mRemarks;

	/**
	 * Reused buffer for the displayed date text; each date path clears it before appending.
	 */
	private StringBuilder billDateBuilder;// 账单日期字符串
	private ApplicationController applicationController;
	private ShowImageDialog imageDialog;// 展示二维码图片
	/**
	 * Values shared between the input paths and submit: year and month are set only by
	 * onDateSelected or onActivityResult, the other three only by validateInput.
	 */
	private String accountNumber, year, month, money, remarks;
	private DatePickerDialog2 datePickerDialog;// 选择账单日期

	/**
	 * Key passed to BindRequest and to releaseObject in onDestroy.
	 */
	private final String tag = "BindGasActivity";
	private LoadingDialog loadingDialog;// 加载图标


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a process kill this returns before the layout and bindings exist, so
		// applicationController stays null, which onDestroy checks for.
		if (isProcessKilled()) {
			return;
		}
		setContentView(R.layout.activity_bind_gas_account);
		// Fills the four @BindView fields through BindGasActivity_ViewBinding; those view fields
		// are null until this runs.
		ButterKnife.bind(this);
		applicationController = ApplicationController.getInstance();

		TitleBarView mTitleBar=(TitleBarView)findViewById(R.id.titleBar);
		mTitleBar.setActivity(this);
		// The right title button reports to onClick, whose switch decides what to do by view id.
		mTitleBar.rightButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (applicationController != null) {
			applicationController.releaseObject(tag);
		}
		// Closes both dialogs so neither outlives the window; when closing, the picker's flag
		// argument is ignored and the picker is dropped.
		toggleImageDialog(false);
		showDatePicker(0, false);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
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
		// While it exists, the dialog is reused. Closing sets it to null, so the next opening
		// builds a new one, and flags only takes effect when the dialog is built.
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

	/**
	 * 打开或关闭二维码图片显示对话框
	 * @param toggle
	 *            打开关闭
	 */
	private void toggleImageDialog(boolean toggle) {
		if (toggle) {
			// Created on first use and kept after dismiss, so later taps show the same dialog.
			if (imageDialog == null) {
				imageDialog = new ShowImageDialog(BindGasActivity.this,
						R.drawable.invoice_tip1);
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

		// The month is stored zero-padded, as a scan stores it: 2024 and 3 become "2024" and "03".
		this.year = currentYear;
		this.month = currentMonth;
		// Rebuilds the display text from scratch: year 2024 and month 3 give "2024", the year
		// suffix, "03" and the month suffix; month 11 gets no added zero.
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

		// Request code 0 matches the one startCapture passes; a cancelled or other result leaves
		// the form unchanged.
		if (requestCode == 0
				&& resultCode == RESULT_OK) {
			// 从二维码中获取账单信息

			if (null == billDateBuilder) {
				billDateBuilder = new StringBuilder();
			} else {
				billDateBuilder.delete(0, billDateBuilder.length());
			}

			Bundle bundle = data.getExtras();
			// The scan result arrives as a serialized AccountBillDetail under the "result" key and
			// fills the account, date and amount, leaving the remark to the user.
			AccountBillDetail bill = (AccountBillDetail) bundle
					.getSerializable("result");

			mAccount_number.setText(String.valueOf(bill.getCustomerId()));
			billDateBuilder.append(bill.getYear());
			billDateBuilder.append(getString(R.string.bind_year_suffix));

			// Setting year and month here lets validateInput pass without using the picker.
			year = String.valueOf(bill.getYear());

			// Month 3 is displayed and stored as "03"; month 12 stays "12".
			if (bill.getMonth() <= 9) {
				billDateBuilder.append(0);
				billDateBuilder.append(bill.getMonth());
				// Like onDateSelected, this path stores the month with its leading zero, so
				// submit() sends "03" after a scan.
				month = "0" + String.valueOf(bill.getMonth());
			} else {
				billDateBuilder.append(bill.getMonth());
				month = String.valueOf(bill.getMonth());
			}
			billDateBuilder.append(getString(R.string.bind_month_suffix));
			mBill_date.setText(billDateBuilder.toString());
			mBill_money.setText(String.valueOf(bill.getMoney()));
		}
	}

	@Override
	public void onClick(View v) {
		// Only confirm_add reaches the server. The remark buttons overwrite the remark field with
		// a preset string, and ids that match no case are ignored.
		switch (v.getId()) {
		case R.id.confirm_add:
			// validateInput must run first, because it is what copies account, amount and remark
			// into the fields that submit sends.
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
		case R.id.topbar_right_image:
			startCapture(); // 扫码
			break;
		default:
			break;
		}
	}

	// 扫描二维码
	private void startCapture() {
		Intent intent = new Intent();
		intent.setClass(BindGasActivity.this, CaptureActivity.class);
		// CLEAR_TOP makes the system remove any activities above an existing CaptureActivity in
		// the task; 3 is passed as the "flag" extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("flag",
				3);
		// Request code 0 is the value onActivityResult checks for.
		startActivityForResult(intent,
				0);
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first closes the loading dialog that submit opened.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				ToastUtils.showShortText(applicationController,
						getString(R.string.bind_account_success));
				// On success the form is replaced by BindInfoActivity.
				ActivityNavigator.start(BindGasActivity.this,BindInfoActivity.class);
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

		// Year and month are checked although they have no text field; they stay empty until a
		// date is picked or a bill is scanned.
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
		// Each submit creates a new loading dialog, and handler dismisses whichever one is
		// current.
		loadingDialog = new LoadingDialog(BindGasActivity.this);
		loadingDialog.show();
	
		// GAS：用气户
		new BindRequest(handler, applicationController,tag).bindAccount("GAS", accountNumber, "", year, month, money, remarks, 0);
	}
	
}
