/*
 * Closes the user's account after a confirmation dialog. Tapping the cancel row, with fast double
 * taps ignored, opens the dialog; confirming shows the loading dialog and starts
 * AccountRequests.closeAccount with logoutHandler. That handler always hides the loading dialog,
 * and only on message 0 clears the session, opens the login screen and finishes.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.account.AccountRequests;
import app.dialog.DialogFactory;

import navigation.ActivityNavigator;

public class CloseAccountActivity extends BaseWhiteActivity implements View.OnClickListener{
	
	private LoadingDialog loadingDialog;
	private ApplicationController appController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_closeaccount);
		//装载头部菜单
		TitleBarView mTitle = (TitleBarView) findViewById(R.id.topbar);
		mTitle.setActivity(CloseAccountActivity.this);
		
		appController = ApplicationController.getInstance();
		
		findViewById(R.id.rl_cancel).setOnClickListener(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped so only one dialog opens.
		if (AppUtil.isFastDoubleClick()) {
			return;
		}
		showCancelDialog();
	}
	
	
	/**
	 * Receives the close-account outcome; any what other than 0 just hides the loading dialog and
	 * keeps the screen open.
	 */
	private Handler logoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			if (msg.what == 0) {
				logout();
			}
		}
	};

	/** 
	 * 登出
	 */
	private void logout() {
		// The current user is passed to clearUserSession before moving to login.
		appController.clearUserSession(appController.user);
		ActivityNavigator.start(CloseAccountActivity.this, LoginRegisterActivity.class);
		finish();
	}
	
	private void showLoading(boolean b){
		if (b) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


    public void showCancelDialog (){
        DialogFactory.DialogCallback callback = new DialogFactory.DialogCallback() {
            @Override
            public void confirm(String item) {
                // Only the "确定" button, the single option passed in showCancelDialog, starts the
                // request.
                if(item.equals("确定")){
                    showLoading(true);
                    AccountRequests accountRequests = new AccountRequests(appController,logoutHandler,"tag");
                    accountRequests.closeAccount();
                }
            }

            @Override
            public void cancel() {

            }
        };
        // Passes 0, an empty title, the message, the cancel label and the one confirm option to
        // the dialog factory.
        DialogFactory.createAlertDialog(CloseAccountActivity.this, 0,"","已清楚风险，确定注销？","取消", new String[]{"确定"},callback);
    }

}
