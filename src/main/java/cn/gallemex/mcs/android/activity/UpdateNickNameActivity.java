/*
 * Edits the user's nickname and sends it through BindRequest with request code 0. initViews fills
 * the field from controller.user. onClick trims the text into nickName, and the handler later
 * reads nickName on success, so it must be set before the request goes out. No loading dialog is
 * created here, so the dismiss in the handler only acts if loadingDialog is set elsewhere.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.EditTextWithDel;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.account.BindRequest;

public class UpdateNickNameActivity extends BaseWhiteActivity {
    private String nickName;
    private ApplicationController controller;
    private LoadingDialog loadingDialog;

    @BindView(R.id.top_bar) TitleBarView mTopBar;
    @BindView(R.id.tv_update_nick) EditTextWithDel mUsrNickName;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // On what 0, sets RESULT_OK with the name under "updateName", updates Constant.currentUser and
        // finishes. On what 1, shows a toast and stays open.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    ToastUtils.showShortText(getApplicationContext(), "修改成功");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("updateName", nickName);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    User user = Constant.currentUser;
                    if (user != null) {
                        user.setUsrNickname(nickName);
                    }
                    finish();
                    break;

                case 1:
                    ToastUtils.showShortText(getApplicationContext(), "修改不成功！");
                    break;
            }
        }
    };

    public void onClick(View v) {

        // No check on the trimmed text, so an empty name is sent as it is.
        nickName = mUsrNickName.getText().toString().trim();
        controller.user.getUsrCode();
        //修改用户昵称
        new BindRequest(handler, controller, "UpdateNickNameActivity").updateUserInfo(0, nickName, "Nickname", "", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_update_nick);
        // controller comes from getApplication. initViews and onClick need controller.user to be
        // set, or they fail.
        controller = (ApplicationController) getApplication();
        ButterKnife.bind(this);
        initViews();
    }

    // 初始化界面
    public void initViews() {
        mTopBar.setActivity(this);
        // The field starts with the stored nickname, and the delete control lets the user clear
        // it.
        mUsrNickName.setText(controller.user.getUsrNickname());
    }

}
