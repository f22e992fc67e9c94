/*
 * Displays a notice whose top title, heading and message come from a "bundle" extra, and controls
 * whether the user may leave by going back. When canBack is false, the title bar's back button is
 * hidden and the system back key opens MainActivity instead of closing this screen.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

public class NoticeActivity extends BaseWhiteActivity{
	
	
	
	/**
	 * Read from the extras, defaulting to true when the key is absent.
	 */
	private boolean canBack;//是否可以返回
	
	
	@Override
	public void onBackPressed() {
		if(canBack){
			super.onBackPressed();
		}else{
			ActivityNavigator.start(this,MainActivity.class);
		}
	}

	private TextView titleView;
	private TextView messageView;

	
	/**
	 * Opens MainActivity and closes this notice, whatever canBack is.
	 */
	public void onClick(View v){
		ActivityNavigator.start(this,MainActivity.class);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isProcessKilled())
			return;
			
		setContentView(cn.gallemex.mcs.android.R.layout.activity_notice);
		
		Bundle b = getIntent().getBundleExtra("bundle");
		String topTitle = b.getString("topTitle");
		String msgTitle = b.getString("msgTitle");
		String msgStr = b.getString("msgStr");
		canBack = b.getBoolean("canBack",true);
		TitleBarView titleBar = (TitleBarView)findViewById(cn.gallemex.mcs.android.R.id.title_bar);
		// This ID is resolved through the imported support library R, while the other lookups use
		// the app's R.
		titleView = (TextView)findViewById(R.id.title);
		messageView = (TextView)findViewById(cn.gallemex.mcs.android.R.id.message);
		
		titleBar.setTitle(topTitle);
		
		if (canBack) {
			titleBar.setActivity(this);
		} else {
			
			titleBar.backButton.setVisibility(View.INVISIBLE);
			
			
		}
		titleView.setText(msgTitle);
		messageView.setText(msgStr);
		
		
	}
}
