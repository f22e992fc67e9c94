/*
 * Runs an identity check for two caller kinds picked by the strCode extra, "apply" and "LND": it
 * requests a seq_no/pin pair, shows the pin, records a liveness video, uploads it, then lets the
 * user confirm and leave. Control loops through messageHandler: startVerify and both upload
 * methods report there, and arg1 tells typeQuery, typeRecognition and typeLiveness replies apart.
 * The face step goes startFaceCheck, then onComplete, then the permission request, then
 * VideoActivity, then onActivityResult, which sends the video path to the upload that matches
 * strCode. seqNo and pin are shared state that startVerify clears and a successful query reply
 * refills.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.CompleteListener;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.utils.UploadFilesTask;
import cn.gallemex.mcs.android.view.TitleBarView;

import storage.StoragePaths;

import java.util.HashMap;
import java.util.Map;

import app.account.VerificationCodeRequester;

import app.dialog.DialogFactory;
import ui.LivenessChecker;

/**
 * 身份认证相关操作 （绿色租赁，第三方应用）
 */
public class IdentityAuthentActivity extends BaseWhiteActivity
        implements View.OnClickListener, CompleteListener {

    // 用户信息、返回信息相关
    private String userName;
    private String userCode;
    private String idNumber;
    private String strCode;
    /**
     * Filled from the "seq_no" entry of a successful query reply; uploadLndVideo sends it, and
     * isPinReady needs it non-empty.
     */
    private String seqNo;
    /**
     * Shown in tv_ReadNum, handed to LivenessChecker, and sent as validate_data by
     * uploadApplyVideo.
     */
    private String pin;
    private String videoDir;
    /**
     * Read from the intent only for "LND", so only uploadLndVideo can rely on it being set.
     */
    private String codeKey;

    private ApplicationController app;
    /**
     * Holds only the latest dialog, because showLoadingDialog replaces the field on each call.
     */
    private LoadingDialog loadingDialog;
    private VerificationCodeRequester identityVerifier;

    protected final String logTag = "IdentityAuthenActivity";

    /**
     * Kept so onDestroy can cancel an upload still in flight.
     */
    private UploadFilesTask uploadTask;
    /**
     * Created on the first face check that has a pin and reused after that; onDestroy releases it.
     */
    private LivenessChecker livenessChecker;
    // 录制视频的请求码和返回码
    private final int faceRecognitionCode = 2;
    // 请求的类型
    public final int typeQuery = 1, typeRecognition = 2, typeLiveness = 4;

    @BindView(R.id.title)
    TitleBarView topbar;
    @BindView(R.id.tv_hint_1)
    TextView hint1;
    @BindView(R.id.tv_hint_2)
    TextView hint2;
    @BindView(R.id.tv_hint_3)
    TextView hint3;
    @BindView(R.id.btn_get_code)
    TextView tv_ReadNum;

    private void initData() {
        // 录制视频的临时存储位置
        videoDir = StoragePaths.rootDir + "/VideoRecorder";
        app = (ApplicationController) getApplication();
        topbar.setActivity(this);

        // strCode must be present, because equals is called on it directly; a missing extra would
        // throw here.
        Intent intent = getIntent();
        userName = intent.getStringExtra("name");
        idNumber = intent.getStringExtra("idnum");

        // LND:绿色租赁
        // apply:第三方应用
        strCode = intent.getStringExtra("strCode");
        // 绿色租赁
        if (strCode.equals("LND")) {
            codeKey = intent.getStringExtra("codeKey");

            findViewById(R.id.ll_icon_green).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line_green).setVisibility(View.VISIBLE);
        }
        userCode = app.user.getUsrCode();

        // 动态设置字体颜色
        setHintText(getString(R.string.hint_identy1), hint1, 4, 8);
        // Example: hint_identy2 with 0 and 4 colours characters 0 to 3 green.
        setHintText(getString(R.string.hint_identy2), hint2, 0, 4);
        setHintText(getString(R.string.hint_identy3), hint3, 5, 9);
        // The first pin is requested as soon as the screen opens, so the user sees a code without
        // tapping anything.
        startVerify(typeQuery);
    }

    /**
     * "LND" returns result code 666 with an intent naming GreenLoanActivity, "apply" finishes with
     * no result set, and any other code keeps the screen open.
     */
    private void finishWithResult() {

        // 绿色租赁
        if (strCode.equals("LND")) {
            Intent intent = new Intent(this, GreenLoanActivity.class);
            setResult(666, intent);
            // 既不是第三方应用也不是绿色租赁时不关闭
        } else if (!strCode.equals("apply")) {
            return;
        }
        finish();
    }

    /**
     * Both values come from the same query reply, so a missing one means the screen needs a fresh
     * query before recording.
     */
    private boolean isPinReady() {
        return !StringUtils.isEmpty(seqNo) && !StringUtils.isEmpty(pin);
    }

    private void startVerify(int type) {
        app.releaseObject(logTag);
        // Clearing first keeps isPinReady false until the new reply arrives, so a face check
        // cannot start with a stale pin.
        seqNo = "";
        pin = "";
        // One requester is reused; it posts its replies to messageHandler under the query type
        // passed in.
        if (identityVerifier == null) {
            identityVerifier = new VerificationCodeRequester(messageHandler, app, logTag);
        }
        // The handler closes this dialog when a reply of any outcome arrives.
        showLoadingDialog();
        identityVerifier.requestVerification(type, strCode, userName, userCode, idNumber);
    }

    private void startFaceCheck() {
        if (isPinReady()) {
            app.releaseObject(logTag);
            if (livenessChecker == null) {
                livenessChecker = new LivenessChecker();
                // The activity is passed in as listener, so when the checker finishes, onComplete
                // runs and asks for permissions.
                livenessChecker.init(this, this);
            }

            livenessChecker.setPin(pin);
            livenessChecker.start();
        } else {
            // Without a pin there is nothing to record against, so a new query runs instead; the
            // user must tap again once the pin shows.
            startVerify(typeQuery);
        }
    }

    /**
     * 初始化按钮
     */
    private void initButtons() {
        // Runs only after a successful upload reply, swapping the step buttons and setting up
        // confirm rules by strCode.
        final View nextStep = findViewById(R.id.btn_next_step);
        nextStep.setVisibility(View.GONE);
        View enableStep = findViewById(R.id.btn_enablestep);
        enableStep.setVisibility(View.VISIBLE);
        final Button confirmButton = (Button) findViewById(R.id.btn_confirm);

        // 用户确认协议
        final CheckBox confirm = (CheckBox) findViewById(R.id.ckb_confirm);
        // 第三方应用
        if (strCode.equals("apply")) {
            // "apply" needs no agreement, so the confirm button is enabled at once and the
            // checkbox and its hint are hidden.
            confirmButton.setBackgroundResource(R.drawable.bg_btn_select);
            confirmButton.setText(getString(R.string.btn_sure));
            confirmButton.setEnabled(true);
            confirm.setVisibility(View.GONE);
            findViewById(R.id.tv_hint_confirm).setVisibility(View.GONE);
            // 绿色租赁
        } else if (strCode.equals("LND")) {
            // Any gender value other than empty or "0" switches the portrait to the woman icon.
            String gender = getIntent().getStringExtra("gender");
            if (!StringUtils.isEmpty(gender) && !gender.equals("0")) {
                ImageView imageView = (ImageView) findViewById(R.id.tv_icon);
                imageView.setImageResource(R.drawable.image_authentication_icon_woman);
            }
            // For "LND" the button stays disabled until the checkbox is ticked; unticking disables
            // it again.
            confirmButton.setEnabled(false);
            confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        confirmButton.setBackgroundResource(R.drawable.bg_btn_select);
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.bg_gray_button);
                        confirmButton.setEnabled(false);
                    }
                }
            });

            TextView tvHint = (TextView) findViewById(R.id.tv_hint_confirm);
            SpannableStringBuilder agreement = new SpannableStringBuilder(getString(R.string.hint_authenticationconfirm));
            // Characters 9 to 16 are both coloured and made clickable, so the link text and its
            // tap target cover the same range.
            agreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_blue)), 9, 17,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreement.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Ignores rapid repeat taps so the contract screen is not opened twice.
                    if (AppUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Contract data comes from the launching intent; an empty value shows a toast
                    // instead of opening the page.
                    String jsonResult = getIntent().getStringExtra("jsonWebData");

                    if (StringUtils.isEmpty(jsonResult)) {
                        ToastUtils.showLongText(app, app.getResources().getString(R.string.identity_contract_empty));
                    } else {
                        Intent intent = new Intent(IdentityAuthentActivity.this, GreenHTActivity
                                .class);
                        intent.putExtra("jsonWebData", jsonResult);
                        intent.putExtra("title", getString(R.string.title_company_contract_activi));
                        intent.putExtra("url", "file:///android_asset/IdentityAuthentication.html");
                        intent.putExtra("strCode", strCode);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                }
            }, 9, 17, 18);
            tvHint.setMovementMethod(LinkMovementMethod.getInstance());
            tvHint.setText(agreement);
        }
    }

    /**
     * 设置不同的字体颜色
     *
     * @param sText         提示文字
     * @param textView      textView
     * @param indexForegrou 需要改变字体颜色的起始位置
     * @param indexBackgrou 需要改变字体颜色的结束位置
     */
    private void setHintText(String sText, TextView textView, int indexForegrou, int
            indexBackgrou) {
        int sColor = getResources().getColor(R.color.highlight_green);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sText);
        // The end index is exclusive: 4 and 8 colour characters 4, 5, 6 and 7.
        spanBuilder.setSpan(new ForegroundColorSpan(sColor), indexForegrou, indexBackgrou,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    /**
     * 录制识别失败。
     * 点击确定，重新进行录制
     */
    private void showRetryDialog(String errorInfo) {
        int ivIcon = R.drawable.image_authentication_icon_note;
        // The dialog width is one fifth of Constant.screenWidth.
        DialogFactory.createSizedIconDialog(this, ivIcon, Constant.screenWidth
                        / 5, null, "识别错误，请重新录制", getString(R.string.btn_confirm)
                , null,
                new DialogFactory.DialogCallback() {

                    @Override
                    public void confirm(String pass) {
                    }

                    @Override
                    public void cancel() {
                        // Cancelling asks for a new seq_no/pin pair, so the next recording uses a
                        // fresh pin.
                        startVerify(typeQuery);
                    }
                });
    }

    /**
     * 上传人脸识别和动作活体认证结果 （第三方应用）
     *
     * @param path 视频路径
     */
    private void uploadApplyVideo(String path) {
        showLoadingDialog();

        // The "apply" upload sends identity fields plus the pin as validate_data, with an origin
        // tag and a timestamp.
        StringBuilder orgString = new StringBuilder();
        orgString.append("uin=")
                .append(userCode).append("&")
                .append("idcard_number=").append(idNumber).append("&")
                .append("idcard_name=").append(userName).append("&")
                .append("validate_data=").append(pin).append("&")
                .append("origin=").append("Android").append("&")
                .append("timestamp=").append(StringUtils.getTimeStamp());

        // The whole query string is AES-ECB encrypted into the single reqdata parameter, so the
        // server gets no plain fields.
        String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, orgString.toString());
        Map<String, String> params = new HashMap<>();
        params.put("reqdata", reqData);

        // typeRecognition matches the arg1 value the handler treats as an "apply" upload reply.
        uploadTask = new UploadFilesTask(messageHandler,
                "https://service.example/WebSuite/mobile/livenessRecognition.action",
                params, typeRecognition);
        Map<String, String> fileMap = new HashMap<>();
        // The video goes under the form key video_fn.
        fileMap.put("video_fn", path);
        uploadTask.execute(fileMap);
    }


    /**
     * 上传人脸识别和动作活体认证结果 （绿色租赁）
     *
     * @param path 视频路径
     */
    private void uploadLndVideo(String path) {
        showLoadingDialog();

        String uin = userCode;
        String sno = seqNo;
        String key = codeKey;

        String timestamp = StringUtils.getTimeStamp();

        // The "LND" upload sends seq_no and codeKey instead of identity fields and the pin.
        String orgString = "uin=" + uin + "&seq_no=" + sno + "&codeKey=" + key + "&timestamp="
                + timestamp;
        String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, orgString);
        Map<String, String> params = new HashMap<>();
        params.put("reqdata", reqData);

        // typeLiveness matches the arg1 value the handler treats as an "LND" upload reply.
        uploadTask = new UploadFilesTask(messageHandler,
                "https://service.example/WebSuite/lnd/livingIdent.action",
                params, typeLiveness);
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("video_fn", path);
        uploadTask.execute(fileMap);
    }

    private void closeLoadingDialog() {
        // 关闭加载 Dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Setting the field to null makes later calls, such as the one in onDestroy, do nothing.
        loadingDialog = null;
    }

    private void showLoadingDialog() {
        // A new dialog is made each time, and closeLoadingDialog can reach only this latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only these three ids are handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_get_code:
                startVerify(typeQuery);
                break;

            case R.id.btn_enableface:
                startFaceCheck();
                break;


            case R.id.btn_confirm:
                finishWithResult();
                break;
        }
    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        // The request code is not used; the permission helper handles the retry.
        getmPermissionHelper().requestPermissionsHand();
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        // Runs once permissions are granted; faceRecognitionCode is later matched in
        // onActivityResult.
        Intent verifyIntent = new Intent(IdentityAuthentActivity.this, VideoActivity.class);
        startActivityForResult(verifyIntent, faceRecognitionCode);
    }

    /**
     * 带回人脸识别结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 人脸识别
        if (requestCode == faceRecognitionCode) {
            // faceRecognitionCode is also the result code expected from VideoActivity; any other
            // result, such as a cancel, does nothing.
            if (resultCode == faceRecognitionCode) {
                // 获取返回的信息
                String videoPath = data.getStringExtra("videoPath");
                // Without a video path there is nothing to upload, so the flow starts over with a
                // new query.
                if (StringUtils.isEmpty(videoPath)) {
                    startVerify(typeQuery);
                    return;
                }
                // 上传人脸识别和动作活体认证结果
                if (strCode.equals("apply")) {
                    uploadApplyVideo(videoPath);
                } else {
                    uploadLndVideo(videoPath);
                }
            }
        }
    }



    /**
     * 处理校验码请求和视频上传的结果
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog closes before the message is parsed, so it goes away whatever the
            // outcome.
            closeLoadingDialog();

            switch (msg.what) {

                // 成功
                case 0:
                    if (msg.arg1 == typeQuery) {
                        // A successful query reply carries a map with "seq_no" and "pin" entries.
                        Map<String, String> respMap = (Map<String, String>) msg.obj;
                        seqNo = respMap.get("seq_no");
                        pin = respMap.get("pin");
                        tv_ReadNum.setText(pin);
                    } else if (msg.arg1 == typeRecognition || msg.arg1 == typeLiveness) {
                        // Both upload types unlock the same confirm step.
                        initButtons();
                    }
                    break;

                // 失败
                case 1:
                    int requestType = msg.arg1;
                    // An upload failure offers a retry dialog, while a query failure shows a
                    // toast.
                    if (requestType == typeRecognition || requestType == typeLiveness) {
                        showRetryDialog((String) msg.obj);
                    } else {
                        // The server's error text is shown when present, otherwise a generic
                        // failure message.
                        if (msg.obj != null) {
                            // 服务器 返回状态错误 错误描述
                            ToastUtils.showShortText(app, (String) msg.obj);
                        } else {
                            ToastUtils.showShortText(app, "获取失败");
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // The upload goes on while the app is in the background; only leaving the screen stops it.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        // 关闭加载框
        closeLoadingDialog();
        // 释放活体检测
        if (livenessChecker != null) {
            livenessChecker.release();
        }
        // Nulling the field makes startFaceCheck build a new checker if it runs again.
        livenessChecker = null;
        // 释放缓存对象
        if (app != null) {
            app.releaseObject(logTag);
        }
        // 删除临时存储的视频
        if (videoDir != null) {
            // Removes the whole recording folder built in initData, along with any videos that
            // were not uploaded.
            FileUtil.deleteFile(videoDir);
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止闪退
        if (isProcessKilled()) return;
        // The early return above skips initData, which is why onDestroy checks app and videoDir
        // for null.
        setContentView(R.layout.activity_identityauth);
        ButterKnife.bind(this);
        initData();
    }

    // 申请权限，成功后开始录制视频
    @Override
    public void onComplete() {
        // Request code 3 goes to the permission helper; success leads to requestPermissionsSuccess
        // and the video recording.
        getmPermissionHelper().requestPermissions(3);
    }
}
