/*
 * Renders an HTML string from the "html" extra as the online payment page and controls how the
 * user leaves it. innitView opens a loading dialog, and PayWebViewClient closes it when the first
 * page finishes. The WebView is disabled during every page load. Both the top bar's back view and
 * the hardware back key lead to navigateBack, which opens a screen chosen by the "origin" extra
 * and then finishes. The back key needs two presses within two seconds.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TopBarView;

import navigation.ActivityNavigator;

/**
 * 在线支付页面
 */

public class ShopWebViewPayOnlineActivity extends BaseActivity {
    private WebView webView;

    private LoadingDialog loadingDialog;//等待网络加载dialog
    /**
     * Starting at 0 means the first press always falls into the warning branch.
     */
    private long lastBackPressTime = 0;//上次按下返回键的时间
    private String origin;
    /**
     * The title callback only defers to the default behaviour.
     */
    WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private void innitView() {
        //显示等待网络加载dialog
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();


        //自定义标题
        TopBarView topBarView = (TopBarView)findViewById(R.id.titlebar);
        topBarView.setActivity(this);
        topBarView.setTitle(getString(R.string.Identification_messgage));

        //拦截返回操作
        topBarView.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        webView = (WebView) findViewById(R.id.webView);

        Intent intent = getIntent();
        String html = intent.getStringExtra("html");

        origin = intent.getStringExtra("origin");

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The content comes from the string itself rather than from a fetched URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(chromeClient);

    }

    /**
     * 返回到哪个页面由origin决定
     */
    private void navigateBack() {
        // "Shop" opens ShopActivity and "Business" opens MainActivity; a null or any other origin
        // just finishes.
        if (origin != null) {
            Class<?> to = null;
            if (origin.equals("Shop"))
                to = ShopActivity.class;
            else if (origin.equals("Business")) {
                to = MainActivity.class;
            }

            if (to != null)
                ActivityNavigator.start(this, to);

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_shop_webview);
        innitView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //拦截物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11500 ms differ by 1500, so the second one leaves;
            // a second press 2500 ms later only shows the toast again and restarts the window.
            if (time - lastBackPressTime > 2000) {
                ToastUtils.showShortText(this, "再按一次退出支付");
                lastBackPressTime = time;
                return true;
            } else
                navigateBack();
        }
        // Other keys, and a back press that already called navigateBack, still reach the default
        // handler.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 拦截链接
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Input is blocked while each page loads and restored in onPageFinished.
            webView.setEnabled(false);// 加载网页时禁用WebView
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            //退出loading界面
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            webView.setVisibility(View.VISIBLE);
            webView.setEnabled(true);
        }
    }
}
