/*
 * Shows a contract page in a WebView, hands it the applicant's data as a JSON string once the page
 * loads, and receives the page's answer through a JavaScript bridge to upload the contract.
 * initViews builds the data map from the launching Intent, fills gaps from ApplySignCacheHelper,
 * and serializes it into jsonweb. ContractWebViewClient injects jsonweb each time a page finishes
 * loading. jsCallAndroidMethord posts to mHandler, which runs BusinessNet.submitContract and then
 * submitContractEnd before opening the result screen. When state is "see" the contract is only
 * viewed: the bridge call just closes the screen, and back needs no confirmation.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ApplySignCacheHelper;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.HashMap;

import app.account.BusinessNet;

public class ContractActivity extends BaseWhiteActivity implements View.OnClickListener {
    private final String TAG = "ContractActivity";
    private WebView mWebView;
    private ApplicationController appController;
    private String jsonweb, url;
    private LoadingDialog dialog;
    private HashMap<String, String> mHTmap;
    private BusinessNet businessNet;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always only warns, because the current time minus 0 is far above 2000.
     */
    private long firstTime = 0;
    private String label;
    private String state;//see：查看之前的合同

    /**
     * Picks the result title from label, and for applyLager also a different hint. An empty or
     * unknown label falls back to applyresult_title. It then opens ApplyResultActivity and clears
     * cached signing data only for applyNewAccount and applyChgAccount. Finally it finishes, so
     * back does not return to the contract.
     */
    private void lunchApplyResultActivity() {
        String title;
        String hint = getString(R.string.applyresult_hint_suscribe);

        if (!StringUtils.isEmpty(label)) {
            if (label.equals("applyNewAccount")) {
                title = getString(R.string.applyresult_userapply);
            } else if (label.equals("applyCRUDItem")) {
                title = getString(R.string.applyresult_titlesuscribe);
            } else if (label.equals("applyChgAccount")) {
                title = getString(R.string.applyresult_chargechaneapply);
            } else if (label.equals("applyDelete")) {
                title = getString(R.string.applyresult_chargecancelapply);
            } else if (label.equals("applyLager")) {
                title = getString(R.string.applyresult_enlarge) + getString(R.string.platformfee);
                hint = getString(R.string.applyresult_hint_enlarge);
            } else {
                title = getString(R.string.applyresult_title);
            }

        } else {
            title = getString(R.string.applyresult_title);
        }
        Intent in3 = new Intent(this, ApplyResultActivity.class);
        in3.putExtra("id", R.mipmap.apply_img);
        in3.putExtra("title", title);
        in3.putExtra("result", getString(R.string.suscribe_success));
        in3.putExtra("hint", hint);
        in3.putExtra("btn", getString(R.string.complete));
        startActivity(in3);
        if ("applyNewAccount".equals(label) || "applyChgAccount".equals(label)) {
            ApplySignCacheHelper.clear(ContractActivity.this, label);
        }
        finish();
    }

    /**
     * Builds the JSON object by concatenation. Every strToJson pair ends with a comma, so the last
     * field, applynum, is appended by hand without one to keep the object closed correctly. For
     * example, with state "see" and applyNo "A1", the result starts
     * {"state":"see","contractnum":"A1",.
     */
    private String setJsonWeb(HashMap<String, String> mHTmap) {
        String jsonmap = "{";
        jsonmap = jsonmap + strToJson("state", state);
        jsonmap = jsonmap + strToJson("contractnum", mHTmap.get("applyNo"));
        jsonmap = jsonmap + strToJson("name", mHTmap.get("name"));
        jsonmap = jsonmap + strToJson("idnum", mHTmap.get("id"));
        jsonmap = jsonmap + strToJson("address", mHTmap.get("address"));
        jsonmap = jsonmap + strToJson("tell", mHTmap.get("tell"));
        jsonmap = jsonmap + strToJson("comcode", "");
        jsonmap = jsonmap + strToJson("gascompany", mHTmap.get("gascompany"));
        jsonmap = jsonmap + "\"applynum\":\"" + mHTmap.get("svrOrderCode") + "\"";
        jsonmap = jsonmap + "}";
        return jsonmap;
    }

    /**
     * Produces one "name":"value", fragment with a trailing comma; an empty value becomes an empty
     * string. For example, strToJson("name", "Li") gives "name":"Li",.
     */
    public String strToJson(String name, String value) {
        String json = "";
        json = json + "\"" + name + "\":\"";
        if (StringUtils.isEmpty(value)) {
            value = "";
        }
        json = json + value;
        json = json + "\",";
        return json;
    }

    /**
     * Showing always creates a fresh LoadingDialog. Hiding dismisses it only if it is still
     * showing, then drops the reference, so a hide with no dialog open does nothing.
     */
    private void showDialog(boolean show) {
        if (show) {
            dialog = new LoadingDialog(this);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Reads the title, the map (nested inside the "bundle" extra), url, label and state from the
     * Intent. It looks up views, so it must run after setContentView.
     */
    public void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        Bundle bundle = intent.getBundleExtra("bundle");
        mHTmap = (HashMap<String, String>) bundle.get("map");
        url = intent.getStringExtra("url");
        label = intent.getStringExtra("label");
        state = intent.getStringExtra("state");

        //异常情况下 创建
        if (mHTmap == null) {
            mHTmap = new HashMap<String, String>();
        }
        // Runs before setJsonWeb so that cached values reach the JSON sent to the page. Swapping
        // the order would hand the page the incomplete map.
        ApplySignCacheHelper.fillMissingContractData(this, label, mHTmap);
        jsonweb = setJsonWeb(mHTmap);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_navgation);
        titleBar.backButton.setOnClickListener(this);
        if (!StringUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        mWebView = (WebView) findViewById(R.id.webView_back);
        appController = ApplicationController.getInstance();
    }

    /**
     * The page script reaches this method through the bridge name androidExample, on a WebView
     * background thread rather than the UI thread, so it only posts messages. In view mode it
     * posts 3 to close the screen. Otherwise an empty company name sets the flag to true and
     * leaves the map untouched; a non-empty name stores the four B fields. The flag is later
     * passed to submitContract as its Boolean argument.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void jsCallAndroidMethord(String BcompanyName, String BfaRen, String Baddress, String ByouCode) {
        if (TextUtils.equals(state, "see")) {
            mHandler.sendEmptyMessage(3);
        } else {
            boolean re = false;
            if (StringUtils.isEmpty(BcompanyName)) {
                re = true;
            } else {
                mHTmap.put("Bcompany", BcompanyName);
                mHTmap.put("BfaRen", BfaRen);
                mHTmap.put("Baddress", Baddress);
                mHTmap.put("ByouCode", ByouCode);
            }
            // The what code is ARG1_SUBMIT_END, which handleMessage treats as the start of the
            // upload.
            Message message = mHandler.obtainMessage(ARG1_SUBMIT_END);
            message.obj = re;
            mHandler.sendMessage(message);
        }
    }

    /**
     * These constants are used both as message what codes and as tags passed to BusinessNet calls.
     * A tag comes back as arg1 on a what-0 message, and handleMessage branches on it.
     */
    private final int ARG1_SUBMIT_HT = 1;
    private final int ARG1_SUBMIT_END = 2;

    /**
     * Created on the main thread, so all cases run there. Code 2 starts the upload, 0 reports a
     * finished step, 1 reports a failure, and 3 closes the screen in view mode.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //合同提交完成
                case 0:
                    // A what-0 message tagged ARG1_SUBMIT_HT means submitContract finished. The
                    // second step, submitContractEnd, then starts tagged ARG1_SUBMIT_END, and the
                    // loading dialog stays up. Any other tag ends the flow and opens the result
                    // screen.
                    if (msg.arg1 == ARG1_SUBMIT_HT) {
                        businessNet.submitContractEnd(mHTmap.get("svrOrderCode"), ARG1_SUBMIT_END);
                    } else {
                        showDialog(false);
                        lunchApplyResultActivity();
                    }

                    break;
                case ARG1_SUBMIT_HT:
                    showDialog(false);
                    // obj must be a String: it is the server's message, or null, in which case a
                    // fixed failure text is shown.
                    if (msg.obj != null)
                        ToastUtils.showLongText(appController, (String) msg.obj);
                    else
                        ToastUtils.showLongText(appController, "提交失败");
                    break;
                case ARG1_SUBMIT_END:
                    showDialog(true);
                    // BusinessNet is created once and reused, bound to mHandler and TAG. onDestroy
                    // releases the same TAG through appController.
                    if (businessNet == null) {
                        businessNet = new BusinessNet(appController, mHandler, TAG);
                    }
                    businessNet.submitContract(mHTmap, (Boolean) msg.obj, label, ARG1_SUBMIT_HT);
                    break;
                case 3://查看合同不上传
                    finish();
                    break;
            }
        }
    };

    /**
     * Keeps link navigation inside this WebView by returning false. The WebView is disabled while
     * a page loads and enabled and shown when the load finishes.
     */
    private class ContractWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setEnabled(true);
            // 转义反斜杠和单引号，避免数据破坏脚本字符串
            String data = jsonweb.replace("\\", "\\\\").replace("'", "\\'");
            // Calls the page's sendDataToHTML with the JSON as a single-quoted script string. For
            // example, a value O'Neil arrives as O\'Neil. This runs on every finished page, so a
            // page reached by navigation also receives the data.
            mWebView.loadUrl("javascript:sendDataToHTML('" + data + "')");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is true, onCreate stops before initViews, leaving appController and mWebView
        // null. The null checks in onDestroy rely on this.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_back);

        initViews();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        //设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Exposes this activity to page script as androidExample; jsCallAndroidMethord is the
        // annotated entry point.
        mWebView.addJavascriptInterface(this, "androidExample");
        mWebView.loadUrl(url);
        //设置Web视图
        mWebView.setWebViewClient(new ContractWebViewClient());
    }

    /***
     * 回收WebView
     */
    @Override
    protected void onDestroy() {
        if (null != appController) {
            appController.releaseObject(TAG);
        }

        if (null != mWebView) {
            // Clears cache, history and search matches and removes child views before destroy.
            // After destroy the WebView must not be touched.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In view mode back passes straight through. Otherwise two presses within 2 seconds exit.
        // For example, a first press at 10000 ms (firstTime 0) shows the hint, sets firstTime to
        // 10000 and consumes the key. A second press at 11500 ms is 1500 ms later, at or under
        // 2000, so the screen finishes and the key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(state, "see")) {
                return super.onKeyUp(keyCode, event);
            } else {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                    ToastUtils.showShortText(this, "再按一次退出申请");
                    firstTime = secondTime;//更新firstTime
                    return true;
                } else {//两次按键小于2秒时，退出页面
                    finish();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Applies the same rule as onKeyUp and shares firstTime with it. A key press followed by a
        // title-bar tap within 2 seconds therefore also exits.
        if (v.getId() == R.id.topbar_back_btn) {
            if (TextUtils.equals(state, "see")) {
                finish();
            } else {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                    ToastUtils.showShortText(this, "再按一次退出申请");
                    firstTime = secondTime;//更新firstTime
                } else {//两次按键小于2秒时，退出页面
                    finish();
                }
            }
        }
    }

}
