/*
 * Hosts an online customer service chat page in a WebView, with a progress bar and a title bar.
 * The page's file chooser is answered by launchImagePicker, which stores the WebView's callback
 * and opens the system image picker. onActivityResult then hands back the picked image, or an
 * empty array, and clears the callback. The WebView stays hidden and disabled while a page loads,
 * and is shown and focused when it finishes. Back goes through web history before closing, and
 * onDestroy detaches and destroys the WebView.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class OnlineServiceActivity extends BaseWhiteActivity {

    private TitleBarView titleBar;

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Answered under request code 1 in onActivityResult and cleared after one use.
     */
    public ValueCallback<Uri> fileCallback;

    /**
     * Set by launchImagePicker for request code 2 and cleared once answered, so each file chooser
     * request gets one reply.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null when the picker was cancelled or returned no data.
        Uri uri = null;
        if (data != null && resultCode == RESULT_OK) {
            uri = data.getData();
        }

        switch (requestCode) {
            case 1:
                if (fileCallback == null) {
                    return;
                }
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
                break;
            case 2:
                if (filePathCallback == null) {
                    return;
                }
                if (uri != null) {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    // A cancelled pick is reported to the page as an empty array rather than null.
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
                filePathCallback = null;
                break;
        }
    }

    /**
     * onShowFileChooser returns true after calling this, which commits to answering the stored
     * callback later, in onActivityResult under request code 2.
     */
    private void launchImagePicker(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);

        titleBar = (TitleBarView) findViewById(R.id.title_bar_view_service);
        titleBar.setActivity(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_progress_service);
        webView = (WebView) findViewById(R.id.x5_webview_service);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Sets a fully transparent background.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.getSettings().setJavaScriptEnabled(true);// web页面只要是js实现的功能，必须写上这一句，否则没有效果
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.requestFocus();
        webView.loadUrl("http://uchat.im-cc.com/webchat_new/static/html/index.html?ht=APP_ID");
        webView.setWebViewClient(new ServiceWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress above 98 hides the bar, and progress below 95 shows it again if it is
                // hidden; values from 95 to 98 leave visibility unchanged. For example, a new page
                // starting at 10 after the previous one finished brings the bar back.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress > 98) {
                        progressBar.setVisibility(View.GONE);
                    } else if (newProgress < 95 && progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                launchImagePicker(filePathCallback);
                return true;
            }
        });
    }

    private class ServiceWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hidden and disabled during a load, so a partly drawn page cannot be touched.
            webView.setEnabled(false);
            webView.setVisibility(View.INVISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int webviewerr, String s, String s1) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();
            webView.setEnabled(true);
            webView.requestFocusFromTouch();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels on any certificate error, so such pages are not loaded.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached and its clients are removed before destroy, so its callbacks no
        // longer reach this activity during teardown.
        if (webView != null) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null)
                viewGroup.removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearMatches();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key release and always consumed, whether it steps back in history or finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
            } else {
                finish();//关闭当前页面
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
