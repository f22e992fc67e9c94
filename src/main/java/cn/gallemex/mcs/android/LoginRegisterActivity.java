/*
 * Hosts a login tab and a register tab in one container. It switches between them by hiding every
 * fragment already created and then showing or adding the chosen one, all in a single transaction.
 * The radio group, the title-bar back button, the hardware back key and onResume all go through
 * onIndexSelected or goBack. On resume, an intent extra "token" equal to "0" also clears the user
 * session and finishes activities through AppContext.
 */
package cn.gallemex.mcs.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.IndexListener;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.fragment.LoginFragment;
import cn.gallemex.mcs.android.fragment.RegisterFragment;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import manager.AppContext;

/**
 * 登录注册页面
 */
public class LoginRegisterActivity extends BaseWhiteActivity implements View.OnClickListener,IndexListener {
	
	private FragmentManager fragmentManager;
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	
	@BindView(R.id.title_bar_view)
	TitleBarView mTitleBar;

	@BindView(R.id.radioGroup)
	RadioGroup login_radioGroup;

	@BindView(R.id.login_radioButton)
	RadioButton login_radioButton;
	@BindView(R.id.register_radioButton)
	RadioButton register_radioButton;
	
	/**
	 * Tab index last passed to onIndexSelected: 0 for login and 1 for register. onResume reapplies
	 * it, and goBack branches on it.
	 */
	private int currentIndex=0;
	
	private void innitView() {
		fragmentManager = getSupportFragmentManager();
		// Fragments are looked up by tag first, so ones the fragment manager restored after
		// recreation are reused instead of added a second time. A restored register fragment needs
		// its listener set again because this activity instance is a new object.
		loginFragment = (LoginFragment) fragmentManager.findFragmentByTag("loginFragment");
		registerFragment = (RegisterFragment) fragmentManager.findFragmentByTag("registerFragment");
		if (registerFragment != null) {
			registerFragment.setListener(this);
		}
		
		mTitleBar.rightView.setVisibility(View.GONE);
		mTitleBar.leftBack.setOnClickListener(this);
		
		// Maps the checked radio button to a tab index; ids other than the two buttons are
		// ignored.
		login_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.login_radioButton:
					onIndexSelected(0);
					break;
				case R.id.register_radioButton:
					onIndexSelected(1);
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	

	private void showFragment(int index) {
		//获取事物
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		//隐藏所有fragmenet
		hideFragments(transaction);
		
		switch (index) {
		case 0:
			// When this changes the group's selection, the listener set in innitView fires and
			// calls onIndexSelected, which runs a nested showFragment for the same index. In that
			// inner call setChecked changes nothing, so the recursion stops after one level.
			login_radioButton.setChecked(true);
			if (loginFragment != null) {
				transaction.show(loginFragment);
			} else {
				loginFragment = new LoginFragment();
				
				// The tag must match the lookup in innitView so the fragment can be found again
				// after recreation.
				transaction.add(R.id.all_content_layout, loginFragment, "loginFragment");
			}
			break;
		case 1:
			register_radioButton.setChecked(true);
			if (registerFragment != null) {
				transaction.show(registerFragment);
			} else {
				registerFragment = new RegisterFragment();
				// A newly created register fragment gets this activity as its listener, so it can
				// report a tab index back through onIndexSelected.
				registerFragment.setListener(this);
				transaction.add(R.id.all_content_layout, registerFragment, "registerFragment");
			}
			break;

		default:
			break;
		}
		
		// commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
		// of the change not surviving a recreation.
		transaction.commitAllowingStateLoss();
		}
	
    private void hideFragments(FragmentTransaction transaction) {
    	//将所有fragment进行隐藏，然后根据选择的tab显示其中的某个fragment
		if (loginFragment != null) {
			transaction.hide(loginFragment);
		}
		if (registerFragment != null) {
			transaction.hide(registerFragment);
		}
	}
	
	
	@Override
	public void onIndexSelected(int index) {
		currentIndex=index;
		hindInput();
		showFragment(index);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_back_btn) {
			goBack();
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        innitView();
    }

	@Override
	protected  void onDestroy() {
		loginFragment = null;
		registerFragment = null;
		super.onDestroy();
	}

	/**
	 * The back key is consumed here and routed through goBack, so the default back handling never
	 * runs for it.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void onResume() {
		super.onResume();

		// Reapplies the current tab on every resume, so the first resume, with currentIndex 0,
		// adds the login fragment.
		onIndexSelected(currentIndex);
        String token = getIntent().getStringExtra("token");
        // Only the exact extra value "0" triggers the logout; a missing extra or any other value
        // leaves the session alone.
        if (!StringUtils.isEmpty(token) && "0".equals(token)) {
            ApplicationController.getInstance().clearUserSession(Constant.TOKEN_INVALID);
            AppContext.getInstance().finishActivities(getLocalClassName(),"MainActivity");
        }
	}
	
    /**
     * On the login tab, back closes the activity. On the register tab, it is handed to the
     * register fragment's onBack. Any other index does nothing.
     */
    public void goBack() {
    	if(currentIndex==0){
    		finish();
    	}else if(currentIndex==1){
    		registerFragment.onBack();
    	}
    }

}
