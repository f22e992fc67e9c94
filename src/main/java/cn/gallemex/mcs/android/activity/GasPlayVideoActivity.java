/*
 * Shows a video page bundled in the app's assets inside a WebView under a title bar, and moves the
 * page's full-screen video into a separate container while switching to landscape.
 * VideoChromeClient handles the WebView's show and hide requests for full screen, storing
 * fullScreenView and customViewCallback, which isFullScreen, exitFullScreen and the back key read.
 * VideoWebViewClient shows a loading dialog while a page loads and disables the WebView until it
 * finishes. onDestroy detaches and destroys the WebView and leaves mWebView null.
 */
package cn.gallemex.mcs.android.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasPlayVideoActivity extends BaseWhiteActivity {

    @BindView(R.id.topbar)
    TitleBarView mTopBar;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.video_fullView)
    FrameLayout video_fullView;//放置视频全屏的容器

    /**
     * Non-null exactly while a full-screen video view sits in video_fullView; isFullScreen tests
     * only this.
     */
    private View fullScreenView;
    /**
     * Callback for the current full-screen view, invoked on hide so the page learns it has left
     * full screen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Kept as a field so exitFullScreen can call onHideCustomView directly.
     */
    private VideoChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, setup stops here and no layout, views or WebView
        // settings are applied.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_web_video);
        // Fills the @BindView fields through the generated binding, so it must follow
        // setContentView for the ids to be found.
        ButterKnife.bind(this);

        initTopBar();
        // JavaScript and DOM storage let the page's player script run, wide viewport with overview
        // mode fits the page to the screen width, and LOAD_NO_CACHE reloads content instead of
        // using the cache.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        chromeClient = new VideoChromeClient();
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new VideoWebViewClient());
        mWebView.loadUrl("file:///android_asset/video.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any full-screen video view before the WebView itself is torn down.
        if (video_fullView != null) {
            video_fullView.removeAllViews();
        }
        // 首先将webview从父布局中移除掉
        ViewGroup parent = mWebView != null ? (ViewGroup) mWebView.getParent() : null;
        if (parent != null) {
            parent.removeView(mWebView);
        }

        // 释放WebView对应的占用的内部和外部资源
        if (mWebView != null) {
            // The blank page replaces the video page before loading stops, the clients are
            // detached and the view is destroyed.
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Nulled so the null checks above skip the teardown if it runs again.
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while a video is full screen only leaves full screen and consumes the event.
        // Otherwise the page is blanked, the activity finishes and false is returned without
        // calling the superclass, as for every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen()) {
                exitFullScreen();
                return true;
            }
            mWebView.loadUrl("about:blank");
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
        // process; onResume resumes them with resumeTimers.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
        // Keeps landscape if a full-screen video set it; any other orientation is forced back to
        // portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);      //设置竖屏
        }
    }

    /**
     * When no video is full screen, onHideCustomView returns at once, but portrait is still
     * requested here.
     */
    public void exitFullScreen() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isFullScreen() {
        return fullScreenView != null;
    }

    /**
     * The close button is hidden. Back first walks the WebView history and finishes the activity
     * only when there is nothing to go back to.
     */
    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.closeView.setVisibility(View.GONE);

        mTopBar.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Called by VideoChromeClient with each page title.
     */
    public void setTopBarTitle(String title) {
        mTopBar.setTitle(title);
    }

    /**
     * Moves the page's full-screen video view into video_fullView and back, and passes page titles
     * to the top bar.
     */
    public class VideoChromeClient extends WebChromeClient {
        /**
         * 视频播放相关的方法
         **/
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape and hiding the WebView happen before the duplicate check. A second show
            // request while one is active still does both, and its view is refused by telling its
            // callback it is hidden at once.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
            mWebView.setVisibility(View.INVISIBLE);
            if (fullScreenView != null) {
                callback.onCustomViewHidden();
                return;
            }
            video_fullView.addView(view);//全屏后加入到自己的View中去
            fullScreenView = view;
            customViewCallback = callback;
            video_fullView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Ignores a hide with no full-screen view, so exitFullScreen does nothing here when
            // not full screen.
            if (fullScreenView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏
            fullScreenView.setVisibility(View.GONE);
            video_fullView.removeView(fullScreenView);
            fullScreenView = null;
            video_fullView.setVisibility(View.GONE);
            // The page is told the view is hidden only after the container is emptied; the WebView
            // is then shown again.
            customViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            setTopBarTitle(s);
        }
    }

    /**
     * Shows one loading dialog per load and keeps the WebView disabled until the page finishes.
     */
    public class VideoWebViewClient extends WebViewClient {

        /**
         * Non-null only between a page start and its finish, so overlapping page starts do not
         * stack dialogs.
         */
        LoadingDialog loadingDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Links are loaded in this same WebView.
            webView.loadUrl(s);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first start creates the dialog and disables the WebView; later starts while
            // it is showing only log the URL.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(GasPlayVideoActivity.this);
                loadingDialog.show();
                mWebView.setEnabled(false);
            }
            LogUtils.i("url = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // The WebView is re-enabled and the finished URL logged only when a dialog was
            // showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
                mWebView.setEnabled(true);
                LogUtils.i("url = " + s);
            }
        }
    }
}
