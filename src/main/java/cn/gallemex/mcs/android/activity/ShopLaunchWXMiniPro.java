/*
 * Shows a screen with one button that asks the WeChat SDK to open a mini program in its release
 * version, and shows a loading dialog right after sending the request. The dialog is hidden in
 * onStop, which runs once this screen is no longer visible, for example after WeChat comes to the
 * front.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShopLaunchWXMiniPro extends BaseWhiteActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_easy_shop);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        findViewById(R.id.btnStartShop).setOnClickListener(this);
    }

    /**
     * true creates and shows a new dialog each time. false dismisses the current dialog only if it
     * is showing and keeps the reference.
     */
    private void showDialog(boolean active) {
        if (active) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        showDialog(false);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new API object and a new launch request; the mini program is named
        // by its userName field.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        // The dialog comes up after sendReq and stays until onStop hides it.
        showDialog(true);
    }
}
