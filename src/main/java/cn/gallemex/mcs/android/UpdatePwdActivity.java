/*
 * Lets the user reset the password with an SMS code, which is only sent after an image captcha is
 * answered. initView creates the AccountRequests presenter bound to handler and fetches a captcha
 * at once. The image refetches the captcha, the code button validates input and requests the SMS,
 * and the submit button validates the passwords and sends the reset. Every server reply comes back
 * through handler, which hides the loading dialog first and then acts on what and arg1. A
 * completed reset clears the session and sends the user to the login screen.
 */
package cn.gallemex.mcs.android;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.activity.PersonalAccountActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.MD5;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.EditTextWithDel;
import cn.gallemex.mcs.android.view.TitleBarView;

import manager.AppContext;

import navigation.ActivityNavigator;

import app.dialog.DialogFactory;

import app.callback.NoPasteCallback;

import app.account.AccountRequests;

/***
 * 登陆后修改密码
 */
@SuppressLint("HandlerLeak")
public class UpdatePwdActivity extends BaseWhiteActivity implements View.OnClickListener {
    /**
     * ButterKnife.bind in onCreate fills these fields through UpdatePwdActivity_ViewBinding; they
     * are null before that call.
     */
    @BindView(R.id.topBar)
    TitleBarView mTopBar;
    @BindView(R.id.reg_mobile)
    EditTextWithDel mRegMobile;
    @BindView(R.id.reg_checkCode)
    EditTextWithDel mRegCheckCode;
    @BindView(R.id.set_pwd)
    EditTextWithDel mSetPwd;
    @BindView(R.id.con_pwd)
    EditTextWithDel mConPwd;
    @BindView(R.id.etimgAuthCode)
    EditTextWithDel etimgAuthCode;
    @BindView(R.id.btn_getcode)
    Button btnGetcode;
    @BindView(R.id.update_pwd)
    Button upatePwd;
    @BindView(R.id.image_code)
    ImageView image_code;

    /**
     * Holds the form values read on the latest button press; requestCode and submit overwrite them
     * each time.
     */
    private String checkCode, newPwd, confirmPwd, mobile;
    private ApplicationController app;
    private CodeCountDownTimer timer;
    private Resources resources;
    private AccountRequests presenter;
    private LoadingDialog loadingDialog;
    private String imgId;//校验码图标的ID
    /**
     * Every reply first dismisses the loading dialog if one is showing. what -2 and what 1 show
     * the reply's text, what 0 is a success whose kind is given by arg1, and what 2 opens a busy
     * alert.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message result) {
            super.handleMessage(result);
            dismissLoading();
            switch (result.what) {
                case -2:
                    ToastUtils.showShortText(getApplicationContext(), (String) result.obj);
                    break;

                case 0:
                    // The captcha reply carries the image as Base64 under base64Image and its id
                    // under imgid. The id is kept because sendSmsAuthCode must send it back.
                    if (result.arg1 == 1) {
                        Bundle data = result.getData();
                        //显示验证码
                        showCodeImage(data.getString("base64Image", ""));
                        imgId=data.getString("imgid","");
                    }else if (result.arg1 == 2){
                        ToastUtils.ShowCenterTotast(resources.getString(R.string.password_change_success),UpdatePwdActivity.this);
                    } else {
                        ToastUtils.showShortText(getApplicationContext(), "您的密码已修改成功，请重新登陆！");
                        app.clearUserSession(app.user);
                        AppContext.getInstance().finishActivity(PersonalAccountActivity.class.getName());
                        ActivityNavigator.start(UpdatePwdActivity.this, LoginRegisterActivity.class);
                        finish();
                    }
                    break;
                case 1:
                    // On this failure the captcha id and typed answer are discarded and a new
                    // image is fetched, so the next SMS request has to use a fresh captcha.
                    if (result.arg1 == 2) {
                        //刷新验证码
                        imgId="";
                        etimgAuthCode.setText("");
                        presenter.queryImageCode(1);
                    }
                    ToastUtils.showShortText(getApplicationContext(), (String) result.obj);
                    break;
                case 2:
                    DialogFactory.createAlertDialog(UpdatePwdActivity.this, 0, resources.getString(R.string.sys_busy), resources.getString(R.string.prompt), resources.getString(R.string.relogin), null, null);
                    break;
            }

        }
    };

    //显示验证码
    private void showCodeImage(String base64Img) {
        // An empty string leaves the current image as it is. Bytes that do not decode make
        // decodeByteArray return null, which clears the view.
        if (!StringUtils.isEmpty(base64Img)) {
            if (image_code != null) {
                byte[] decode = Base64.decode(base64Img, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                image_code.setImageBitmap(bitmap);
            }
        }
    }

    private void requestCode() {
        mobile = mRegMobile.getText().toString().trim();
        String imgAuthString = etimgAuthCode.getText().toString().trim();
        // Checks run in this order: exactly 11 characters, network available, a captcha id from an
        // earlier fetch, then a typed answer. The first failed check returns without sending
        // anything.
        if (mobile.length() != 11 || StringUtils.isEmpty(mobile)) {
            mRegMobile.shake();
            mRegMobile.setError(getResources().getString(R.string.input_corr_mobile), getResources().getDrawable(R.drawable.errow));
            return;
        } else if (!app.isNetworkAvailable()) {
            ToastUtils.showShortText(this,resources.getString(R.string.no_network_prompt));
            return;
          //判断图形验证码
        }else if(StringUtils.isEmpty(imgId)){
            ToastUtils.showShortText(app, "请刷新图片验证码");
            return;
        } else if (StringUtils.isEmpty(imgAuthString)) {
            ToastUtils.showShortText(app, getString(R.string.IMAUTHCODE_IS_NULL));
            return;
        }

        // The countdown starts as soon as the request is sent, without waiting for the reply.
        presenter.sendSmsAuthCode(mobile, imgId, imgAuthString, 2);
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                requestCode();
                break;
            case R.id.image_code://刷新验证码
                presenter.queryImageCode(1);
                break;
            case R.id.update_pwd:
                submit();
                break;

        }

    }

    /**
     * initView creates it with 60 seconds in 1-second ticks. The code button stays disabled while
     * it runs.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetcode.setClickable(false);
            btnGetcode.setBackgroundColor(resources.getColor(R.color.coffeeLight));
            // Whole seconds left, truncated: 59400 ms remaining displays 59秒.
            btnGetcode.setText(millisUntilFinished / 1000 + "秒");
            btnGetcode.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onFinish() {
            // Restores the button's look and clickability so another code can be requested.
            btnGetcode.setClickable(true);
            btnGetcode.setText(resources.getString(R.string.get_sent_code_btn));
            btnGetcode.setTextColor(getResources().getColor(R.color.green));
            btnGetcode.setBackgroundResource(R.drawable.btn_backfullround_shape);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the process was killed and restored, setup is skipped, so app, presenter and timer
        // stay null; onDestroy checks for that.
        if (isProcessKilled())
            return;
        setContentView(R.layout.update_pwd_layout);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            app.releaseObject("UpdatePwdActivity");
        }
        // 取消定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * The checks run in order, and the first failure shows a message and focuses its field. The
     * order is: mobile present, code present, mobile at least 11 characters, new password of 8 to
     * 30 characters that passes isContainNumTexCode, then a confirmation that is present and
     * equal.
     */
    public void submit() {

        // validate
        mobile = mRegMobile.getText().toString().trim();
        newPwd = mSetPwd.getText().toString().trim();
        confirmPwd = mConPwd.getText().toString().trim();
        checkCode = mRegCheckCode.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortText(this, R.string.input_mobile);
            mRegMobile.setFocusable(true);
            mRegMobile.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtils.showShortText(this, R.string.input_validate);
            mRegCheckCode.setFocusable(true);
            mRegCheckCode.requestFocus();
            return;
        }
        if (StringUtils.strLength(mobile) < 11) {
            ToastUtils.showShortText(this, R.string.mobile_format_error);
            mRegMobile.setFocusable(true);
            mRegMobile.requestFocus();
            return;
        }
        // 非空和长度校验
        if (StringUtils.isEmpty(newPwd) || newPwd.length() < 8) {
            ToastUtils.showShortText(app, getString(R.string.PASSWORD_ERROR));
            mSetPwd.setFocusable(true);
            mSetPwd.requestFocus();
            return;
        }
        if (newPwd.length() > 30) {
            ToastUtils.showShortText(app, getString(R.string.PASSWORD_TOO_LONG));
            mSetPwd.setFocusable(true);
            mSetPwd.requestFocus();
            return;
        }
        if (StringUtils.isContainNumTexCode(newPwd) == false) {
            ToastUtils.showShortText(app, getString(R.string.PASSWORD_FORMAT_ERROR));
            mSetPwd.setFocusable(true);
            mSetPwd.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showShortText(this, R.string.input_dopwd_error);
            mConPwd.setFocusable(true);
            mConPwd.requestFocus();
            return;
        }
        if (confirmPwd.equals(newPwd) == false) {
            ToastUtils.showShortText(this, R.string.input_pwd_error);
            mConPwd.setFocusable(true);
            mConPwd.requestFocus();
            return;
        }

        // 显示加载框
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // 发送请求
        presenter.resetPassword(mobile, checkCode, MD5.getMD5(confirmPwd).toLowerCase(), 0);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void initView() {
        app = (ApplicationController) this.getApplication();
        // The presenter delivers its replies to handler, so it must exist before any request
        // below.
        presenter = new AccountRequests(app, handler, "UpdatePwdActivity");
        // Long press is turned off and a NoPasteCallback selection callback is installed on the
        // mobile field and on both password fields.
        mRegMobile.setLongClickable(false);
        mRegMobile.setCustomSelectionActionModeCallback(new NoPasteCallback());
        mSetPwd.setLongClickable(false);
        mSetPwd.setCustomSelectionActionModeCallback(new NoPasteCallback());
        mConPwd.setLongClickable(false);
        mConPwd.setCustomSelectionActionModeCallback(new NoPasteCallback());
        resources = app.getResources();
        mTopBar.setActivity(this);
        btnGetcode.setOnClickListener(this);
        upatePwd.setOnClickListener(this);
        image_code.setOnClickListener(this);
        timer = new CodeCountDownTimer(60 * 1000, 1 * 1000);
        // Prefills the mobile field from the saved login name when one exists.
        String loginName = (String) SPUtils.get(app, "loginName", "");
        if (!StringUtils.isEmpty(loginName)) {
            mRegMobile.setText(loginName);
        }
        //获取验证码
        presenter.queryImageCode(1);
    }

}
