/*
 * Displays a bundled HTML notice page in a WebView, choosing the page and the title from the
 * "LPGNOTE" intent extra. onCreate stores the extra and binds the views. It then calls
 * updateTitle, which sets fileName, and only after that calls loadWebView, which builds the asset
 * URL from fileName; swapping those two calls would load a URL ending in "null".
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ApplyDevelopNoteActivity extends BaseWhiteActivity {

    /**
     * fileName is written only by updateTitle and read by loadWebView; noteType holds the raw
     * intent extra.
     */
    private String fileName,noteType;

    public static String encoding = "UTF-8";

    @BindView(R.id.topBar_note)
    TitleBarView mTopBar;
    @BindView(R.id.wv_lpg)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, setup stops before the layout is set, so no views are
        // bound and nothing is loaded.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_gasapply_note);
        noteType=getIntent().getStringExtra("LPGNOTE");
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout that call inflates.
        ButterKnife.bind(this);

        updateTitle();
        loadWebView();
    }

    public void updateTitle() {
        mTopBar.setActivity(this);
        // Only the exact extra value "LPGNOTE" picks the resident page; any other string falls
        // through to the non-resident page.
        if (noteType.equals("LPGNOTE")){
            fileName="juMinXin.html";
            mTopBar.setTitle("居民用户业务办理须知");
        }else {
            fileName="feiJuMinXin.html";
            mTopBar.setTitle("非居民用户业务办理须知");
        }
        mTopBar.extraView.setVisibility(View.VISIBLE);
    }

    private void loadWebView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setBackgroundColor(getResources().getColor(R.color.main_white));
        mWebView.getSettings().setDefaultTextEncodingName(encoding);
        mWebView.loadUrl("file:///android_asset/lpgservice/"+fileName);
    }

}
