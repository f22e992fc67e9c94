/*
 * Before a payment, re-queries a bill through AccountBillRequester and uses the returned status
 * string to decide whether payment may proceed. The requester reports to the handler. A message
 * with what 0 and a non-null status passes only when the status is one of three accepted values,
 * and any other message passes as well. A rejected status shows an error dialog on the activity,
 * which is held weakly so a destroyed activity is skipped. Dismissing that dialog clears the
 * cached bills, closes the bill screens and reports failure through the callback.
 */
package cn.gallemex.mcs.android.wxapi;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyJMDeleteActivity;
import cn.gallemex.mcs.android.activity.ApplyJMMoveActivity;
import cn.gallemex.mcs.android.activity.ApplyJMTransferActivity;
import cn.gallemex.mcs.android.activity.MicroBillActivity;
import cn.gallemex.mcs.android.activity.MicroBillDetailActivity;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.common.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import manager.AppContext;

import app.dialog.DialogFactory;

import app.account.AccountBillRequester;

/**
 * 缴费前检查账单状态
 */
public class PayStatusChecker {
	/**
	 * A Handler made with the no-argument constructor binds to the looper of the thread that
	 * creates it, so the checker has to be built on the main thread, as OnLinePayActivity does.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 0 && msg.obj!=null){
				String billStatus = (String) msg.obj;
				if(!billStatus.equals("未付款")
						&& !billStatus.equals(app.getString(R.string.billPayed))
						&& !billStatus.equals(app.getString(R.string.billGone))
				) {
					showError(app.getString(R.string.billNotMet));
					return;
				}
			}
			// Reached for accepted statuses and for every message with another what value or a
			// null object, all of which count as passed.
			callback.onPayCheckResult(true);
		}
	};

	private ApplicationController app;
	private final String tag;
	private PayCheckCallback callback;
	private WeakReference<OnLinePayActivity> activityRef;

	public PayStatusChecker(OnLinePayActivity activity, String tag, PayCheckCallback callback) {
		this.app=(ApplicationController)activity.getApplication();
		this.tag = tag;
		this.callback = callback;
		this.activityRef = new WeakReference<>(activity);
	}

	public void queryPayment(String companyCode, String customerId, String billCode){
		// Each query builds a new requester that is tied to this handler and to the shared gas
		// account index.
		AccountBillRequester requester = new AccountBillRequester(handler, app, tag, Constant.gasAccountIndex);
		requester.queryBillsAndSave(companyCode, customerId, billCode);
	}

	/**
	 * 显示错误提示
	 */
	public void showError(String text){
		// If the activity is gone, no dialog is shown and the callback never fires.
		if (activityRef.get() == null) {
			return;
		}
		OnLinePayActivity activity = activityRef.get();
		activity.showLoading(false);
		DialogFactory.createAlertDialog(activity, R.drawable.tip, "错误提示", text, "确   定", null, new DialogFactory.DialogCallback() {
			@Override
			public void confirm(String inputText) {
			}

			@Override
			public void cancel() {
				// Clears this account's cached bill list and closes the listed bill screens.
				// Reporting false then makes OnLinePayActivity open the bill list and finish.
				Constant.naturalGasBills.get(Constant.gasAccountIndex).getAbdList().clear();
				List activities = new ArrayList<>(7);
				activities.add(MicroBillActivity.class);
				activities.add(MicroPayBillActivity.class);
				activities.add(MicroBillDetailActivity.class);
				activities.add(ApplyJMMoveActivity.class);
				activities.add(ApplyJMTransferActivity.class);
				activities.add(ApplyJMDeleteActivity.class);
				AppContext.getInstance().finishActivities(activities);
				callback.onPayCheckResult(false);
			}
		});
	}

	public interface PayCheckCallback {
		void onPayCheckResult(boolean checkPassed);
	}
}
