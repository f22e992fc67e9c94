/*
 * Shows a local HTML page on LPG safety and use in a WebView under a title bar. onCreate binds the
 * two views through ButterKnife, initViews sets up the title bar, and loadHtml loads the asset
 * page with JavaScript enabled and UTF-8 as the default encoding.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class LpgSaftyAnduseActivity extends BaseWhiteActivity {

	public static String CHARSET = "UTF-8";

	@BindView(R.id.titlebar)
	TitleBarView mTopBar;

	@BindView(R.id.web)
	WebView mWebView;

	private String htmlFileName = "LPGSafetyCondition.html";

	private void loadHtml() {
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setBackgroundColor(getResources().getColor(R.color.page_bg));
		mWebView.getSettings().setDefaultTextEncodingName(CHARSET);
		// Resolves inside the app's assets under lpgservice; changing htmlFileName selects another
		// page there.
		mWebView.loadUrl("file:///android_asset/lpgservice/" + htmlFileName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// everything else.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_lpgsaftyanduse);
		// Binding must follow setContentView because the views are looked up in the inflated
		// layout. initViews and loadHtml use the bound fields, so they run after it.
		ButterKnife.bind(this);
		initViews();
		loadHtml();
	}

	public void initViews() {
		mTopBar.setActivity(this);
		mTopBar.setTitle("用户安全及使用须知");
		mTopBar.rightView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
	}

}
