/*
 * Displays one bundled HTML asset, named by the "html" intent extra, in a WebView. The chrome
 * client copies each loaded page's title into the top bar. Links load in place, building WebView
 * history. Both the back key and the title-bar back button step through that history before
 * closing the screen.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

public class BusinessNotesDetailActivity extends BaseWhiteActivity {

    private String html;
    /**
     * Used as the WebView's default text encoding for pages that do not declare their own.
     */
    public static String defaultEncoding = "UTF-8";

    @BindView(R.id.top)
    TitleBarView mTopBar;
    @BindView(R.id.webview)
    WebView mWebView;

    private void initWebView() {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        mWebView.getSettings().setDefaultTextEncodingName(defaultEncoding);
        // html must already be set here; onCreate ensures this by reading the extra just before
        // calling initWebView.
        mWebView.loadUrl("file:///android_asset/" + html);
        mWebView.setWebChromeClient(titleClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url" + url);
                System.out.println("html" + html);
                // Returning false lets the WebView load every link itself, so navigation stays in
                // this view and fills the history used by back handling.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_business_notes_detail);
        ButterKnife.bind(this);
        initTopBar();
        // Read after binding but before initWebView, which builds the asset URL from it.
        html = getIntent().getStringExtra("html");
        initWebView();
    }

    /**
     * Initialized as a field when the activity is constructed, so it exists before initWebView
     * attaches it.
     */
    WebChromeClient titleClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Fires on each page navigation, so the bar always shows the current page's own title.
            updateTitle(title);
        }
    };

    @Override
    protected void onDestroy() {
        // Detaches and destroys the WebView before super.onDestroy. The null check covers an early
        // return in onCreate.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("BusinessNotesDetailActivity", "keyCode=" + keyCode);
        // Steps back through WebView history first; only with no history left does the default
        // back behavior close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initTopBar() {
        mTopBar.setActivity(this);
        // Hides the action view and replaces the back handling with a listener that mirrors the
        // back key.
        mTopBar.actionView.setVisibility(View.GONE);
        mTopBar.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });
    }

    public void updateTitle(String title) {
        mTopBar.setTitle(title);
    }

}
