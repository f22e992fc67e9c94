/*
 * Shows the bundled requirements page for non-resident gas applications in a WebView and offers a
 * next button. Pressing next while logged in shows a loading dialog and asks BusinessNet to verify
 * the user. The outcome comes back as a Message to handler. On success that opens
 * ApplyFJNewGasActivity with the returned UserIDMsgBeen and closes this screen; on failure it
 * shows a toast or a dialog. Links tapped in the page load in the same WebView with zoom turned on
 * and the button hidden. Going back in the WebView history undoes those settings.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.dialog.DialogFactory;

import navigation.ActivityNavigator;

import app.account.BusinessNet;

public class ApplyForGasFeiSelectActivity extends BaseWhiteActivity
        implements View.OnClickListener {

    /**
     * Read from the "isOnleyRead" extra; when true the next button starts hidden.
     */
    private boolean onlyRead=false;
    @BindView(R.id.topBar_select)
    TitleBarView barView;
    @BindView(R.id.layout_tishi)
    RelativeLayout tishiLayout;
    @BindView(R.id.webView_show)
    WebView mWebView;
    @BindView(R.id.btn_next)
    Button mButton;
    /**
     * The Application object: it supplies the login state in user, serves as the toast context and
     * receives the release call in onDestroy.
     */
    private ApplicationController appController;
    /**
     * Non-null only between showLoading(true) and showLoading(false).
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyforgasfei);
        ButterKnife.bind(this);
        innitView();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, as the platform requires for a
        // WebView, and cleared so its cache and history do not outlive the screen.
        if(mWebView != null) {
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
        if (appController != null) {
            // Uses the same simple-name tag that checkUser passes to BusinessNet.
            appController.releaseObject(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void innitView(){
        //是否只是看规则的
        onlyRead=getIntent().getBooleanExtra("isOnleyRead",false);
        if (onlyRead){
            mButton.setVisibility(View.GONE);
        }
        appController=(ApplicationController) this.getApplication();
        barView.titleText.setText(R.string.development_enterprise);
        barView.leftButton.setOnClickListener(this);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A fully transparent background lets the layout behind the page show through.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.loadUrl("file:///android_asset/juminyewu/FJMNeed.html");
        mWebView.requestFocus();
        mWebView.setWebViewClient(new PageWebViewClient());
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.i("onKeyUp");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On key up, back first walks the WebView history; the activity handles the key
                // only when there is no page to return to.
                if (mWebView.canGoBack()) {
                    setWebViewGoBack();
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reverses every setting that shouldOverrideUrlLoading changed and shows the next button
     * again, returning the view to its state for the requirements page.
     */
    private void setWebViewGoBack() {
        mWebView.goBack();
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.setEnabled(true);
        mButton.setVisibility(View.VISIBLE);
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables the view, which onPageStarted disabled, once loading ends.
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setEnabled(true);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Disabling the view while a page loads stops it from handling input until
            // onPageFinished.
            mWebView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each tapped link loads inside this WebView with a wide viewport, zoom without
            // on-screen controls and the login background color; returning true stops the system
            // from handling the URL itself.
            mButton.setVisibility(View.GONE);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setSupportZoom(true);
            view.getSettings().setBuiltInZoomControls(true);
            view.getSettings().setDisplayZoomControls(false);
            view.setBackgroundColor(getResources().getColor(R.color.main_login_bg));
            view.loadUrl(url);
            return true;
        }
    }
    @Override
    public void onClick(View v) {
        // btn_next starts verification with index 1; the title bar back button walks the web
        // history first and finishes only when there is none left.
        switch (v.getId()){
            case R.id.btn_next:
                checkUser(1);
                break;
            case R.id.topbar_back_btn:
                if (mWebView.canGoBack()) {
                    setWebViewGoBack();
                }else {
                    finish();
                }
                break;
        }
    }
    /** 以下是实名制通过后跳转用气申请 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
                // 验证成功
                case 0:
                    openNewGasActivity(msg.obj);
                    break;
                // 验证失败
                case 1:
                    if (msg.arg1 == 1 & msg.arg2 == 1) {
                        showMyDialog(msg.obj != null ? (String) msg.obj : "请重新做实名认证！",false);
                    } else {
                        if (msg.obj != null) {
                            ToastUtils.showShortText(appController, (String) msg.obj);
                        } else {
                            ToastUtils.showShortText(appController, "验证失败");
                        }
                    }
                    break;
                case 3:
                    showMyDialog(msg.obj != null ? (String) msg.obj : "请下载安装最新版本！",true);
                default:
                    break;
            }

        }
    };
    /** 提示个人认证信息 */
    private void showMyDialog(String msg,boolean index) {
        //确认取消状态
        String conform;
        String[] cancels;
        if (index){
            conform=getString(R.string.app_update);
            cancels=null;
        }else {
            conform=getString(R.string.iknow);
            cancels=new String[]{"去认证"};
        }
        DialogFactory.createAlertDialog(
                this,
                0,
                getString(R.string.app_tishi),
                msg,
                conform,
                cancels, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String tag) {
                        ActivityNavigator.start(ApplyForGasFeiSelectActivity.this, NameCertificationActivity.class);
                    }
                    @Override
                    public void cancel() {
                    }
                });
    }
    /**开启申请非居民用气界面 */
    private void openNewGasActivity(Object msg) {
        // The Bundle keys match what ApplyFJNewGasActivity reads in onCreate. finish removes this
        // screen, so back from the form does not return here.
        Intent intent = new Intent(this,ApplyFJNewGasActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserIDMsg",(UserIDMsgBeen)msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        finish();
    }
    /** loading */
    private void showLoading(boolean isShow) {
        // true creates a new dialog on each call; false dismisses it if it is showing and drops
        // the reference.
        if (isShow) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
    /**验证用户权限 */
    public void checkUser(int index) {
        // 是否登录
        if (appController.user!=null) {
            showLoading(true);
            new BusinessNet(appController, handler, ApplyForGasFeiSelectActivity.class.getSimpleName()).verifyUser(index);
        }else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }


}
