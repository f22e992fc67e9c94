/*
 * Shows a contract or similar web page in a WebView whose URL, title and code come from the
 * starting intent. When the code is "LND", the intent must also carry jsonWebData. Otherwise a
 * toast is shown and the page is never loaded. ContractWebViewClient disables the view while a
 * page loads. When loading finishes, it passes jsonWebData to the page's funFromjs function.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TopBarView;

public class GreenHTActivity extends BaseActivity {

	private WebView webView;
	private String strCode;
	private String jsonWebData;
	private void innitView() {
		TopBarView topBarView=(TopBarView) findViewById(R.id.topBarView);
		topBarView.setActivity(this);
		webView=(WebView) findViewById(R.id.data_detail_webView1);
		
		Intent intent=getIntent();
		strCode=intent.getStringExtra("strCode");
		String url=intent.getStringExtra("url");
		// strCode must be present in the intent, or this equals call throws.
		if(strCode.equals("LND")) {
			jsonWebData=intent.getStringExtra("jsonWebData");
			if(StringUtils.isEmpty(jsonWebData)) {
				ToastUtils.showLongText(getApplicationContext(), "没有合同信息");
				return;
			}
		}
		
		String title=intent.getStringExtra("title");
		// The title is skipped both when it is empty and when it is the literal text "null", so
		// the top bar keeps its default title.
		if(!StringUtils.isEmpty(title))
			if(!title.equals("null"))
				topBarView.setTitle(title);
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings setting=webView.getSettings();
		setting.setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Page scripts see this activity under the name myObj.
		webView.addJavascriptInterface(this, "myObj");
		webView.loadUrl(url);
		// The client is set right after loadUrl in the same call, so it is in place for the
		// callbacks of this first load.
		webView.setWebViewClient(new ContractWebViewClient());
	}

	private class ContractWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			// The view is re-enabled after each finished page. With a non-empty jsonWebData, the
			// data is pushed to the page again after every load.
			webView.setVisibility(View.VISIBLE);
			webView.setEnabled(true);
			if(!StringUtils.isEmpty(jsonWebData)) {
				// Passed as a quoted JS string literal so the data cannot break out of the call
				String jsonWebDataJsc="javascript:funFromjs("+JSONObject.quote(jsonWebData)+")";
				webView.loadUrl(jsonWebDataJsc);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself.
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_green_ht);
		innitView();
	}
}
