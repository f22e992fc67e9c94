/*
 * Shows the web page at url in a WebView, beneath a single button that finishes the host activity.
 * When buttonText is non-empty, it replaces the button label from the layout. Both fields are read
 * once, when the view is created. onDestroy detaches and destroys the WebView.
 */
package cn.gallemex.mcs.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;

public class ApplayGasFeiFragmentLast extends BaseFragment implements View.OnClickListener {
	private Button backButton;
	private WebView webView;
	private String url;
	private String buttonText;

	private void initViews(View view) {
		backButton = (Button) view.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// An empty or null text keeps the label defined in the layout.
		if (!StringUtils.isEmpty(buttonText)) {
			backButton.setText(buttonText);
		}
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// A fully transparent background lets the layout behind the page show through.
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// The first page loads before the client is attached; the client handles only the
		// navigations that follow.
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is loaded in this same WebView, so tapping a link keeps the user
				// inside the page instead of handing the URL to another app.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
			// Every click finishes the host activity, whatever the view id.
			default:
				getActivity().finish();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.apply_gas_fee_last_fragment,
				container, false);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The WebView is removed from its parent before destroy(), since a WebView still
			// attached to the view hierarchy should not be destroyed.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearMatches();
			webView.removeAllViews();
			webView.destroy();
			// Nulling the field makes a repeated onDestroy skip this cleanup.
			webView = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

}
