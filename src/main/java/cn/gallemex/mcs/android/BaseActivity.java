/*
 * Base for the app's screens: each one registers with AppContext in onCreate and unregisters in
 * onDestroy. It also adds helpers for lenient number parsing, hiding the soft keyboard,
 * redirecting to the splash screen after process death, and a lazily built loading dialog. Screens
 * such as AboutUsActivity call isProcessKilled() first in onCreate and stop when it returns true.
 */
package cn.gallemex.mcs.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import manager.AppContext;

/**
 * 界面的基类：登记到界面栈，提供转换和加载框等公用方法
 */
public class BaseActivity extends PermissionActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any showing loading dialog before the activity goes, so the dialog does not
        // outlive its window.
        shouLoadingDialog(false);
        AppContext.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 进程被系统回收后重建时，共享数据已丢失（启动页写入的屏幕宽度为0），此时从启动页重新进入
     */
    public boolean isProcessKilled() {
        if (Constant.screenWidth == 0) {
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the whole stale back stack, so the splash
            // screen starts a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    public String X2String(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Trims before parsing; null, blank or non-integer text yields 0, e.g. " 12 " gives 12 and
     * "1.5" gives 0.
     */
    public int X2Integer(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public Double ParseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /** 隐藏软键盘 */
    public void hindInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindow() != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** 支付等流程回调，由子类处理 */
    public void callActivityBack(int code) {
    }

    /** 支付宝支付回调，由子类处理 */
    public void callBackZFBao(int code) {
    }

    public void shouLoadingDialog(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // Skips show() on a finishing activity, whose window can no longer host a dialog; the
            // dialog object is still kept for a later dismiss.
            if (!isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
