/*
 * Settings screen with six toggle switches whose changes all go to one listener. Turning on the
 * read-time or gas-bill toggle shows a centered toast naming that choice. Turning them off, or any
 * change to the other four toggles, does nothing, and no setting is stored.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TopBarView;

public class PersonalCenterSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	@BindView(R.id.title_bar_set) TopBarView mTopBar;
	@BindView(R.id.tog_my_readtime) ToggleButton mTogMyReadTime;
	@BindView(R.id.tog_gas_bill) ToggleButton mTogGasBill;
	@BindView(R.id.tog_paymet_time) ToggleButton mTogPayMentTime;
	@BindView(R.id.tog_gas_ladder) ToggleButton mTogGasLadder;
	@BindView(R.id.tog_weixiu) ToggleButton mTogWeixiu;
	@BindView(R.id.tog_lpg) ToggleButton mTogLpg;
	private ApplicationController app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this runs ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);

		app = (ApplicationController) getApplication();
		// Binding follows setContentView; the top bar and toggle setup below use the bound fields.
		ButterKnife.bind(this);
		initTopBar();
		bindToggleListeners();
	}

	/**
	 * 绑定按钮状态监听器
	 */
	public void bindToggleListeners() {
		mTogMyReadTime.setOnCheckedChangeListener(this);
		mTogGasBill.setOnCheckedChangeListener(this);
		mTogPayMentTime.setOnCheckedChangeListener(this);
		mTogGasLadder.setOnCheckedChangeListener(this);
		mTogLpg.setOnCheckedChangeListener(this);
		mTogWeixiu.setOnCheckedChangeListener(this);
	}

	/**
	 * 初始化顶部标题栏控件
	 */
	public void initTopBar(){

		mTopBar.setActivity(this);
		// Title text is read from the application's resources.
		mTopBar.setTitle(app.getResources().getString(R.string.title_set));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Filled only by the two handled toggles; every other path returns before the toast.
		String isSelected ="";
		switch(buttonView.getId()){
		case R.id.tog_my_readtime:
			if(isChecked) isSelected ="选中了自主抄表";
			else return;
			break;
		case R.id.tog_gas_bill:
			if(isChecked) isSelected ="选中了燃气费";
			else return;
			break;
		default : return;
		}
        ToastUtils.ShowCenterTotast(isSelected, this);
	}

}
