/*
 * Collects the agent's name, mobile and address for a new installation, and adds the agent's ID
 * number and ID card pictures from the ID info. It also decides whether the agent is the gas user.
 * setData must run before the view is created for the address to be prefilled, and setCallback
 * before any click. On a match the click passes index 5 to the callback at once; otherwise a
 * dialog appears and only its cancel choice passes 5.
 */
package cn.gallemex.mcs.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.dialog.DialogFactory;

import app.callback.IndexListener;

/**
 * 新装-第三步，经办人信息确认。
 * <p>
 * 记录经办人资料，并依据姓名和身份证号判断是否与燃气使用人为同一人，不是时弹窗提示。
 * </p>
 */
public class ApplyNewFragmentThree3 extends BaseFragment implements
		View.OnClickListener {

	private ApplicationController appController;
	private UserIDMsgBeen userInfo;
	private JMStateBeen state;
	private IndexListener stepCallback;
	private TextView jbrNameView;
	private TextView jbrTellView;
	private TextView jbrAddressView;

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appController = ApplicationController.getInstance();
		return inflater.inflate(R.layout.apply_new_fragment_three3, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		jbrNameView = (TextView) view.findViewById(R.id.jbrNameEdit);
		jbrTellView = (TextView) view.findViewById(R.id.tellEdit);
		jbrAddressView = (TextView) view.findViewById(R.id.jbrAddressEdit);
		view.findViewById(R.id.bt_next).setOnClickListener(this);
		UserIDMsgBeen info = getUserInfo();
		if (info != null) {
			jbrNameView.setText(info.getName());
		}
		User user = appController.user;
		if (user != null) {
			jbrTellView.setText(user.getUsrMobile());
		}
		// The address defaults to the installation address already in state, so it appears only if
		// setData ran before this point.
		if (state != null) {
			jbrAddressView.setText(state.getmAddress());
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
		stepCallback.onIndexSelected(5);
	}

	/**
	 * Checks the name, mobile and address in that order and stops with a toast at the first
	 * failure. Once they pass, the three agent fields are written to state even if the ID info
	 * check below then fails.
	 */
	private boolean validateAndSave() {
		String name = jbrNameView.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showLongText(appController, "信息不全");
			return false;
		}

		String tell = jbrTellView.getText().toString();
		if (!StringUtils.isMobileNo2(tell)) {
			ToastUtils.showLongText(appController,
					getString(R.string.errorMobileNo));
			return false;
		}

		String address = jbrAddressView.getText().toString();
		if (StringUtils.isEmpty(address)) {
			ToastUtils.showLongText(appController, " 信息不全");
			return false;
		}
		state.setmJBR_name(name);
		state.setmJBR_tell(tell);
		state.setmJBR_address(address);
		UserIDMsgBeen info = getUserInfo();
		if (info == null) {
			ToastUtils.showLongText(appController, "用户信息缺失，请重新进入");
			return false;
		}
		// The agent's card number and pictures come from the ID info, not from anything typed on
		// this screen.
		state.setmJBR_CardNum(info.getIdNum());
		state.setOperatorCreidPic(info.getFrontFn() + "," + info.getBackFn());
		// This is an exact string comparison with the gas user's name and ID saved by the earlier
		// step. With the default prefills, both names and both IDs come from the same ID info, so
		// they match unless the user edited the name or ID in either step.
		if (state.getmGasUseName().equals(state.getmJBR_name())
				&& state.getmID().equals(state.getmJBR_CardNum())) {
			state.setSamePersion(true);
			return true;
		}
		state.setSamePersion(false);
		// Returning false keeps onClick from advancing, so the dialog decides instead.
		showConfirmDialog();
		return false;
	}

	private UserIDMsgBeen getUserInfo() {
		if (userInfo != null) {
			return userInfo;
		}
		return appController != null ? appController.userIdMsg : null;
	}

	/**
	 * The confirm handler is empty, so choosing confirm leaves the user on this step to edit the
	 * fields.
	 */
	private void showConfirmDialog() {
		DialogFactory.createAlertDialog(getActivity(),
				0, getString(R.string.error_Sid),
				getString(R.string.cancel), getString(R.string.confirm), null,
				new DialogFactory.DialogCallback() {
					@Override
					public void confirm(String content) {
					}

					@Override
					public void cancel() {
						//选择“取消”后继续下一步。
						stepCallback.onIndexSelected(5);
					}
				});
	}
}
