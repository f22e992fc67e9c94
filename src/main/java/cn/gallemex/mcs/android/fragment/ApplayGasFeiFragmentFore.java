/*
 * Shows a read-only confirmation page for a non-resident gas application and submits it. The host
 * hands the application over through setNonResident, and fillViews copies four of its fields onto
 * the page. Tapping submit opens a confirmation dialog. Confirming calls submitApply, which shows
 * a loading dialog and passes the bean to GasServiceApi together with handler. The handler closes
 * the dialog, then either opens the result screen and finishes the host activity or shows a
 * failure toast. The back button reports 0 through the IntListener so the host can return to the
 * previous step.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.account.GasServiceApi;
import app.callback.IntListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.NonResident;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.NetUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import app.dialog.DialogFactory;

public class ApplayGasFeiFragmentFore extends BaseFragment implements View.OnClickListener {
	private IntListener listener;
	private LoadingDialog loadingDialog;
	private NonResident nonResident;
	private final String TAG = "ApplayGasFeiFragmentFore";
	private ApplicationController controller;
	private TextView applyerNameView;
	private TextView telView;
	private TextView companyView;
	private TextView addressView;
	public ApplayGasFeiFragmentFore() {
		// The singleton is fetched once here. It serves as the toast context, is passed to
		// GasServiceApi, and is later asked to release everything registered under TAG.
		controller = ApplicationController.getInstance();
	}

	private void initViews(View view) {
		Button sumbitBtn = (Button) view.findViewById(R.id.bg_home_repair_one_go);
		Button backBtn = (Button) view.findViewById(R.id.btn_prev);
		sumbitBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		applyerNameView = (TextView) view.findViewById(R.id.apply_name);
		telView = (TextView) view.findViewById(R.id.apply_tel);
		companyView = (TextView) view.findViewById(R.id.apply_company);
		addressView = (TextView) view.findViewById(R.id.apply_address);
		// Runs on every view creation, so nonResident must already be set by then; with a null
		// bean this call throws.
		fillViews();
	}
	private void showLoading(boolean isShow) {
		if (isShow) {
			// A fresh dialog is created on each call, and showLoading(false) dismisses only the
			// one last stored here.
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Clearing the reference makes a second hide call, such as the handler followed by
			// onDestroy, do nothing.
			loadingDialog = null;
		}
	}

	private void showConfirm() {
		// Only the confirm callback submits; cancelling leaves the page as it is.
		DialogFactory.createAlertDialog(getActivity(),0,"请您确认提交申请！","",getString(R.string.btn_cancle),new String[]{getString(R.string.btn_submit)},new DialogFactory.DialogCallback() {
			@Override
			public void confirm(String s) {
				submitApply();
			}

			@Override
			public void cancel() {

			}
		});
	}

	private void submitApply() {
		if(NetUtils.isNetworkConnected(getActivity())){
			// With no signed-in user, the tap ends here with neither a dialog nor a toast.
			if(controller.user!=null) {
				showLoading(true);
				// The result comes back through handler; TAG is the same key that onDestroy
				// releases.
				new GasServiceApi(handler, controller, TAG, 0).insertNonResident(nonResident);
			}
		}else {
			ToastUtils.showLongText(controller,getString(R.string.err_conn_serv));
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the loading dialog closes for every reply, including
			// what values other than 0 and 1.
			showLoading(false);
			switch (msg.what){
				case 0:
					openResult();
					break;
				case 1:
					ToastUtils.showShortText(controller,getString(R.string.err_apply_gas_not_ok));
					break;
			}
		}
	};

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_prev:
				// setListener must have been called before a back click, otherwise this line
				// throws.
				listener.onInt(0);
				break;
			case R.id.bg_home_repair_one_go:
				showConfirm();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.apply_gas_fee_fore_fragment, container,
				false);
		return root;
	}
	@Override
	public void onDestroy() {
		// The loading dialog is also hidden here, so it is not left open when the fragment goes
		// away mid-request.
		controller.releaseObject(TAG);
		showLoading(false);
		super.onDestroy();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	public void fillViews(){
		applyerNameView.setText(nonResident.getmApplyerName());
		telView.setText(nonResident.getmTelNum());
		companyView.setText(nonResident.getmCompanyName());
		addressView.setText(nonResident.getmXiangxiaddress());
	}

	public void openResult(){
		Intent intent = new Intent(getActivity(), ApplyResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("id", R.drawable.icon_apply_fee_ok);
		intent.putExtra("title", context.getString(R.string.label_apply_fee));
		intent.putExtra("result", context.getString(R.string.get_apply_fee_ok));
		intent.putExtra("hint", "");
		intent.putExtra("btn", context.getString(R.string.back_home));
		startActivity(intent);
		// Finishing the host once the result screen has started means Back from the result does
		// not land on this form again.
		getActivity().finish();
	}

	public void setListener(IntListener listener) {
		this.listener = listener;
	}

	/** The host hands over the application before this page is shown (fillViews reads it). */
	public void setNonResident(NonResident nonResident) {
		this.nonResident = nonResident;
	}

}
