/*
 * Lets the user enter this month's gas meter reading on six digit wheels, starting from the
 * current reading of the selected account's bill. onCreate takes the bill list and index from
 * Constant, showCurrentReading picks a bill detail, and setupWheels splits its reading into digits
 * for the wheels. The wheel listener and the next button both rebuild meterReading from the
 * wheels. Confirming the dialog creates a ReadingLogger, which shows a loading dialog and logs the
 * account, mobile and reading. The handler hides that dialog and, on what 0, marks the bill as
 * read and opens ApplyResultActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;
import cn.gallemex.mcs.android.wheelview.WheelView;
import cn.gallemex.mcs.android.wheelview.adapter.NumericWheelAdapter;

import java.util.List;

import wheel.OnWheelChangedListener;

/**
 * 手机抄表页面
 */
public class ManualDialActivity extends BaseActivity {

	@BindView(R.id.titlebar)
	TopBarView mTopBar;
	@BindView(R.id.head_view)
	HeadBarView mHeadBar;
	@BindView(R.id.number_1)
	WheelView number1;
	@BindView(R.id.number_2)
	WheelView number2;
	@BindView(R.id.number_3)
	WheelView number3;
	@BindView(R.id.number_4)
	WheelView number4;
	@BindView(R.id.number_5)
	WheelView number5;
	@BindView(R.id.number_6)
	WheelView number6;

	private ApplicationController application;
	private String userMobile, accountCode;
	//当月气表读数
	private String meterReading;
	/**
	 * Set once from Constant.accountIndex. Switching accounts in the head bar changes billDetails
	 * and accountCode, but not this index.
	 */
	private int selectedIndex;
	private List<AccountBill> accountBills;
	private List<AccountBillDetail> billDetails;
	/**
	 * Digits of the starting reading; setupWheels reads indexes 0 to 5, so the string must yield
	 * at least six characters or it throws.
	 */
	private char[] readingDigits;
	private LoadingDialog loadingDialog;

	/**
	 * The lint warning about a non-static Handler is suppressed. The handler is created on the
	 * main thread during field initialisation, and every message first hides the loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoading();
			switch (msg.what) {
				case 0:
					// what 0 marks the bill at selectedIndex as "already" read, opens the result
					// screen without animation, and finishes this one.
					accountBills.get(selectedIndex).setReader("already");
					Intent intent = new Intent(ManualDialActivity.this, ApplyResultActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("id", R.drawable.btn_mcs);
					intent.putExtra("title", getString(R.string.manual_dial_title));
					intent.putExtra("result", getString(R.string.manual_dial_result));
					intent.putExtra("hint", getString(R.string.manual_dial_hint));
					intent.putExtra("btn", getString(R.string.home));
					startActivity(intent);
					finish();
					break;
				case 1:
					ToastUtils.showLongText(getApplicationContext(), "抄表数据提交失败");
					break;
				// what -1 shows the String in obj as-is; codes not listed only hide the dialog.
				case -1:
					ToastUtils.showShortText(getApplicationContext(), (String) msg.obj);
					break;
			}
		}

		;
	};

	/**
	 * Every change on any wheel rebuilds the reading by joining X2String of wheels 1 to 6 in
	 * order, so number1 gives the leftmost character.
	 */
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onChanged(WheelView wheel) {
			meterReading = X2String(number1.getCurrentItem()) +
					X2String(number2.getCurrentItem()) +
					X2String(number3.getCurrentItem()) +
					X2String(number4.getCurrentItem()) +
					X2String(number5.getCurrentItem()) +
					X2String(number6.getCurrentItem());
		}
	};

	/**
	 * Both buttons dismiss the dialog; only the positive one goes on to ReadingLogger.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					new ReadingLogger(ManualDialActivity.this).logState();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
			}
		}
	};

	@OnClick(R.id.id_next)
	public void onClickedFinish(View v) {
		// Rebuilt here as well, so the dialog shows the wheels' values even if onChanged never
		// fired after setup.
		meterReading = X2String(number1.getCurrentItem()) +
				X2String(number2.getCurrentItem()) +
				X2String(number3.getCurrentItem()) +
				X2String(number4.getCurrentItem()) +
				X2String(number5.getCurrentItem()) +
				X2String(number6.getCurrentItem());
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setTitle("本次的抄表数为:" + meterReading);
		builder.setMessageResId(R.string.manual_dial_message);
		builder.setPositiveButtonResId(R.string.ensure, dialogListener);
		builder.setNegativeButtonResId(R.string.reject, dialogListener);
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_manual_dial);
		application = (ApplicationController) getApplication();
		ButterKnife.bind(this);
		// Expects Constant.accountBills to be filled and Constant.accountIndex to be in range
		// before this screen opens; otherwise get throws.
		accountBills = Constant.accountBills;
		selectedIndex = Constant.accountIndex;
		billDetails = accountBills.get(selectedIndex).getAbdList();
		accountCode = accountBills.get(selectedIndex).getAccountCode();
		initTopBar();
		initHeadBar();
		mHeadBar.setOnSwitchChangeListener(new HeadBarView.OnSwitchChangeListener() {
			@Override
			public void onAccountSelected(final int position) {
				loadingDialog = new LoadingDialog(ManualDialActivity.this);
				loadingDialog.show();
				// After a fixed 2000 ms delay, the dialog closes and the wheels are reset from the
				// newly selected account's bill details.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						billDetails = accountBills.get(position).getAbdList();
						accountCode = accountBills.get(position).getAccountCode();
						showCurrentReading();
					}
				}, 2000);
			}
		});
		// Reads billDetails.get(0), so the chosen bill must have at least one detail.
		LogUtils.i("ReadingMeterActivity", String.valueOf(billDetails.get(0).getCurrentReading()));
		showCurrentReading();
	}

	private void showCurrentReading(){
		String currentReading;
		// When the first detail's bill type is "保险费", the reading comes from the second detail,
		// which must then exist; otherwise the first detail is used.
		if (billDetails.get(0).getBillType().equals("保险费")) {
			currentReading = String.valueOf(billDetails.get(1).getCurrentReading());
		} else {
			currentReading = String.valueOf(billDetails.get(0).getCurrentReading());
		}
		setupWheels(currentReading);
	}

	private void initHeadBar(){
		mHeadBar.bind(this, Constant.GasType.GAS);
		mHeadBar.accountArea.setVisibility(View.GONE);
		// An empty string is passed as the default for a missing "loginName".
		userMobile = (String) SPUtils.get(this, "loginName", "");
	}

	/**
	 * Inner, not static, so it sets the activity's loadingDialog and reads accountCode, userMobile
	 * and meterReading directly. The constructor shows the dialog, and logState only writes those
	 * three values under the tag "kds".
	 */
	class ReadingLogger {
		Context context;

		public ReadingLogger(Context context) {
			this.context = context;
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
		}

		public void logState() {
			Log.i("kds", "accountCode=" + accountCode);
			Log.i("kds", "userMobile=" + userMobile);
			Log.i("kds", "mCurrentMonthMeterNum=" + meterReading);
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void setupWheels(String cur_meter_num) {
		String lastNumberStr = StringUtils.getNumber(cur_meter_num);
		LogUtils.i("ReadingMeterActivity", lastNumberStr);
		char[] bumbers = lastNumberStr.toCharArray();
		readingDigits = bumbers;
		// Each wheel gets its own 0 to 9 adapter with black text and no label. Each is cyclic, so
		// scrolling past 9 wraps to 0, and each reports changes to wheelListener.
		NumericWheelAdapter adapter1 = new NumericWheelAdapter(this, 0, 9);
		adapter1.setLabel("");
		adapter1.setTextColor(0xff000000);
		number1.setViewAdapter(adapter1);
		number1.setCyclic(true);
		number1.addWheelListener(wheelListener);

		NumericWheelAdapter adapter2 = new NumericWheelAdapter(this, 0, 9);
		adapter2.setLabel("");
		adapter2.setTextColor(0xff000000);
		number2.setViewAdapter(adapter2);
		number2.setCyclic(true);
		number2.addWheelListener(wheelListener);

		NumericWheelAdapter adapter3 = new NumericWheelAdapter(this, 0, 9);
		adapter3.setLabel("");
		adapter3.setTextColor(0xff000000);
		number3.setViewAdapter(adapter3);
		number3.setCyclic(true);
		number3.addWheelListener(wheelListener);

		NumericWheelAdapter adapter4 = new NumericWheelAdapter(this, 0, 9);
		adapter4.setLabel("");
		adapter4.setTextColor(0xff000000);
		number4.setViewAdapter(adapter4);
		number4.setCyclic(true);
		number4.addWheelListener(wheelListener);

		NumericWheelAdapter adapter5 = new NumericWheelAdapter(this, 0, 9);
		adapter5.setLabel("");
		adapter5.setTextColor(0xff000000);
		number5.setViewAdapter(adapter5);
		number5.setCyclic(true);
		number5.addWheelListener(wheelListener);

		NumericWheelAdapter adapter6 = new NumericWheelAdapter(this, 0, 9);
		adapter6.setLabel("");
		adapter6.setTextColor(0xff000000);
		number6.setViewAdapter(adapter6);
		number6.setCyclic(true);
		number6.addWheelListener(wheelListener);

		number1.setVisibleItems(6);
		number2.setVisibleItems(6);
		number3.setVisibleItems(6);
		number4.setVisibleItems(6);
		number5.setVisibleItems(6);
		number6.setVisibleItems(6);
		// Because the adapters start at 0, the row index for digit d is d, which puts each wheel
		// on the matching digit of the starting reading.
		number1.setCurrentItem(X2Integer(X2String(readingDigits[0])));
		number2.setCurrentItem(X2Integer(X2String(readingDigits[1])));
		number3.setCurrentItem(X2Integer(X2String(readingDigits[2])));
		number4.setCurrentItem(X2Integer(X2String(readingDigits[3])));
		number5.setCurrentItem(X2Integer(X2String(readingDigits[4])));
		number6.setCurrentItem(X2Integer(X2String(readingDigits[5])));
	}

	//初始化导航栏
	public void initTopBar() {
		mTopBar.setActivity(this);
		mTopBar.setTitle(application.getResources().getString(R.string.home_manual_dial));
		mTopBar.rightButton.setVisibility(View.VISIBLE);
		mTopBar.rightButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_btn));
		// The right button is shown with a click listener whose body is empty.
		mTopBar.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

}
