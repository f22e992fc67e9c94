/*
 * Displays one local HTML page from the JuMinGasInfo assets folder, named by the "html" Intent
 * extra, in a JavaScript-enabled WebView. onCreate binds views through ButterKnife, sets up the
 * title bar, reads the file name, and only then calls initWebView, which builds the path from it.
 * The chrome client copies each loaded page's title into the title bar. The back key and the
 * title-bar back button both step back through WebView history and close the screen only when
 * there is none. onDestroy detaches and destroys the WebView.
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

public class ConvenienceJuMinGasDetailActivity extends BaseWhiteActivity {

    private String htmlFile;

    /**
     * Used as the WebView's default text encoding.
     */
    public static String encoding = "UTF-8";

    @BindView(R.id.title_navgation)
    TitleBarView mTopBar;

    @BindView(R.id.wv_jumingas_details)
    WebView mWebView;

    private void initWebView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置 可以使用js
        mWebView.requestFocus();

        mWebView.setBackgroundColor(getResources().getColor(R.color.grey0));
        //设置编码
        mWebView.getSettings().setDefaultTextEncodingName(encoding);
        //加载本地html
        String url = "file:///android_asset/JuMinGasInfo/" + htmlFile;
        mWebView.loadUrl(url);


        mWebView.setWebChromeClient(chromeClient);

        // Returning false loads tapped links inside this WebView, which adds history entries for
        // back to walk. Load errors are ignored by the empty override.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url" + url);
                System.out.println("html" + htmlFile);
                return false;
            }
        });


    }

    // 传递Title
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setPageTitle(title);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juming_details);
        ButterKnife.bind(this);
        initTitleBar();
        htmlFile = getIntent().getStringExtra("html");
        initWebView();

    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent first, so the view hierarchy no longer holds it
        // when it is destroyed.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("ConvenienceJuMinGasDetailActivity", "keyCode=" + keyCode);
        // Consumes back only when WebView history exists; otherwise the activity handles it
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void initTitleBar() {
        mTopBar.setActivity(this);
        mTopBar.rightView.setVisibility(View.GONE);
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

    public void setPageTitle(String title) {
        mTopBar.setTitle(title);
    }
}
