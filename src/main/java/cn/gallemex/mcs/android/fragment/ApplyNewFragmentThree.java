/*
 * Collects the gas user's name, ID number and mobile number for a new installation. It writes
 * them, together with the ID card picture names, into the shared JMStateBeen. The host must call
 * setData and setCallback before use. Fields are prefilled from the injected ID info (or the
 * application-wide one) and from the logged-in user's mobile, and the next button validates, saves
 * and passes index 3 to the callback.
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
 * 新装-第三步，燃气使用人信息登记。
 * <p>
 * 该步骤负责收集用气人姓名、身份证号、手机号以及身份证附件信息。
 * </p>
 */
public class ApplyNewFragmentThree extends BaseFragment implements
		View.OnClickListener {

	private ApplicationController appController;
	private UserIDMsgBeen userInfo;
	private JMStateBeen state;
	private IndexListener stepCallback;

	private EditText nameEdit;
	private EditText idEdit;
	private EditText tellEdit;

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched here so onViewCreated can read appController.user and getUserInfo can fall back
		// to appController.userIdMsg.
		appController = ApplicationController.getInstance();
		return inflater.inflate(R.layout.apply_new_fragment_three, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		nameEdit = (EditText) view.findViewById(R.id.nameEdit);
		idEdit = (EditText) view.findViewById(R.id.idEdit);
		tellEdit = (EditText) view.findViewById(R.id.tellEdit);
		view.findViewById(R.id.bt_next).setOnClickListener(this);
		// The prefill is only a default; the user may edit it, and validateAndSave reads the
		// edited text.
		UserIDMsgBeen info = getUserInfo();
		if (info != null) {
			nameEdit.setText(info.getName());
			idEdit.setText(info.getIdNum());
		}
		User user = appController.user;
		if (user != null) {
			tellEdit.setText(user.getUsrMobile());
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
		if (!validateAndSave()) {
			return;
		}
		stepCallback.onIndexSelected(3);
	}

	/**
	 * Checks the name, then the ID with StringUtils.isIDNum, then the mobile with isMobileNo2, and
	 * stops at the first failure with a toast. Name, ID and phone are written to state before the
	 * ID info check, so a missing ID info still leaves them saved.
	 */
	private boolean validateAndSave() {
		String name = nameEdit.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showLongText(appController, "信息不全");
			return false;
		}
		String id = idEdit.getText().toString();
		if (!StringUtils.isIDNum(id)) {
			ToastUtils.showLongText(appController, getString(R.string.errorID));
			return false;
		}
		String tell = tellEdit.getText().toString();
		if (!StringUtils.isMobileNo2(tell)) {
			ToastUtils.showLongText(appController,
					getString(R.string.errorMobileNo));
			return false;
		}
		state.setmGasUseName(name);
		state.setmID(id);
		state.setmTell(tell);
		UserIDMsgBeen info = getUserInfo();
		if (info != null) {
			// Front and back file names are joined by a comma; for example, "a.jpg" and "b.jpg"
			// give "a.jpg,b.jpg". By string concatenation, a null name becomes the text "null".
			state.setApplyCreidPic(info.getFrontFn() + "," + info.getBackFn());
		} else {
			ToastUtils.showLongText(appController, "用户信息缺失，请重新进入");
			return false;
		}
		return true;
	}

	/**
	 * Prefers the info passed to setData, falls back to appController.userIdMsg, and returns null
	 * when neither is available.
	 */
	private UserIDMsgBeen getUserInfo() {
		if (userInfo != null) {
			return userInfo;
		}
		return appController != null ? appController.userIdMsg : null;
	}
}
