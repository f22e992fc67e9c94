/*
 * Sends a complaint form made of name, mobile number and remark text. The submit button runs
 * validateInput, which stops at the first failed field and opens login when there is no signed-in
 * user. If every check passes, it shows a loading dialog and calls GasServiceApi with the handler.
 * The handler dismisses the dialog, then on what 0 opens MainActivity and finishes, or on what 1
 * shows the server's reason or a default failure message.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

import app.account.GasServiceApi;

public class HonestComplaintActivity extends BaseWhiteActivity implements View.OnClickListener {

    /**
     * Passed to GasServiceApi with each request and later to releaseObject in onDestroy.
     */
    private final String TAG = "HonestComplaintActivity";
    @BindView(R.id.af_titleBar)
    TitleBarView mTitleBar;
    @BindView(R.id.reg_inquire_username)
    EditText mEt_Name;
    @BindView(R.id.reg_inquire_phonenum)
    EditText mEt_Mobile;
    @BindView(R.id.reg_inquire_remarks)
    EditText mEt_Remark;

    /**
     * These fields are filled by validateInput and then read by onClick for the request, so they
     * hold the values from the last validation.
     */
    private String mobile;
    private String userName;
    private String remark;
    private String userCode;
    private ApplicationController appController;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_honest_complaint);
        ButterKnife.bind(this);

        mTitleBar.setActivity(this);
        appController = ApplicationController.getInstance();

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    /**
     * The checks run in a fixed order: mobile format, then name, then remark, and only the first
     * failure is shown.
     */
    private boolean validateInput() {
        User user = appController.user;
        if (user != null) {
            userCode = user.getUsrCode();
            mobile = mEt_Mobile.getText().toString().trim();
            userName = mEt_Name.getText().toString().trim();
            remark = mEt_Remark.getText().toString().trim();
            if (!StringUtils.isMobileNo2(mobile)) {
                ToastUtils.showShortText(appController, getString(R.string.mobile_no_hint_error));
                return false;
            }
            if (StringUtils.isEmpty(userName)) {
                ToastUtils.showShortText(appController, getString(R.string.enter_name));
                return false;
            }
            if (StringUtils.isEmpty(remark)) {
                ToastUtils.showShortText(appController, getString(R.string.inquire_information));
                return false;
            }
        } else {
            // Without a signed-in user, no field is read and the login screen opens instead.
            ActivityNavigator.start(HonestComplaintActivity.this, LoginRegisterActivity.class);
            return false;
        }
        return true;
    }

    private void showLoading(boolean show) {
        if (show) {
            // Creates a new dialog on every show call, and the field then points only to that
            // newest one.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            // The reference is cleared only if the dialog was showing, so a second hide call does
            // nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (appController != null) {
            appController.releaseObject(TAG);
        }
        // Dismissing here keeps an open dialog from outliving the destroyed activity's window.
        showLoading(false);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                LogUtils.i("onClick");
                if (validateInput()) {
                    showLoading(true);
                    new GasServiceApi(handler, appController, TAG, 0).cleanComplaint(mobile, userName, remark);
                }
                break;
        }
    }

    /**
     * what 0 means success and what 1 means failure; for failure, obj may carry a String reason
     * that is shown in place of the default message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the switch, so it closes for every message, including
            // a what value that no case handles.
            showLoading(false);
            switch (msg.what) {
                case 0:
                    ToastUtils.showShortText(appController, getString(R.string.complaint_suc));
                    ActivityNavigator.start(HonestComplaintActivity.this, MainActivity.class);
                    finish();
                    break;
                case 1:
                    if (msg.obj != null) {
                        String cause = (String) msg.obj;
                        ToastUtils.showShortText(appController, cause);
                    } else {
                        ToastUtils.showShortText(appController, getString(R.string.complaint_fail));
                    }
                    break;
            }
        }
    };
}
