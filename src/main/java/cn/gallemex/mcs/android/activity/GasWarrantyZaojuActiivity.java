/*
 * Shows the result screen for an appliance service. The layout depends on the title passed in the
 * intent. onCreate binds the views, sets the title, and then calls updateResultView. That method
 * either shows a local help page in a WebView or shows a call button that opens the dialer.
 * onDestroy clears and destroys the WebView before the activity goes away.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasWarrantyZaojuActiivity extends BaseWhiteActivity {
	@BindView(R.id.topBar)
	TitleBarView mTopBar;
	@BindView(R.id.img_result)
	ImageView mImgResult;
	@BindView(R.id.layout_zaoju)
	LinearLayout mLayout_zaoju;
	@BindView(R.id.friendly_tip_title)
	TextView mFriendly_tip_title;
	@BindView(R.id.friendly_tip)
	TextView mFriendly_tip;
	@BindView(R.id.btn_call)
	Button mBtnCall;
	@BindView(R.id.webview)
	WebView mWebView;

	private String title;
	public static String charset = "utf-8";

	/**
	 * title must be non-null. Only an exact match with the special-equipment string takes the
	 * WebView branch, and any other title shows the call button.
	 */
	private void updateResultView() {

		if (title.equals(getResources().getString(R.string.str_special_equipment_repair))) {
			mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_repair));
			mBtnCall.setVisibility(View.GONE);
			mFriendly_tip_title.setTextSize(19);
			mFriendly_tip_title.setTextColor(getResources().getColor(R.color.sec_black));
			mFriendly_tip_title.setText(getString(R.string.repair_sp_friendly));
			mFriendly_tip.setVisibility(View.GONE);
			mLayout_zaoju.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			// 加载需要显示的网页
			mWebView.getSettings().setDefaultTextEncodingName(charset);
			mWebView.setScrollBarStyle(0);
			WebSettings setting = mWebView.getSettings();
			setting.setJavaScriptEnabled(true);
			mWebView.requestFocus();
			mWebView.setBackgroundColor(getResources().getColor(R.color.white));
			mWebView.loadUrl("file:///android_asset/weixiu_mobile.html");
			// 设置Web视图
			mWebView.setWebViewClient(new WebViewClient());
		} else {
			mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_zaoju));
			mLayout_zaoju.setVisibility(View.VISIBLE);
			mBtnCall.setVisibility(View.VISIBLE);
		}

		// The listener is set in both branches, but it only matters in the second one, because the
		// first branch hides the button.
		mBtnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:5550100"));
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isProcessKilled()) {
			return;
		}
		
		this.setContentView(R.layout.activity_gas_warranty_zaoju);
		
		ButterKnife.bind(this);

		title = getIntent().getStringExtra("title");
		initTitleBar();
		updateResultView();
	}

	public void initTitleBar() {
		mTopBar.setActivity(this);
		mTopBar.setTitle(title);
	}

	@Override
	protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy. It is null only if onCreate
        // returned early.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.clearMatches();
            mWebView.destroy();
        }
        super.onDestroy();
	}
}
