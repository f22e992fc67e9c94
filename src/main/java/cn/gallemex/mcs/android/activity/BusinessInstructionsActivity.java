/*
 * Shows an instruction page in a WebView, loaded from the "webviewurl" intent extra, with a next
 * button that leads to an application screen. The integer extra "switchactivity" controls the
 * whole flow. Mode 0 opens ApplyFJNewGasActivity directly and lets in-page link taps switch the
 * WebView into a zoomable, blue-backed state until back navigation restores it. Modes 1–4 and 6
 * first ask BusinessNet to check the logged-in user, then forward its UserIDMsgBeen reply to the
 * matching screen. Network replies and the page-script callback all arrive as messages on one
 * handler, which closes any loading dialog before acting.
 */
package cn.gallemex.mcs.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.account.BusinessNet;

import app.dialog.DialogFactory;

import navigation.ActivityNavigator;

/**
 * 业务介绍Activity
 */
public class BusinessInstructionsActivity extends BaseWhiteActivity implements View.OnClickListener {

    /**
     * Created anew by each showLoadingDialog call and set back to null by closeLoadingDialog, so
     * at most one loading dialog is referenced at a time.
     */
    private LoadingDialog dialog;
    /**
     * Its user field decides whether checkUser sends the user to login or queries the server, and
     * onDestroy releases objects registered under TAG through it.
     */
    private ApplicationController application;
    /**
     * Passed to BusinessNet and later to releaseObject, so it is the key that links this screen's
     * requests to their cleanup.
     */
    private final String TAG = "BusinessInstructionsActivity";

    @BindView(R.id.top)
    TitleBarView top;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.next_but)
    Button next_but;

    private String webViewUrl;//webview loadurl
    /**
     * Defaults to 0 when the extra is absent. Values 1–4 and 6 map to application screens in
     * obtainData; any other nonzero value makes the next button do nothing.
     */
    private int switchActivity;//页面跳转标志位
    /**
     * Built lazily on the first showYSDialog call and reused after that.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class reports a killed process, so no views are bound and
        // application stays null.
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_business_instructions);
        // Must run before innitView, which reads the bound next_but and top fields.
        ButterKnife.bind(this);
        innitView();
        setWebView();
    }

    /**
     * @Title: innitView
     * @Description: 初始化view
     * @return: void
     */
    private void innitView() {
        application = (ApplicationController) getApplication();
        Intent intent = getIntent();
        // Only the presence of a non-empty "none" extra matters: it hides the next button, and the
        // value itself is never used.
        String next = intent.getStringExtra("none");
        switchActivity = intent.getIntExtra("switchactivity", 0);
        webViewUrl = intent.getStringExtra("webviewurl");
        String title = intent.getStringExtra("title");
        if (!StringUtils.isEmpty(next)) {
            next_but.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(title)) {
            top.setTitle(title);
        } else {
            top.setTitle(getString(R.string.fragment_rsureaucfds_title));
        }
        // Only the title-bar back view is given a listener here; onClick routes its id to
        // history-aware back handling.
        top.backView.setOnClickListener(this);
    }

    /**
     * 供网页JS调用，弹出注意事项对话框
     */
    @JavascriptInterface
    public void jsCallAndroidMethord() {
        // Posts message 2 instead of showing the dialog directly, because JavaScript-interface
        // calls arrive on a WebView background thread and UI work must run on the handler's
        // thread.
        handler.sendEmptyMessage(2);
    }

    /**
     * 设置webview
     */
    private void setWebView() {
        // With no URL the WebView is left unconfigured, so it has no JavaScript and no
        // androidExample bridge.
        if (StringUtils.isEmpty(webViewUrl)) {
            return;
        }
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Alpha 0 makes the WebView background fully transparent, so the layout behind the page
        // shows through.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // androidExample.
        mWebView.addJavascriptInterface(this, "androidExample");
        mWebView.requestFocus();
        mWebView.loadUrl(webViewUrl);
        mWebView.setWebViewClient(new InstructionsWebViewClient());
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * webviewClient
     */
    private class InstructionsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In mode 0 every link tap is loaded here with wide-viewport zoom settings, and the
            // next button is hidden. In other modes the method returns true without loading
            // anything, so taps on links do nothing.
            if (switchActivity == 0) {
                next_but.setVisibility(View.GONE);
                view.getSettings().setUseWideViewPort(true);
                view.getSettings().setLoadWithOverviewMode(true);
                view.getSettings().setSupportZoom(true);
                view.getSettings().setBuiltInZoomControls(true);
                view.getSettings().setDisplayZoomControls(false);
                view.setBackgroundColor(getResources().getColor(R.color.bule));
                view.loadUrl(url);
            }
            // Returning true tells the WebView the host has handled the URL, so the WebView never
            // starts that load itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables the view that onPageStarted disabled, so input is ignored only while a
            // page is loading.
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setEnabled(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * @Title: onKeyDown
     * @Description: 监听返回事件
     * @return: boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through WebView history; only when there is no history
        // does it fall through to the default behavior.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView.canGoBack()) {
            setWebViewGoBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Title: setWebViewGoBack
     * @Description: 设置返回webview
     * @return: void
     */
    private void setWebViewGoBack() {
        mWebView.goBack();
        // Reverses the mode-0 link-tap changes: zoom off, transparent background, next button
        // visible again. This happens on every back step, whatever history is left.
        if (switchActivity == 0) {
            mWebView.getSettings().setLoadWithOverviewMode(false);
            mWebView.getSettings().setUseWideViewPort(false);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            mWebView.setEnabled(true);
            next_but.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it, then clears the field. The
        // null check covers an activity that never bound its views.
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
        // application is still null when onCreate returned early after a process kill.
        if (application != null) {
            application.releaseObject(TAG);
        }
        super.onDestroy();
    }

    /**
     * showLoadingDialog
     */
    private void showLoadingDialog() {
        dialog = new LoadingDialog(this);
        dialog.show();
    }

    /**
     * closeLoadingDialog
     */
    private void closeLoadingDialog() {
        // Works even when no dialog exists, which handleMessage depends on because it calls this
        // for every message, including message 2, which never opened a dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * onClick
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_but:
                switch (switchActivity) {
                    case 0:
                        // Mode 0 skips the user check entirely and closes this screen once the
                        // next one has started.
                        ActivityNavigator.start(BusinessInstructionsActivity.this, ApplyFJNewGasActivity.class);
                        finish();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        // For these modes, count 1 is passed straight through to
                        // BusinessNet.checkUser, and the result comes back through handler.
                        checkUser(1);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.topbar_back_btn:
                // The title-bar back button mirrors the hardware back key: it steps back through
                // history first and finishes only when none is left.
                if (mWebView.canGoBack()) {
                    setWebViewGoBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: checkUser
     * @Description: 请求服务器获取ID信息
     * @return: void
     */
    public void checkUser(int count) {
        // With no logged-in user, the login screen opens on top of this one and no loading dialog
        // is shown.
        if (application.user == null) {
            ActivityNavigator.start(BusinessInstructionsActivity.this, LoginRegisterActivity.class);
        } else {
            showLoadingDialog();
            BusinessNet helper = new BusinessNet(application, handler, TAG);
            helper.checkUser(count);
        }
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first for every message, so a pending loading dialog is always closed before
            // any result is shown.
            closeLoadingDialog();
            switch (msg.what) {
                // A successful check: obj is cast to UserIDMsgBeen in obtainData.
                case 0:
                    obtainData(msg.obj);
                    break;
                case 1:
                    // arg1 == 1 and arg2 == 1 together mean real-name verification must be redone,
                    // which shows a dialog with a button to NameCertificationActivity. Otherwise
                    // the server text, or a default, is shown as a toast.
                    if (msg.arg1 == 1 && msg.arg2 == 1) {
                        showMyDialog(msg.obj != null ? (String) msg.obj : "请重新做实名认证！", false);
                    } else if (msg.obj != null) {
                        ToastUtils.showShortText(application, (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(application, "验证失败");
                    }
                    break;
                case 2:
                    showYSDialog();
                    break;
                case 3:
                    // isServerError true gives a dialog with only the OK button and no route to
                    // certification.
                    showMyDialog(msg.obj != null ? (String) msg.obj : "请下载安装最新版本！", true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * obtainData
     */
    private void obtainData(Object obj) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserIDMsg", (UserIDMsgBeen) obj);
        // Stays null for mode 0 or an unmapped mode. For example, switchActivity 5 returns below
        // without navigating, leaving this screen open.
        Class<?> targetActivity = null;
        switch (switchActivity) {
            case 1:
                targetActivity = ApplyJMNewActivity.class;
                break;
            case 2:
                targetActivity = ApplyJMMoveActivity.class;
                break;
            case 3:
                targetActivity = ApplyJMTransferActivity.class;
                break;
            case 4:
                targetActivity = ApplyJMDeleteActivity.class;
                break;
            case 6:
                targetActivity = ApplyJMMultipleActivity.class;
                break;
            default:
                break;
        }
        if (targetActivity == null) {
            return;
        }
        lunchActivity(bundle, targetActivity);
    }

    /**
     * lunchActivity
     */
    private void lunchActivity(Bundle bundle, Class<?> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        // Suppresses the transition animation, and finish() below removes this screen from the
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The receiving screen must unwrap two levels: the "bundle" extra, then "UserIDMsg" inside
        // it.
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * @Title: showMyDialog
     * @Description: 弹出提示
     * @return: void
     */
    private void showMyDialog(String message, boolean isServerError) {
        String negativeText = null;
        String[] positiveText = null;
        // A server error gets only the OK button, with positiveText null. A verification failure
        // gets a cancel button plus a positive button whose confirm opens
        // NameCertificationActivity.
        if (isServerError) {
            negativeText = getString(R.string.dialog_ok);
        } else {
            negativeText = getString(R.string.dialogcompany_no);
            positiveText = new String[]{"去认证"};
        }
        DialogFactory.createAlertDialog(this, 0, getString(R.string.display),
                message, negativeText, positiveText, new DialogFactory.DialogCallback() {

                    @Override
                    public void cancel() {

                    }

                    // Opens real-name certification without finishing this screen. The cancel
                    // callback above is empty.
                    @Override
                    public void confirm(String flag) {
                        ActivityNavigator.start(BusinessInstructionsActivity.this, NameCertificationActivity.class);
                    }
                });
    }

    /**
     * @Title: showYSDialog
     * @Description: 弹出注意事项对话框
     * @return: void
     */
    private void showYSDialog() {
        // The button listener reads the confirmDialog field, which is assigned below before the
        // dialog can be shown or tapped.
        if (confirmDialog == null) {
            View wordsview = LayoutInflater.from(this).inflate(
                    R.layout.ysdialog, null);
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setCustomView(wordsview);
            builder.setNegativeButtonResId(R.string.str_ysdialog_know, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.cancel();
                }
            });
            confirmDialog = builder.create();
        }
        confirmDialog.show();
    }

}
