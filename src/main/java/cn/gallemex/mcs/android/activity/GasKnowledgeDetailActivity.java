/*
 * Shows a bundled HTML file from the app's assets in a WebView, named by the "html" Intent extra,
 * and sets the title bar from the page title. Both the hardware back key and the title-bar back
 * button step back through WebView history first, and close the activity only when there is
 * nothing to go back to.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class GasKnowledgeDetailActivity extends BaseWhiteActivity {
    /**
     * Default text encoding the WebView applies to pages that declare none.
     */
    public static String encoding = "UTF-8";
    private String htmlPath;
    @BindView(R.id.title_top_bar)
    TitleBarView mTopBar;
    @BindView(R.id.mWebView)
    WebView mWebView;
    /**
     * The loaded page's title arrives through onReceivedTitle and is copied into the title bar.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateTitle(title);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gas_knowledge_ditail);
        ButterKnife.bind(this);
        initTopBar();
        // A missing extra becomes the text "null" in the asset URL, because Java string
        // concatenation renders null that way.
        htmlPath = getIntent().getStringExtra("html");
        initWebView();
    }

    private void initWebView() {
        mWebView.setScrollBarStyle(0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mWebView.getSettings().setDefaultTextEncodingName(encoding);
        mWebView.loadUrl("file:///android_asset/" + htmlPath);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load clicked links itself instead of handing them
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }
        });

    }

    /**
     * Back goes to the previous page while history exists; otherwise the default handling closes
     * the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	LogUtils.i("GasKnowledgeDetailActivity","keyCode="+keyCode);
    	if(keyCode == KeyEvent.KEYCODE_BACK &&  mWebView.canGoBack()){
    		mWebView.goBack();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.rightButton.setVisibility(View.GONE);
        // setOnClickListener replaces any listener set earlier, so this history-aware one is in
        // effect after setActivity.
        mTopBar.backButton.setOnClickListener(new View.OnClickListener() {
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

    public void updateTitle(String title) {
        mTopBar.setTitle(title);
    }
}
