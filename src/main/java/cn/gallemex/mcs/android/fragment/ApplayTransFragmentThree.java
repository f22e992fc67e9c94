/*
 * Collects the gas user's name, ID number and phone for the transfer, prefilled from the bound
 * UserIDMsgBeen and the logged-in user's mobile number. bindData must run before the view is
 * created, because onViewCreated reads userBean. On next step, validateInput checks the fields in
 * order and stops at the first problem with a toast or dialog. Only when every check passes does
 * it write the values into stateBean, and onClick then asks flowListener for step 3.
 */
package cn.gallemex.mcs.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.dialog.DialogFactory;

import app.callback.IndexListener;
import app.callback.NoPasteCallback;

public class ApplayTransFragmentThree extends BaseFragment implements
		View.OnClickListener {

	private ApplicationController appController;
	private IndexListener flowListener;
	private EditText nameEdit, idEdit, phoneEdit;

	// 页面所需要的数据
	private JMStateBeen stateBean;
	private UserIDMsgBeen userBean;

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appController = ApplicationController.getInstance();
		View view = inflater.inflate(R.layout.mcs_fragment_applay_trans_three,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		nameEdit = (EditText) view.findViewById(R.id.edit_name);
		idEdit = (EditText) view.findViewById(R.id.edit_id);
		phoneEdit = (EditText) view.findViewById(R.id.edit_phone);

		// Long press is disabled on the ID and phone fields, and their text selection menu goes
		// through NoPasteCallback.
		idEdit.setLongClickable(false);
		idEdit.setCustomSelectionActionModeCallback(new NoPasteCallback());
		phoneEdit.setLongClickable(false);
		phoneEdit.setCustomSelectionActionModeCallback(new NoPasteCallback());

		Button button = (Button) view.findViewById(R.id.btn_nextStep);
		button.setOnClickListener(this);

		// 使用用户身份信息预填
		nameEdit.setText(userBean.getName());
		idEdit.setText(userBean.getIdNum());
		phoneEdit.setText(appController.user.getUsrMobile());

		super.onViewCreated(view, savedInstanceState);
	}

	private boolean validateInput() {
		String nameStr = nameEdit.getText().toString();
		if (StringUtils.isEmpty(nameStr)) {
			ToastUtils.showLongText(appController, "信息不全");
			return false;
		}
		String idStr = idEdit.getText().toString();

		if (!StringUtils.isIDNum(idStr)) {
			ToastUtils.showLongText(appController, getString(R.string.mcs_valid_idCard));
			return false;
		}
		// If the ID matches the logged-in user's own ID but the name differs, a mismatch dialog is
		// shown and nothing is saved.
		if (idStr.equals(userBean.getIdNum()) && !nameStr.equals(userBean.getName())) {
			showConfirmDialog();
			return false;
		}

		String phoneStr = phoneEdit.getText().toString();
		if (!StringUtils.isMobileNo2(phoneStr)) {
			ToastUtils.showLongText(appController, getString(R.string.mcs_valid_phone));
			return false;
		}

		// 保存输入数据到StateBean
		stateBean.setmGasUseName(nameStr);
		stateBean.setmID(idStr);
		stateBean.setmTell(phoneStr);

		return true;
	}

	@Override
	public void onClick(View v) {
		if (validateInput()) {
			// Step 3 is requested only after validateInput has saved the values; a failed check
			// leaves the page and the bean unchanged.
			flowListener.onIndexSelected(3);
		}
	}

	public void bindData(IndexListener onIndexSelected, JMStateBeen stateBean,
			UserIDMsgBeen userBean) {
		this.flowListener = onIndexSelected;
		this.stateBean = stateBean;
		this.userBean = userBean;
	}

    /**
     * The dialog only informs. Both callbacks do nothing, so neither button changes the form or
     * continues the flow, and the user must correct the name or ID.
     */
    private void showConfirmDialog() {
        String message = getString(R.string.transfer_name_id_mismatch);
        String confirm = getString(R.string.dialog_confirm);
        DialogFactory.createAlertDialog(getActivity(), 0,
                getString(R.string.mcs_tip), message, confirm, null,
                new DialogFactory.DialogCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm(String string) {
                    }
                });
    }
}
