/*
 * Collects the construction contact's name and phone, prefilled with the bound user's name and the
 * logged-in user's mobile number. bindData must run before the view is created because
 * onViewCreated reads userBean. On next step, a non-empty name and a phone accepted by isMobileNo2
 * are written to the bean's construction fields, and flowListener is asked for step 4.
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

import app.callback.IndexListener;

public class ApplayTransFragmentThree2 extends BaseFragment implements
		View.OnClickListener {

	private ApplicationController appController;
	private IndexListener flowListener;
	private EditText nameEdit, phoneEdit;

	// 页面所需要数据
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
		View view = inflater.inflate(
				R.layout.mcs_fragment_applay_trans_three_2, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		nameEdit = (EditText) view.findViewById(R.id.et_lxr_name);
		phoneEdit = (EditText) view.findViewById(R.id.edit_phone);

		Button button = (Button) view.findViewById(R.id.btn_nextStep);
		button.setOnClickListener(this);

		// 使用用户身份信息预填
		nameEdit.setText(userBean.getName());
		phoneEdit.setText(appController.user.getUsrMobile());

		super.onViewCreated(view, savedInstanceState);
	}

	private boolean validateInput() {
		String nameStr = nameEdit.getText().toString();
		// An empty name stops here, and the phone is not checked until the name passes.
		if (StringUtils.isEmpty(nameStr)) {
			ToastUtils.showLongText(appController, "信息不全");
			return false;
		}

		// 判断手机号合法性
		String phoneStr = phoneEdit.getText().toString();
		if (!StringUtils.isMobileNo2(phoneStr)) {
			ToastUtils.showLongText(appController, getString(R.string.mcs_valid_phone));
			return false;
		}

		// 保存输入数据到StateBean
		stateBean.setmConstruc_Name(nameStr);
		stateBean.setmConstruc_Tell(phoneStr);

		return true;
	}

	@Override
	public void onClick(View v) {
		// Values reach stateBean only when both checks pass, so a failed tap leaves the bean
		// unchanged.
		if (validateInput()) {
			flowListener.onIndexSelected(4);
		}
	}

	/**
	 * The bean is held by reference, so values saved here are visible to any later step that
	 * shares it.
	 */
	public void bindData(IndexListener onIndexSelected, JMStateBeen stateBean,
			UserIDMsgBeen userBean) {
		this.flowListener = onIndexSelected;
		this.stateBean = stateBean;
		this.userBean = userBean;
	}

}
