/*
 * Shows the promise letter as a local HTML page in a WebView and fills it with applicant data
 * through JavaScript. On submit it runs a two-stage chain: PromisePdfUploader uploads the letter,
 * then GasAccountCommitter commits the gas account, and both report to resultHandler. In the
 * handler, msg.what is 0 for success and 1 for failure; arg1 equal to 1 marks the commit stage,
 * and any other value marks the upload stage. A successful upload stores the returned file name
 * and starts the commit, and a successful commit stores the server identifiers and asks
 * flowListener for step 8. bindData must run before the page finishes loading or submit is tapped,
 * since both read stateBean.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.ApplySignCacheHelper;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.Map;

import app.apply.GasAccountCommitter;

import app.callback.IndexListener;

import app.account.PromisePdfUploader;

public class ApplayTransFragmentSix extends BaseFragment {
    private ApplicationController appController;
    /**
     * Cached in onAttach so the LoadingDialog can be created on submit.
     */
    private Activity activity;

    private IndexListener flowListener;
    private JMStateBeen stateBean;
    private WebView webView;
    private Button submitButton;
    /**
     * Created in initViews and released and nulled in onDestroy; the upload branch of
     * resultHandler stops early when it is null.
     */
    private GasAccountCommitter uploader;
    private LoadingDialog loadingDialog;
    /**
     * True from a submit tap until the chain ends in success or failure, and it blocks a second
     * submit while the loading dialog is up.
     */
    private boolean submitting;

    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * fragment, so these branches run on that thread and may touch the dialog and views.
     */
    private Handler resultHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: // successful
                if (msg.arg1 == 1) { // commit applyNo 成功
                    // When the commit succeeds, the busy state ends first. svrOrderCode, applyNo
                    // and userCode from the response are then written into the bean before it is
                    // cached and the flow moves on, so later steps and the cache see the new
                    // values.
                    submitting = false;
                    dismissLoading();
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    ApplyFlowLog.commitSuccess("过户", map);
                    stateBean.setmSvrOrderCode(map.get("svrOrderCode"));
                    stateBean.setmApplyNo(map.get("applyNo"));
                    stateBean.setmUserCode(map.get("userCode"));
                    ApplySignCacheHelper.saveAfterCommit(appController,
                            "applyChgAccount", stateBean, map);
                    ApplyFlowLog.step("过户", "进入预览页",
                            "fragmentIndex=8");
                    flowListener.onIndexSelected(8);
                }
                else { // cnsFileName 上传成功
                    // After onDestroy the uploader is gone, so a late upload result is ignored
                    // here.
                    if (uploader == null) {
                        break;
                    }
                    String cnsFileName = (String) msg.obj;
                    // An empty file name counts as a failed upload: the chain stops and the busy
                    // state and dialog are cleared.
                    if (!StringUtils.isEmpty(cnsFileName)) {
                        ApplyFlowLog.uploadSuccess("过户", cnsFileName);
                        stateBean.setmCNSFileName(cnsFileName);
                        // The user code is taken from the logged-in user for the commit request,
                        // and the commit response replaces it on success.
                        stateBean.setmUserCode(appController.user.getUsrCode());
                        ApplyFlowLog.step("过户", "发起gasAccountCommit",
                                "接口=GASACCOUNT_COMMIT"
                                        + ", cnsFile=" + cnsFileName);
                        uploader.submit(stateBean,
                                1);
                    }
                    else {
                        submitting = false;
                        dismissLoading();
                        ApplyFlowLog.uploadFail("过户", "fileName为空");
                        ToastUtils.showShortText(appController, "上传失败");
                    }
                }
                break;

            case 1: // fail
                // Any failure ends the chain, so the busy flag and dialog are cleared first and
                // the user can tap submit again.
                submitting = false;
                dismissLoading();
                if (msg.arg1 == 1) {
                    ApplyFlowLog.commitFail("过户",
                            msg.obj != null ? (String) msg.obj : "未知错误");
                }
                else {
                    ApplyFlowLog.uploadFail("过户",
                            msg.obj != null ? (String) msg.obj : "未知错误");
                }
                // The server message is shown when there is one; otherwise arg1 chooses a generic
                // commit or upload failure text.
                if (msg.obj != null) {
                    ToastUtils.showShortText(appController, (String) msg.obj);
                }
                else {
                    if (msg.arg1 == 1)
                        ToastUtils.showShortText(appController, "提交失败");
                    else
                        ToastUtils.showShortText(appController, "上传失败");
                }
                break;
            }
        }
    };

    /**
     * The dialog is nulled only when it was showing; each submit creates a new one.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        appController = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcs_fragment_applay_trans_six,
                container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the JSON handed to the page: the company code, yes/no flag, name, address and
     * customer number from the bean, plus gasAddress derived from the company code. The last
     * argument is 0 on the first call, 2 on the last and 1 in between.
     */
    private String buildJsonData() {
        StringBuilder json = new StringBuilder();
        StringUtils.strToJson(json, "companyCode", stateBean.getmCompanyCode(),
                0);
        StringUtils.strToJson(json, "yesorno", stateBean.getmYesOrNo(), 1);
        StringUtils.strToJson(json, "name", stateBean.getmGasName(), 1);
        StringUtils.strToJson(json, "address", stateBean.getmGasAddress(), 1);
        StringUtils.strToJson(json, "number", stateBean.getmCustomerId(), 1);
        StringUtils.strToJson(json, "gasAddress",
                StringUtils.getCompanyFromCode(stateBean.getmCompanyCode()), 2);
        return json.toString();
    }

    private void initViews(View view) {
        uploader = new GasAccountCommitter(resultHandler,
                "ApplayTransFragmentSix", "applyChgAccount");
        submitButton = (Button) view.findViewById(R.id.web_btn);
        webView = (WebView) view.findViewById(R.id.webView);
        submitButton.setOnClickListener(submitClickListener);
        setupWebView();
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the injected sendDataToHTML call to run and for the page
        // to reach the androidExample interface.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // An all-zero colour makes the WebView background fully transparent.
        webView.setBackgroundColor(Color.argb(00, 00, 00, 00));
        // Exposes this fragment to the page as androidExample. Only methods annotated
        // @JavascriptInterface can be called from the page, and here that is jsCallAndroidMethord
        // alone.
        webView.addJavascriptInterface(this, "androidExample");
        webView.loadUrl("file:///android_asset/juminyewu/JMChengnuoshu.html");
        webView.setWebViewClient(new WebPageClient());
    }

    @JavascriptInterface
    public void jsCallAndroidMethord() {
    }

    /**
     * Pushes the current bean data into the page that is already loaded; onPageFinished does the
     * same on every load.
     */
    public void sendDataToPage() {
        webView.loadUrl("javascript:sendDataToHTML('"
                + toJsStringContent(buildJsonData()) + "')");
    }

    private static String toJsStringContent(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<'
                    || c == '>' || c == '%' || c == '&'
                    || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Must be called before the page finishes loading, because onPageFinished and the submit
     * listener read stateBean and a successful commit calls flowListener.
     */
    public void bindData(IndexListener flowListener, JMStateBeen stateBean) {
        this.flowListener = flowListener;
        this.stateBean = stateBean;
    }

    @Override
    public void onDestroy() {
        // Removing pending messages stops a late upload or commit result from reaching this
        // destroyed fragment. The uploader is then released and nulled, which the upload branch
        // checks for.
        appController.releaseObject("ApplayTransFragmentSix");
        resultHandler.removeCallbacksAndMessages(null);
        dismissLoading();
        if (uploader != null) {
            uploader.onDestroy();
            uploader = null;
        }
        super.onDestroy();
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load navigations itself instead of handing them to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView is disabled while loading and re-enabled in onPageFinished, so it is
            // enabled only after loading ends.
            webView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            webView.setEnabled(true);
            // Data is injected on every finished load, so a reload shows the current bean values.
            webView.loadUrl("javascript:sendDataToHTML('"
                    + toJsStringContent(buildJsonData()) + "')");
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Double taps are ignored here, and the submitting check below also blocks taps that
            // get past this check while a submit is still running.
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            if (v.getId() != R.id.web_btn) {
                return;
            }
            if (submitting) {
                ToastUtils.showShortText(appController, "正在提交....");
                return;
            }
            // Set before the upload starts and cleared only in the terminal branches of
            // resultHandler.
            submitting = true;
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            ApplyFlowLog.step("过户", "点击下一步",
                    "customerId=" + stateBean.getmCustomerId()
                            + ", gasCompany=" + stateBean.getmGasCompany());
            // 先上传承诺书，拿到 cnsFileName 后再调 gasAccountCommit 提交
            ApplyFlowLog.step("过户", "上传承诺书",
                    "接口=UPLOAD_PROMISION");
            new PromisePdfUploader(appController, resultHandler)
                    .upload(stateBean);
        }
    };
}
