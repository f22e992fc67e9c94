/*
 * Shows the web page named by the "url" extra in a WebView, under a title bar with a refresh
 * action. While a page loads, ActivityWebViewClient shows a loading dialog. When the page
 * finishes, it shows either the WebView or an error layout, depending on loadSucceeded. The chrome
 * client copies short page titles into the title bar. Back, from the key or the title bar button,
 * steps back through web history before closing, and onDestroy tears the WebView down.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

public class OnlineActiviesActiivty extends BaseWhiteActivity
        implements View.OnClickListener {

    @BindView(R.id.top_bar)
    TitleBarView mTopBar;

    @BindView(R.id.online_activieswebview)
    WebView mWebView;

    private LoadingDialog loadingDialog;

    /**
     * Reset to true at the start of each page load and cleared by onReceivedError; onPageFinished
     * reads it to choose between the WebView and the error layout.
     */
    boolean loadSucceeded = true;

    public static String encoding = "UTF-8";

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Kept hidden until a page finishes without a reported error.
        mWebView.setVisibility(View.GONE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mWebView.getSettings().setDefaultTextEncodingName(encoding);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new ActivityWebViewClient());

        String url = getIntent().getStringExtra("url");
        // With no URL nothing is loaded, so the WebView stays hidden and no loading dialog
        // appears.
        if (!StringUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Showing reuses the existing dialog if there is one; hiding dismisses it and drops the
     * reference, so the next show builds a new one.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // A reload passes through onPageStarted again, which resets loadSucceeded and
                // shows the loading dialog.
                mWebView.reload();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android accepts window feature requests only
        // before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自带的顶部标题栏
        super.onCreate(savedInstanceState);
        if (isProcessKilled())
            return;

        setContentView(R.layout.activity_online_activies);
        ButterKnife.bind(this);
        initTitleBar();
        initWebView();

    }

    @Override
    public void onDestroy() {
        // Cache and history are cleared, a blank page is loaded, and the view is detached from its
        // parent and then destroyed; nulling the field lets later null checks see that it is gone.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("OnlineActiviesActiivty", "keyCode=" + keyCode);
        // The back key steps back in web history while there is any; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Called from onCreate after binding, so mTopBar is set. The title bar's back button is
     * replaced so that it steps back in history first and finishes only when there is none.
     */
    public void initTitleBar() {
        findViewById(R.id.refresh).setOnClickListener(this);
        mTopBar.setActivity(this);
        mTopBar.actionView.setVisibility(View.VISIBLE);
        mTopBar.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    public void setTitleText(String str) {
        mTopBar.setTitle(str);
    }

    private class ActivityWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load every link itself.
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            showLoading(false);
            if (loadSucceeded) {
                mWebView.setVisibility(View.VISIBLE);
                findViewById(R.id.error_layout).setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.GONE);
                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadSucceeded = true;
            showLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error marks the current page as failed, so onPageFinished shows
            // the error layout.
            loadSucceeded = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels on any certificate error, so such pages are not loaded.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }
    }

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (StringUtils.isEmpty(title)) {
                return;
            }
            if (title.length() >= 20) {
                return;
            }
            if ("网页无法打开".equals(title)) {
                return;
            }
            setTitleText(title);
        }
    };

}
