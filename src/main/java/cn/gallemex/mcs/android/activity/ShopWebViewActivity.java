/*
 * Shows the page named by the "url" extra in a zoomable WebView with JavaScript enabled, under a
 * title bar whose text comes from the "title" extra.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ShopWebViewActivity extends BaseWhiteActivity {
    private WebView webView;

    private void innitView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setActivity(this);

        webView = (WebView) findViewById(R.id.webView);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // A title that is empty or the literal text "null" leaves the title bar's default text.
        if (!StringUtils.isEmpty(title) && !title.equals("null"))
            titleBarView.setTitle(title);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport fits the page width to the screen.
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false); // 隐藏缩放控件
        webView.requestFocus();
        // Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
        // until the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded again in this same WebView, and the return value comes from
                // the default client.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_shop_webview);
        innitView();
    }

}
