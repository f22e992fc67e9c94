/*
 * Shows a contract preview in a WebView and starts electronic signing for a residential
 * application passed in as a JMStateBeen. onCreate checks the extras, loads any cached create-flow
 * result, builds the preview JSON and loads a local HTML page; when the page finishes loading, the
 * JSON is handed to its sendDataToHTML function. The sign button either reuses a cached signable
 * flow or asks SignFlowNet to create one, with replies arriving on esignHandler. A new result is
 * checked, cached and opened, either as an H5 page or through ResidentESSignConfirmHelper
 * depending on isSamePersion. Returning from the H5 page shows the confirm dialog.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ESSignCreateResult;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.ApplySignCacheHelper;
import cn.gallemex.mcs.android.utils.ResidentESSignConfirmHelper;
import cn.gallemex.mcs.android.utils.ResidentESSignHelper;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.HashMap;
import java.util.Locale;

import app.account.SignFlowNet;

public class ApplyContractPreviewActivity extends BaseWhiteActivity implements View.OnClickListener {
    private ApplicationController appController;
    /**
     * Value of the "label" extra; it keys the sign cache and chooses which address goes into the
     * contract.
     */
    private String applyType;
    private WebView webView;
    private LoadingDialog loadingDialog;
    /**
     * Tag for each ApplyFlowLog entry; it is required, or onCreate finishes.
     */
    private String logScene;
    private JMStateBeen mJmStateBeen;
    private String previewJson;
    /**
     * True from sending a create-flow request until a reply reaches esignHandler, which blocks a
     * second request in the meantime. Each handler branch clears it through finishSubmitting.
     */
    private boolean submitting;
    private SignFlowNet esignClient;
    /**
     * Last create-flow result, from the cache or the server; getCachedCreateResult loads it on
     * demand.
     */
    private ESSignCreateResult esignResult;
    /**
     * Lets ResidentESSignConfirmHelper show or hide this screen's loading dialog.
     */
    private final ResidentESSignConfirmHelper.LoadingControl loadingControl = new ResidentESSignConfirmHelper.LoadingControl() {
        @Override
        public void showLoading(boolean enabled) {
            ApplyContractPreviewActivity.this.setLoadingVisible(enabled);
        }
    };
    // arg1 == 1: create-flow response, arg1 == 2: flow status query response
    private final Handler esignHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String errorMsg;
            // what 0 means the call returned data and what 1 means it failed. On failure, obj
            // holds the message to show when it is present; otherwise a default for the request
            // type is used.
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        ApplyContractPreviewActivity.this.handleSignResult(msg.obj);
                        return;
                    } else if (msg.arg1 == 2) {
                        ApplyContractPreviewActivity.this.finishSubmitting();
                        ResidentESSignConfirmHelper.handleFlowStatusResult(ApplyContractPreviewActivity.this, ApplyContractPreviewActivity.this.logScene, msg.obj, ApplyContractPreviewActivity.this.loadingControl);
                        return;
                    }
                    ApplyContractPreviewActivity.this.finishSubmitting();
                    return;
                case 1:
                    ApplyContractPreviewActivity.this.finishSubmitting();
                    if (msg.arg1 == 2) {
                        String str = ApplyContractPreviewActivity.this.logScene;
                        errorMsg = msg.obj != null ? (String) msg.obj : "查询签署状态失败";
                        ApplyFlowLog.esignFail(str, errorMsg);
                        if (msg.obj == null) {
                            ToastUtils.showLongText(ApplyContractPreviewActivity.this.appController, "查询签署状态失败");
                            return;
                        }
                    } else {
                        String str2 = ApplyContractPreviewActivity.this.logScene;
                        errorMsg = msg.obj != null ? (String) msg.obj : "未知错误";
                        ApplyFlowLog.esignFail(str2, errorMsg);
                        if (msg.obj == null) {
                            ToastUtils.showLongText(ApplyContractPreviewActivity.this.appController, "发起电子签失败");
                            return;
                        }
                    }
                    ToastUtils.showLongText(ApplyContractPreviewActivity.this.appController, (String) msg.obj);
                    return;
                default:
                    ApplyContractPreviewActivity.this.finishSubmitting();
                    return;
            }
        }
    };

    /**
     * Order keys common to the cache entry; cacheSignResult adds the contract fields on top.
     */
    private HashMap<String, String> buildOrderParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("svrOrderCode", this.mJmStateBeen.getmSvrOrderCode());
        params.put("applyNo", this.mJmStateBeen.getmApplyNo());
        params.put("userCode", this.mJmStateBeen.getmUserCode());
        return params;
    }

    /**
     * Ignores fast double clicks. RESULT_OK tells the caller to leave the whole flow, whereas the
     * back button finishes without a result, so the caller sees RESULT_CANCELED.
     */
    private void exitFlow() {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        ApplyFlowLog.step(this.logScene, "点击退出", "退出申请流程");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the field when it is set. Otherwise it reads the cache for this applyType, applyNo
     * and svrOrderCode; a null reply is stored too, so the next call asks the cache again.
     */
    private ESSignCreateResult getCachedCreateResult() {
        if (this.esignResult != null) {
            return this.esignResult;
        }
        this.esignResult = ApplySignCacheHelper.getCreateFlowResult(this.appController, this.applyType, this.mJmStateBeen.getmApplyNo(), this.mJmStateBeen.getmSvrOrderCode());
        return this.esignResult;
    }

    /**
     * Clears submitting first so the button works again even when the result is rejected. Only a
     * valid result is logged, cached and opened.
     */
    private void handleSignResult(Object raw) {
        finishSubmitting();
        ESSignCreateResult result = ResidentESSignHelper.parseCreateResult(raw);
        if (!checkSignResult(result, raw)) {
            return;
        }
        ApplyFlowLog.esignSuccess(this.logScene, result.getFlowId(), result.getH5SignUrl());
        cacheSignResult(result);
        startSign(result);
    }

    /**
     * Same rule as checkSignResult, but it accepts null and shows no toast. Same-person signing
     * needs a non-empty H5 URL; otherwise at least one flow info entry is needed.
     */
    private boolean hasSignableFlow(ESSignCreateResult result) {
        if (result == null) {
            return false;
        }
        if (this.mJmStateBeen.isSamePersion()) {
            return !TextUtils.isEmpty(result.getH5SignUrl());
        }
        return ResidentESSignHelper.getFlowInfoCount(result) > 0;
    }

    /**
     * Does nothing while finishing. Showing reuses a dialog that is already visible, so repeated
     * calls open at most one; hiding also drops the reference, so the next show builds a new
     * dialog.
     */
    private void setLoadingVisible(boolean enabled) {
        if (isFinishing()) {
            return;
        }
        if (enabled) {
            if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
                this.loadingDialog = new LoadingDialog(this);
                this.loadingDialog.show();
                return;
            }
            return;
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Checked again because a cached result never passes through handleSignResult. Request code
     * REQ_H5_SIGN is matched in onActivityResult.
     */
    private void startSign(ESSignCreateResult result) {
        if (!checkSignResult(result, result)) {
            return;
        }
        if (this.mJmStateBeen.isSamePersion()) {
            ApplyFlowLog.openH5(this.logScene, result.getH5SignUrl());
            ResidentESSignHelper.openH5SignPageForResult(this, result.getH5SignUrl(), getString(R.string.esign_title), ResidentESSignHelper.REQ_H5_SIGN);
        } else {
            ResidentESSignConfirmHelper.handleCreateFlowSuccess(this, this.logScene, this.mJmStateBeen, result, R.string.esign_title);
        }
    }

    /**
     * Saves the contract fields next to the result so the flow can be resumed. The flow id and H5
     * URL are saved only when a flow id exists.
     */
    private void cacheSignResult(ESSignCreateResult result) {
        this.esignResult = result;
        HashMap<String, String> params = buildOrderParams();
        params.put("name", this.mJmStateBeen.getmGasUseName());
        params.put("id", this.mJmStateBeen.getmID());
        params.put("address", "applyNewAccount".equals(this.applyType) ? this.mJmStateBeen.getmAddress() : this.mJmStateBeen.getmGasAddress());
        params.put("tell", this.mJmStateBeen.getmTell());
        params.put("gascompany", this.mJmStateBeen.getmGasCompany());
        ApplySignCacheHelper.saveContractMap(this.appController, this.applyType, params);
        if (!TextUtils.isEmpty(result.getFlowId())) {
            ApplySignCacheHelper.saveFlowId(this.appController, this.applyType, result.getFlowId(), result.getH5SignUrl());
        }
    }

    private void finishSubmitting() {
        this.submitting = false;
        setLoadingVisible(false);
    }

    /**
     * Guards run in order: a fast double click, a request already in flight, then a missing
     * applyNo or svrOrderCode. A cached signable flow skips the server call entirely.
     */
    private void submitSign() {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (this.submitting) {
            ToastUtils.showLongText(this.appController, "正在提交....");
            return;
        }
        String applyNo = this.mJmStateBeen.getmApplyNo();
        String svrOrderCode = this.mJmStateBeen.getmSvrOrderCode();
        if (TextUtils.isEmpty(applyNo) || TextUtils.isEmpty(svrOrderCode)) {
            ApplyFlowLog.error(this.logScene, "签署合同校验失败", "applyNo=" + this.mJmStateBeen.getmApplyNo() + ", svrOrderCode=" + this.mJmStateBeen.getmSvrOrderCode());
            ToastUtils.showLongText(this.appController, "申请信息不完整，请返回上一步重试");
            return;
        }
        ESSignCreateResult cachedResult = getCachedCreateResult();
        if (hasSignableFlow(cachedResult)) {
            ApplyFlowLog.step(this.logScene, "点击签署合同", "已生成合同，直接跳转签署");
            startSign(cachedResult);
            return;
        }
        // Set before the call, so a tap during the request only shows the "submitting" toast
        // instead of creating a second flow.
        this.submitting = true;
        setLoadingVisible(true);
        ApplyFlowLog.step(this.logScene, "点击签署合同", "发起电子签");
        String json = ResidentESSignHelper.buildCreateFlowRequestJson(this.mJmStateBeen, this.applyType);
        ApplyFlowLog.esignRequest(this.logScene, json);
        this.esignClient.createFlowsByTemplate(json, 1);
    }

    /**
     * On failure it logs the raw reply, shows a reason and returns false. Same-person signing is
     * judged only by the H5 URL; otherwise only the flow info count counts.
     */
    private boolean checkSignResult(ESSignCreateResult result, Object raw) {
        String msg;
        if (this.mJmStateBeen.isSamePersion()) {
            if (TextUtils.isEmpty(result.getH5SignUrl())) {
                ApplyFlowLog.esignFail(this.logScene, "h5SignUrl为空, raw=" + raw);
                msg = "未获取到签署链接";
            } else {
                return true;
            }
        } else if (ResidentESSignHelper.getFlowInfoCount(result) > 0) {
            return true;
        } else {
            ApplyFlowLog.esignFail(this.logScene, "flowInfos为空, raw=" + raw);
            msg = "未获取到合同签署信息";
        }
        ToastUtils.showLongText(this.appController, msg);
        return false;
    }

    private void initViews() {
        TitleBarView mTopBar = (TitleBarView) findViewById(R.id.topBar);
        mTopBar.backButton.setOnClickListener(this);
        mTopBar.rightButton.setVisibility(View.VISIBLE);
        mTopBar.rightButton.setOnClickListener(this);
        this.webView = (WebView) findViewById(R.id.contractWebView);
        ((Button) findViewById(R.id.btn_sign_contract)).setOnClickListener(this);
        this.previewJson = buildPreviewJson();
    }

    /**
     * Builds one "key":"value", member with a trailing comma so members can be concatenated; null
     * or empty values become "". Example: key name, value Li gives "name":"Li",.
     */
    private String strToJson(String key, String value) {
        String valueStr = value;
        if (StringUtils.isEmpty(valueStr)) {
            valueStr = "";
        }
        return "\"" + key + "\":\"" + escapeScriptString(valueStr) + "\",";
    }

    private static String escapeScriptString(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Member order is fixed, and applynum comes last without a trailing comma, so the closing
     * brace ends a valid object. String.valueOf turns a null svrOrderCode into the text "null",
     * not "".
     */
    private String buildPreviewJson() {
        HashMap<String, String> params = new HashMap<>();
        params.put("applyNo", this.mJmStateBeen.getmApplyNo());
        params.put("svrOrderCode", this.mJmStateBeen.getmSvrOrderCode());
        params.put("name", this.mJmStateBeen.getmGasUseName());
        params.put("id", this.mJmStateBeen.getmID());
        params.put("tell", this.mJmStateBeen.getmTell());
        params.put("gascompany", this.mJmStateBeen.getmGasCompany());
        // New-account applications use getmAddress and all others use getmGasAddress, the same
        // choice cacheSignResult makes.
        params.put("address", "applyNewAccount".equals(this.applyType) ? this.mJmStateBeen.getmAddress() : this.mJmStateBeen.getmGasAddress());
        String state = strToJson("state", "preview");
        String applyNo = strToJson("contractnum", params.get("applyNo"));
        String name = strToJson("name", params.get("name"));
        String id = strToJson("idnum", params.get("id"));
        String address = strToJson("address", params.get("address"));
        String tell = strToJson("tell", params.get("tell"));
        // comcode is always sent empty.
        String comcode = strToJson("comcode", "");
        String gascompany = strToJson("gascompany", params.get("gascompany"));
        StringBuilder sb = new StringBuilder();
        sb.append("\"applynum\":\"");
        sb.append(escapeScriptString(String.valueOf(params.get("svrOrderCode"))));
        sb.append("\"");
        return "{" + state + applyNo + name + id + address + tell + comcode + gascompany + sb.toString() + "}";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the H5 signing page
        if (requestCode == ResidentESSignHelper.REQ_H5_SIGN) {
            // The dialog is shown whatever resultCode the H5 page returned.
            ResidentESSignConfirmHelper.showSignConfirmDialog(this, this.logScene, this.mJmStateBeen.getmGasCompany(), this.mJmStateBeen.getmSvrOrderCode(), this.esignClient, this.loadingControl);
        }
    }

    @Override
    public void onClick(View v) {
        // The top-bar back button only closes this screen, while the right button leaves the whole
        // flow through exitFlow.
        if (v.getId() == R.id.topbar_back_btn) {
            finish();
        } else if (v.getId() == R.id.topbar_right_image) {
            exitFlow();
        } else if (v.getId() == R.id.btn_sign_contract) {
            submitSign();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_contract_preview);
        this.appController = ApplicationController.getInstance();
        this.applyType = getIntent().getStringExtra("label");
        this.logScene = getIntent().getStringExtra("logScene");
        this.mJmStateBeen = (JMStateBeen) getIntent().getSerializableExtra("JMStateBeen");
        // All three extras are required; without them the screen closes before anything reads
        // them.
        if (this.mJmStateBeen == null || TextUtils.isEmpty(this.applyType) || TextUtils.isEmpty(this.logScene)) {
            finish();
            return;
        }
        // The tag matches the releaseObject call in onDestroy.
        this.esignClient = new SignFlowNet(this, this.esignHandler, "ApplyContractPreview");
        // Loaded up front so a flow created earlier for the same order is reused instead of a new
        // one being requested.
        this.esignResult = ApplySignCacheHelper.getCreateFlowResult(this.appController, this.applyType, this.mJmStateBeen.getmApplyNo(), this.mJmStateBeen.getmSvrOrderCode());
        // initViews assigns webView and builds previewJson, so it must come before the WebView
        // setup and the page load that use them.
        initViews();
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript is needed for the sendDataToHTML call made in onPageFinished.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.webView.setWebViewClient(new PreviewWebClient());
        this.webView.loadUrl("file:///android_asset/juminyewu/JMNewApplyContract.html");
    }

    private class PreviewWebClient extends WebViewClient {
        private PreviewWebClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ApplyContractPreviewActivity.this.webView.setVisibility(View.VISIBLE);
            ApplyContractPreviewActivity.this.webView.setEnabled(true);
            ApplyContractPreviewActivity.this.webView.loadUrl("javascript:sendDataToHTML('" + escapeScriptString(ApplyContractPreviewActivity.this.previewJson) + "')");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The view stays disabled while loading and is enabled again, with the data sent, in
            // onPageFinished.
            ApplyContractPreviewActivity.this.webView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onDestroy() {
        // appController is still null when onCreate returned early for a killed process.
        if (this.appController != null) {
            this.appController.releaseObject("ApplyContractPreview");
        }
        setLoadingVisible(false);
        // webView is null if onCreate returned before initViews; otherwise it is cleared and
        // destroyed so it does not outlive the Activity.
        if (this.webView != null) {
            this.webView.clearCache(true);
            this.webView.clearHistory();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }
}
