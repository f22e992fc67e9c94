/*
 * First step of the multi-person application. It shows the account chosen from the shared
 * Constant.accountBills list and asks a HintMessageDispatcher to validate it. Results come back
 * through handler into onReply, which sets verified, accountType and statusMessage. On submit,
 * those values are checked, then the displayed account fields and chosen business type are copied
 * into the shared JMStateBeen before the controller moves to index 1. Picking another account in
 * AccountListDialog updates Constant.accountIndex and starts a new validation. The host must call
 * setArguments and setController before submit runs.
 */
package cn.gallemex.mcs.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import helper.ActionHelper;
import navigation.ActivityNavigator;

import app.dialog.AccountListDialog;

import app.callback.IndexListener;
import app.callback.MessageHandlerListener;
import app.callback.StatusListener;

import app.hint.HintMessageDispatcher;

public class ApplyMultipleFragmentOne extends BaseFragment implements
		StatusListener, View.OnClickListener, AccountListDialog.OnGasTypeChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView customerIdView, gasNameView, gasAddressView,
			companyNameView, statusView;
	private ApplicationController appController;
	private LoadingDialog loadingDialog;

	/**
	 * Created on the first checkAccount, reused for later accounts, and destroyed in onDestroy.
	 */
	private MessageHandlerListener checkClient;

	private String accountCode, companyCode, statusMessage;
	private String accountType;

	private String businessCode;

	private final String TAG = "ApplayMoveFragmentOne";

	/**
	 * Set true only by a reply with what 0 and a non-null Bundle. It is cleared before every
	 * validation, on a what 1 reply and in onFailure.
	 */
	private boolean verified = false;

	private AccountBill selectedBill;

	private CheckBox gasCheckBox, otherCheckBox;

	private JMStateBeen stateBeen;

	private IndexListener controller;

	private AccountListDialog accountDialog;

	@Override
	public String getLogTag() {
		return null;
	}

	/**
	 * Every message posted to this handler goes straight to onReply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onReply(msg);
		}
	};

	private void submit() {
		String businessType;
		// If the last rejected validation left the account_resident text in statusMessage, submit
		// opens MicroPayBillActivity and finishes the host activity instead of applying. This
		// happens before the verified check, so an unverified resident account still goes this
		// way.
		if (getString(R.string.account_resident).equals(statusMessage)) {
			new ActionHelper("缴费服务").record();
			ActivityNavigator.start(getActivity(),
					MicroPayBillActivity.class);
			getActivity().finish();
			return;
		}

		if (!verified) {
			ToastUtils.showLongText(appController, "账户没有通过验证，无法申请该业务");
			return;
		}

		if (StringUtils.isEmpty(customerIdView.getText().toString())) {
			ToastUtils.showLongText(appController, getString(R.string.account_hint));
			return;
		}

		// The other business type is allowed only for account types "F77" and "F75". Any other
		// value, including null, shows account_file_hint and saves nothing.
		if (otherCheckBox.isChecked()) {
			businessType = otherCheckBox.getText().toString();
			if (!"F77".equals(accountType) && !"F75".equals(accountType)) {
				statusView.setText(getString(R.string.account_file_hint));
				return;
			}
		} else if (gasCheckBox.isChecked()) {
			businessType = gasCheckBox.getText().toString();
		} else {
			ToastUtils.showLongText(appController, R.string.business_type_hint);
			return;
		}

		// Values are read from the on-screen views, so the bean matches what the user saw. The
		// company is stored both as a value derived from companyCode and as the displayed name.
		stateBeen.setmGasName(gasNameView.getText().toString());
		stateBeen.setmGasCompany(StringUtils.getCompanyFromCode(companyCode));
		stateBeen.setmGasCompanyName(companyNameView.getText().toString());
		stateBeen.setmCustomerId(customerIdView.getText().toString());
		stateBeen.setmGasAddress(gasAddressView.getText().toString());
		stateBeen.setmCompanyCode(companyCode);
		stateBeen.setmAccountCode(accountCode);
		stateBeen.setmBusinessType(businessType);

		controller.onIndexSelected(1);
	}

	/**
	 * Does nothing when the list is null or empty. Otherwise index must lie inside the list, since
	 * get is not range-checked. The views are filled before the new validation starts.
	 */
	private void selectAccount(int index) {
		if (Constant.accountBills != null && Constant.accountBills.size() > 0) {
			selectedBill = Constant.accountBills.get(index);
			companyCode = selectedBill.getCompanyCode();
			accountCode = selectedBill.getAccountCode();
			customerIdView.setText(selectedBill.getCustomerId());
			gasNameView.setText(selectedBill.getCustomerName());
			companyNameView.setText(AppUtil.getCompanyFromCode(appController,companyCode));
			gasAddressView.setText(selectedBill.getCustomerAddress());
			checkAccount(Constant.accountBills.get(index).getCustomerId(),index);
		}
	}

	/**
	 * Clears the previous account's result before the request is sent, so submit cannot pass on a
	 * stale verified flag while the new check is pending. Requests under TAG are released first.
	 */
	private void checkAccount(String customerId, int accTag) {
		if (checkClient == null) {
			checkClient = new HintMessageDispatcher(handler);
		}

		verified = false;
		statusMessage = "";
		accountType = null;
		statusView.setText("");
		appController.releaseObject(TAG);

		checkClient.validateAccount(customerId, businessCode, 0, TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appController = ApplicationController.getInstance();
		return inflater.inflate(R.layout.fragment_multiple_one, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		customerIdView = (TextView) view.findViewById(R.id.custom_id);
		gasNameView = (TextView) view.findViewById(R.id.custom_name);
		gasAddressView = (TextView) view.findViewById(R.id.custom_address);
		companyNameView = (TextView) view.findViewById(R.id.company_name);
		statusView = (TextView) view.findViewById(R.id.apply_status);

		customerIdView.setOnClickListener(this);
		view.findViewById(R.id.custom_id_layout)
				.setOnClickListener(this);
		view.findViewById(R.id.submit).setOnClickListener(this);

		gasCheckBox = (CheckBox) view.findViewById(R.id.gas_check);
		otherCheckBox = (CheckBox) view.findViewById(R.id.other_check);

		gasCheckBox.setOnCheckedChangeListener(this);
		otherCheckBox.setOnCheckedChangeListener(this);

		// Gas is checked before the account loads, so a business type is preselected, and the
		// checked listener draws its icon.
		gasCheckBox.setChecked(true);
		selectAccount(Constant.accountIndex);
		super.onViewCreated(view, savedInstanceState);
	}

	private Drawable checkIcon;

	/**
	 * setBounds is needed because setCompoundDrawables draws using the drawable's bounds. The
	 * drawable is loaded once and reused for both boxes.
	 */
	private void initCheckIcon() {
		if (checkIcon == null) {
			checkIcon = getResources().getDrawable(R.drawable.check_res);
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
					checkIcon.getMinimumHeight());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the boxes exclusive: checking one unchecks the other, and that box's listener call
		// then removes its icon.
		if (isChecked) {
			if (buttonView.getId() == R.id.gas_check) {
				otherCheckBox.setChecked(false);
			} else if (buttonView.getId() == R.id.other_check) {
				gasCheckBox.setChecked(false);
			}
			if (checkIcon == null) {
				initCheckIcon();
			}
			buttonView.setCompoundDrawables(null, null, checkIcon, null);
		} else {
			buttonView.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.custom_id:
		case R.id.custom_id_layout:
			// The dialog is built on the first click with the current list and index, and is shown
			// even if the list is empty then. Later clicks skip showing it when the list is null
			// or empty.
			if (accountDialog == null) {
				accountDialog = new AccountListDialog(getActivity(),
						Constant.accountBills, this, Constant.accountIndex);
			} else if (Constant.accountBills == null || Constant.accountBills.size() <= 0) {
				break;
			}
			accountDialog.show();
			break;
		default:
			break;
		}
	}

	public void setArguments(JMStateBeen stateBeen, String businessCode) {
		this.stateBeen = stateBeen;
		this.businessCode = businessCode;
	}

	@Override
	public void onReply(Message msg) {
		// A reply is applied only when arg2 equals the current Constant.accountIndex, so a late
		// result for an account that is no longer selected is dropped.
		if (Constant.accountIndex == msg.arg2) {
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				if (data != null) {
					statusView.setText("");
					verified = true;
					accountType = data.getString("F");
					// An "F75" account stays verified, but msg.obj is shown as a notice in the
					// status line.
					if ("F75".equals(accountType)) {
						statusView.setText(msg.obj.toString());
					}
				} else {
					ToastUtils.showLongText(appController, "账户检测失败");
				}
				break;
			// On rejection, the text is kept in statusMessage, which submit compares with
			// account_resident.
			case 1:
				verified = false;
				if (msg.obj != null) {
					statusView.setText((String) msg.obj);
					statusMessage = (String) msg.obj;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAccountSelected(int index) {
		Constant.accountIndex = index;
		selectAccount(index);
	}

	@Override
	public void onFailure(Message msg) {
		statusView.setText("");
		verified = false;
		if (msg.obj != null) {
			ToastUtils.showLongText(appController, (String) msg.obj);
		} else {
			ToastUtils.showLongText(appController, "账户检测失败");
		}
	}

	@Override
	public void showLoading(boolean show) {
		// true creates and shows a new dialog each time. false dismisses it if it is showing and
		// drops the reference, and does nothing when none exists.
		if (show) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	@Override
	public void onResume() {
		// Runs only after the dialog exists. If the shared list was replaced while away and no
		// longer contains selectedBill, both the dialog and the views switch to
		// Constant.accountIndex, and that account is validated again.
		if (accountDialog != null) {
			accountDialog.setAccounts(Constant.accountBills);
			if (selectedBill != null && Constant.accountBills != null
					&& Constant.accountBills.size() > 0
					&& !Constant.accountBills.contains(selectedBill)) {
				accountDialog.selectAccount(Constant.accountIndex);
				selectAccount(Constant.accountIndex);
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases pending requests under TAG, closes any loading dialog, then tears down the
		// dispatcher and the account dialog.
		appController.releaseObject(TAG);
		showLoading(false);
		if (checkClient != null) {
			checkClient.onDestroy();
		}
		if (accountDialog != null) {
			accountDialog.dismiss();
			accountDialog = null;
		}
		super.onDestroy();
	}

	public void setController(IndexListener controller) {
		this.controller = controller;
	}
}
