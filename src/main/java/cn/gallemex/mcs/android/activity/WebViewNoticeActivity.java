/*
 * Shows one web page set up entirely from Intent extras: title for the title bar, url for the
 * WebView, btnText and activity for an optional right-hand button, and showDialog for a loading
 * dialog. All of this happens once in onCreate. The click listener and the WebViewClient keep the
 * intent and showDialog values they captured, so later changes to the extras have no effect.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

/**
 * 网页公告：标题title、网址url；showDialog时加载中显示进度框；btnText非空时在标题栏右侧显示按钮：
 * activity为0（投诉举报须知）时去投诉举报页，否则关闭本页
 */
public class WebViewNoticeActivity extends BaseWhiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_shop_webview);
        final Intent intent = getIntent();
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
        titleBar.setActivity(this);
        titleBar.setTitle(intent.getStringExtra("title"));
        String btnText = intent.getStringExtra("btnText");
        if (!StringUtils.isEmpty(btnText)) {
            titleBar.setRightText(btnText);
            titleBar.rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing activity extra reads as 2, so only an explicit 0 opens
                    // HonestComplaintActivity; any other value, or none, closes this page.
                    if (intent.getIntExtra("activity", 2) == 0) {
                        startActivity(new Intent(WebViewNoticeActivity.this, HonestComplaintActivity.class));
                    } else {
                        finish();
                    }
                }
            });
        }
        final boolean showDialog = intent.getBooleanExtra("showDialog", false);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for one load, for example across
                // redirects, so the dialog may be hidden more than once.
                if (showDialog) {
                    shouLoadingDialog(false);
                }
            }
        });
        // The dialog is shown before loadUrl, so it is already up when onPageFinished hides it.
        if (showDialog) {
            shouLoadingDialog(true);
        }
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
