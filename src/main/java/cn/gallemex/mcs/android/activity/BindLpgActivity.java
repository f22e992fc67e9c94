/*
 * Form for binding a bottled-gas (LPG) account from a number, a name and an optional remark. The
 * number and name can be typed or filled from a CaptureActivity scan. onClick handles scanning,
 * confirming and the preset remark buttons. submitBind validates the input, shows a loading dialog
 * and sends a BindRequest of type "LPG". The reply reaches the handler, which closes the dialog;
 * what 0 opens BindInfoActivity and finishes this screen, and what 1 shows the server's text or a
 * default failure message.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import app.account.BindRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

public class BindLpgActivity extends BaseWhiteActivity implements View.OnClickListener {

    private ApplicationController appController;
    /**
     * These fields are filled by ButterKnife.bind in onCreate through BindLpgActivity_ViewBinding,
     * which assigns them directly, so they cannot be private.
     */
    @BindView(R.id.top_bar)
    TitleBarView topBar;
    @BindView(R.id.et_lpg_no)
    EditText mEdit_LPGNo;
    @BindView(R.id.et_lpg_name)
    EditText mEdit_LPGName;
    @BindView(R.id.et_remarks)
    EditText mEdit_remarks;

    /**
     * Set by validateInput and read by submitBind when building the request.
     */
    private String lpgNo;
    private String lpgName;
    private String remarks;

    private String mobile;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the switch so any reply clears it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    ToastUtils.showShortText(getApplicationContext(), getString(R.string.hint_bind_succ));
                    ActivityNavigator.start(BindLpgActivity.this, BindInfoActivity.class);
                    finish();
                    break;
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showShortText(getApplicationContext(), (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(getApplicationContext(), getString(R.string.hint_bind_failed));
                    }
                    break;
            }
        }
    };

    //验证输入信息是否完整
    private boolean validateInput() {
        // Returns false with a toast if the number is empty after getEightNumber or the name is
        // empty; remarks may be blank.
        boolean isRight = false;
        lpgNo = StringUtils.getEightNumber(mEdit_LPGNo.getText().toString().trim());
        lpgName = mEdit_LPGName.getText().toString().trim();
        remarks = mEdit_remarks.getText().toString().trim();
        if (StringUtils.isEmpty(lpgNo) || StringUtils.isEmpty(lpgName)) {
            ToastUtils.showLongText(this, R.string.residential_archive_tip2);
            return isRight;
        } else {
            isRight = true;
        }
        return isRight;
    }

    //绑定气瓶账户
    private void submitBind() {
        if (validateInput()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // Unused request fields are sent as empty strings. The tag matches the one released in
            // onDestroy.
            new BindRequest(handler, appController, "BindLpgInfoActivity").bindAccount("LPG", lpgNo, lpgName, "", "", "", remarks, 0);
        }
    }

    //打开扫描界面
    private void openScanner() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag", 4);
        // Request code 0 pairs with the check in onActivityResult.
        startActivityForResult(intent, 0);
    }

    //处理扫描结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches openScanner. The result array must
        // hold the name at [0] and the number at [1].
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String[] myNo = (String[]) data.getExtras().getSerializable("result");
            String name = myNo[0];
            String number = myNo[1];
            mEdit_LPGNo.setText(number);
            mEdit_LPGName.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                openScanner();//打开扫描界面
                break;
            case R.id.btn_bind_confirm:
                submitBind();//绑定气瓶账户
                break;
            case R.id.tv_stop_inspection:
                // Each preset button replaces the remark text instead of appending to it.
                mEdit_remarks.setText(getString(R.string.rust));
                break;
            case R.id.tv_update_bottle:
                mEdit_remarks.setText(getString(R.string.update_bottle));
                break;
            case R.id.tv_broken_bottle:
                mEdit_remarks.setText(getString(R.string.broken_bottle));
                break;
            case R.id.tv_leave_factory:
                mEdit_remarks.setText(getString(R.string.leave_factory));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An early return leaves appController null, which onDestroy checks for.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.act_bind_lpg);
        ButterKnife.bind(this);

        appController = ApplicationController.getInstance();
        // The title bar's right view is routed to onClick like the form buttons.
        topBar.rightView.setOnClickListener(this);
        topBar.setActivity(this);

        mobile = SPUtils.getMobile(this);

    }

    @Override
    protected void onDestroy() {
        if (appController != null) {
            appController.releaseObject("BindLpgInfoActivity");
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

}
