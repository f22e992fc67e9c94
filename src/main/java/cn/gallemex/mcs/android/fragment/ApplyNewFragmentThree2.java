/*
 * Collects the construction contact's name and mobile for a new installation and writes them into
 * the JMStateBeen passed through setData. It then passes index 4 to the callback set by
 * setCallback. The name is prefilled from the ID info (injected, else application-wide) and the
 * phone from the logged-in user's mobile. Unlike the gas user step, it stores no ID number or
 * pictures.
 */
package cn.gallemex.mcs.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.callback.IndexListener;

/**
 * 新装-第三步，报装联系人信息。
 * <p>
 * 仅采集施工联系人姓名和电话，数据通过注入的 {@link JMStateBeen} 更新。
 * </p>
 */
public class ApplyNewFragmentThree2 extends BaseFragment implements
		View.OnClickListener {

	private ApplicationController appController;
	private UserIDMsgBeen userInfo;
	private JMStateBeen state;
	private IndexListener stepCallback;

	private EditText constructNameEdit;
	private EditText constructTellEdit;

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appController = ApplicationController.getInstance();
		return inflater.inflate(R.layout.apply_new_fragment_three2, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		constructNameEdit = (EditText) view.findViewById(R.id.constructNameEdit);
		constructTellEdit = (EditText) view.findViewById(R.id.tellEdit);
		view.findViewById(R.id.bt_next).setOnClickListener(this);
		// By default the contact is the ID holder and the logged-in user's phone; the user may
		// overwrite both before validation.
		UserIDMsgBeen info = getUserInfo();
		if (info != null) {
			constructNameEdit.setText(info.getName());
		}
		User user = appController.user;
		if (user != null) {
			constructTellEdit.setText(user.getUsrMobile());
		}
		super.onViewCreated(view, savedInstanceState);
	}

	public void setData(JMStateBeen state, UserIDMsgBeen userInfo) {
		this.state = state;
		this.userInfo = userInfo;
	}

	public void setCallback(IndexListener callback) {
		this.stepCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// State changes and the callback runs only when both fields pass.
		if (!validateAndSave()) {
			return;
		}
		stepCallback.onIndexSelected(4);
	}

	/**
	 * The name must be non-empty and the phone must pass StringUtils.isMobileNo2. The first
	 * failure shows a toast and returns false before state is touched.
	 */
	private boolean validateAndSave() {
		String name = constructNameEdit.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showLongText(appController, "信息不全");
			return false;
		}

		String tell = constructTellEdit.getText().toString();
		if (!StringUtils.isMobileNo2(tell)) {
			ToastUtils.showLongText(appController,
					getString(R.string.errorMobileNo));
			return false;
		}
		state.setmConstruc_Name(name);
		state.setmConstruc_Tell(tell);
		return true;
	}

	/**
	 * Uses the injected info first, then appController.userIdMsg, otherwise returns null.
	 */
	private UserIDMsgBeen getUserInfo() {
		if (userInfo != null) {
			return userInfo;
		}
		return appController != null ? appController.userIdMsg : null;
	}
}
