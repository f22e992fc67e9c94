/*
 * Runs a phone-number login that needs an image captcha plus either a password or an SMS code,
 * with the mode picked by a checkbox. Taps reach onClick, which validates the inputs and calls
 * AccountRequests. Replies come back through the shared handler: msg.what says success, failure or
 * request error, and msg.arg1 is read as the request kind, matching the numbers 1 (captcha image),
 * 2 (SMS code) and 0 (login) passed as the last argument of each requester call. The captchaId
 * that arrives with each image is sent with every SMS and login request, so an image must be
 * fetched before either can pass validation. loginMode decides which secret field is shown,
 * checked and sent.
 */
package cn.gallemex.mcs.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.UpdatePwdActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.MD5;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.EditTextWithDel;

import helper.ActionHelper;
import navigation.ActivityNavigator;

import app.dialog.DialogFactory;

import app.callback.NoPasteCallback;

import app.account.AccountRequests;

/**
 * Implements OnClickListener itself, so the single onClick serves the login button, the
 * forgot-password link, the captcha image and the send-code view.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /** 手机号输入框*/
    private EditTextWithDel phoneInput;
    /** 密码输入框*/
    private EditTextWithDel passwordInput;
    /** 短信验证码输入框*/
    private EditTextWithDel smsCodeInput;
    /** 短信验证码获取按钮（当点击发送昂妞是进行 60S 倒计时不可点击，倒计时结束后恢复可点击点击状态）*/
    private TextView sendCodeView;
    /** 图形验证码显示 View，点击刷新*/
    private ImageView captchaImage;
    /** 登录方式 提示文字*/
    private TextView loginModeHint;
    /** 更改登录方式 多选项*/
    private CheckBox loginModeCheck;
    /** 图形验证码*/
    private EditTextWithDel captchaInput;
    /** 短信验证码倒计时*/
    private SmsCountdownTimer countDownTimer;
    /** 登录网络请求类*/
    private AccountRequests loginRequester;
    /** 登录方式 默认为PWD，即密码编辑， SMS 则为短信验证码编辑*/
    private String loginMode = "PWD";
    /**
     * Used as the context for toasts and SPUtils; it is only set in initViews, so it is null
     * before onViewCreated.
     */
    private ApplicationController applicationController;

    /**
     * Each showLoading(true) creates a new dialog, and only the latest one is kept here, so a
     * later dismiss reaches only that one.
     */
    private LoadingDialog loadingDialog;

    /** 图像验证码验证标识*/
    private String captchaId;

    /** 上次登录的用户名*/
    private String loginName;
    /**
     * Every reply first hides the loading dialog, whatever the request kind, including captcha
     * replies that never showed one; the isShowing check in showLoading makes that a no-op.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading(false);
            // A reply that arrives after the screen has gone is dropped.
            if (getActivity() == null) {
                return;
            }
            // what 0 is success, 1 is a failure reported by the server, 2 is a failed or unknown
            // request; other values are ignored after hiding the loader.
            switch (msg.what) {
                // 请求成功
                case 0:
                    switch (msg.arg1) {
                        // 图形验证码
                        case 1:
                            Bundle b = msg.getData();
                            // Missing keys fall back to empty strings: the image then stays
                            // unchanged but captchaId becomes empty, so validateCaptcha rejects
                            // every submit until the image is refreshed.
                            showCaptchaImage(b.getString("base64Image", ""));
                            captchaId = b.getString("imgid", "");
                            break;
                        // 短信验证码已发送
                        case 2:
                            // 启动60秒倒计时
                            if (countDownTimer != null) {
                                // The timer exists only after the send-code view has been tapped,
                                // and it starts only once the server confirms the send, so the
                                // view stays clickable while the request is pending.
                                countDownTimer.start();
                            }
                            if (msg.obj != null) {
                                ToastUtils.showShortText(applicationController, (String) msg.obj);
                            }
                            break;
                        // 登录成功
                        default:
                            // Handles arg1 0, the login tag, and any other unlisted value the same
                            // way.
                            new ActionHelper("用户上线").record();
                            ToastUtils.showShortText(applicationController, (String) msg.obj);
                            ActivityNavigator.start(getActivity(), MainActivity.class);
                            // Finishing the host activity takes the login screen off the back
                            // stack after MainActivity is opened.
                            getActivity().finish();
                            break;
                    }
                    break;
                // 请求失败
                case 1:
                    // 登录失败后重新刷新验证码图片
                    if (msg.arg1 == 0) {
                        captchaId = "";
                        captchaInput.setText("");
                        loginRequester.queryImageCode(1);
                    }
                    // A failure without a message falls back to the generic login-failed string.
                    if (StringUtils.isEmpty((String) msg.obj)) {
                        ToastUtils.showShortText(applicationController, getString(R.string.login_failed));
                        break;
                    }
                    ToastUtils.showShortText(applicationController, (String) msg.obj);
                    break;
                // 接口请求失败/未知错误
                case 2:
                    // Request errors get a modal alert with a single confirm button instead of a
                    // toast.
                    DialogFactory.createAlertDialog(getActivity(), 0, getResources()
                                    .getString(R.string.login_dialog_title),
                            getResources().getString(R.string.login_request_failed),
                            getResources().getString(R.string.dialog_confirm), null, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 验证图形验证码 true - 有效
     */
    private boolean validateCaptcha(String code) {
        // An empty captchaId means no image reply has been stored yet, or it was cleared after a
        // failed login, so the typed code has nothing to be matched against.
        if (StringUtils.isEmpty(captchaId)) {
            ToastUtils.showShortText(applicationController, "请刷新图片验证码");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showShortText(applicationController, getString(R.string.login_captcha_empty));
        } else {
            return true;
        }
        return false;
    }

    /**
     * 验证手机号 true - 有效
     */
    private boolean validatePhone(String phone) {
        // Only emptiness and a minimum length of 11, as measured by StringUtils.strLength, are
        // checked; there is no upper bound or digit check here.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortText(applicationController, R.string.login_phone_empty);
            return false;
        } else if (StringUtils.strLength(phone) < 11) {
            ToastUtils.showShortText(applicationController, R.string.login_phone_invalid);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证密码 true - 有效
     */
    private boolean validatePassword(String pwd) {
        // Length must lie in 6..30 inclusive: a 6-character password passes, 5 or 31 characters
        // are rejected with different messages.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortText(applicationController, R.string.login_password_empty);
            return false;
        } else if (StringUtils.strLength(pwd) < 6) {
            ToastUtils.showShortText(applicationController, R.string.login_password_too_short);
            return false;
        } else if (StringUtils.strLength(pwd) > 30) {
            ToastUtils.showShortText(applicationController, R.string.login_password_too_long);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the requester, the listeners and the prefilled phone
        // number are rebuilt whenever the view is recreated.
        initViews(view);
    }

    /**
     * 初始化登录标签布局
     */
    private void initViews(View view) {
        applicationController = ApplicationController.getInstance();
        // The requester is given the handler so that all its replies arrive in handleMessage.
        loginRequester = new AccountRequests(applicationController, handler, "LoginActivity");

        // 上次登录的用户名
        loginName = (String) SPUtils.get(applicationController, "loginName", "");
        // 登录
        view.findViewById(R.id.login_btn).setOnClickListener(this);
        // 忘记密码
        view.findViewById(R.id.update_pwd).setOnClickListener(this);
        // 图形验证码
        captchaInput = view.findViewById(R.id.captcha_code);
        // 获取短信验证码
        sendCodeView = view.findViewById(R.id.get_code);
        sendCodeView.setOnClickListener(this);
        phoneInput = view.findViewById(R.id.input_phone);
        // 密码
        passwordInput = view.findViewById(R.id.input_pwd);
        // 短信验证码
        smsCodeInput = view.findViewById(R.id.input_code);
        // Long-press and the paste action are blocked on the phone and password fields only; the
        // captcha and SMS code fields keep the default behaviour.
        phoneInput.setLongClickable(false);
        phoneInput.setCustomSelectionActionModeCallback(new NoPasteCallback());
        passwordInput.setLongClickable(false);
        passwordInput.setCustomSelectionActionModeCallback(new NoPasteCallback());
        // 图形显示
        captchaImage = view.findViewById(R.id.captcha_img);
        captchaImage.setOnClickListener(this);
        loginModeCheck = view.findViewById(R.id.check_login_style);
        // 密码 + 验证码/短信验证码 登录方式提示语句
        loginModeHint = view.findViewById(R.id.login_style);
        // 密码 + 验证码/短信验证码 登录方式更改
        loginModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 选择短信验证码登录
                if (isChecked) {
                    loginMode = "SMS";
                    loginModeHint.setText(getString(R.string.login_mode_sms));
                    smsCodeInput.setText("");
                    captchaInput.setText("");
                    passwordInput.setVisibility(View.GONE);
                    smsCodeInput.setVisibility(View.VISIBLE);
                    sendCodeView.setVisibility(View.VISIBLE);
                    loginModeCheck.setText("密码登录");
                } else {
                    // 选择密码登录
                    loginMode = "PWD";
                    loginModeHint.setText(getString(R.string.login_mode_password));
                    passwordInput.setText("");
                    captchaInput.setText("");
                    smsCodeInput.setVisibility(View.GONE);
                    passwordInput.setVisibility(View.VISIBLE);
                    sendCodeView.setVisibility(View.GONE);
                    loginModeCheck.setText("短信验证码登录");
                }
            }
        });
        // A saved login name prefills the phone field; with none, the field stays as inflated.
        if (!StringUtils.isEmpty(loginName)) {
            // 用户上次登录的手机号
            phoneInput.setText(loginName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 进入登录页后即拉取图形验证码数据
        if (StringUtils.isEmpty(captchaId)) {
            loginRequester.queryImageCode(1);
        }
    }

    /** 登录按钮提交操作*/
    private void submitLogin() {
        String phone = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        String captcha = captchaInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        // 判断手机号和用户输入框是否为空
        if (!validatePhone(phone)) {
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
        } else if (!validateCaptcha(captcha)) {
            captchaInput.setFocusable(true);
            captchaInput.requestFocus();
        } else if ("SMS".equals(loginMode) && StringUtils.isEmpty(smsCode)) {
            ToastUtils.showLongText(applicationController, R.string.login_sms_code_empty);
            smsCodeInput.setFocusable(true);
            smsCodeInput.requestFocus();
        } else if ("PWD".equals(loginMode) && !validatePassword(pwd)) {
            passwordInput.setFocusable(true);
            passwordInput.requestFocus();
        } else {
            // Passes the trimmed values, so leading or trailing spaces in a password are dropped
            // before validation and hashing.
            loginWithCredentials(phone, pwd, smsCode);
        }
    }

    /** 请求发送short message code*/
    private void requestSmsCode() {
        String phone = phoneInput.getText().toString().trim();
        String captcha = captchaInput.getText().toString().trim();
        // 提交之前先验证号码
        if (!validatePhone(phone)) {
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
        } else if (!validateCaptcha(captcha)) {
            captchaInput.setFocusable(true);
            captchaInput.requestFocus();
        } else {
            // Tag 2 routes the reply to the handler case that starts the countdown.
            loginRequester.sendSmsAuthCode(phone, captchaId, captcha, 2);
        }
    }

    /** 显示图形验证码*/
    private void showCaptchaImage(String imageStr) {
        if (!StringUtils.isEmpty(imageStr) && captchaImage != null) {
            // decodeByteArray returns null for bytes that are not an image, which leaves the view
            // blank.
            byte[] decode = Base64.decode(imageStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            captchaImage.setImageBitmap(bitmap);
        }
    }

    /** 显示与否 请求加载器*/
    private void showLoading(boolean show) {
        if (show) {
            // No check for a dialog already showing is made here, so a second call replaces the
            // reference held in loadingDialog.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 登录网络请求
     *
     * @param phone  手机号
     * @param pwd  根据登录方式选择的密码信息
     * @param smsCode  根据登录方式选择的短信验证码信息
     */
    public void loginWithCredentials(String phone, String pwd, String smsCode) {
        showLoading(true);
        // Only the secret for the current mode is sent and the other is blanked; in password mode
        // the password goes out as lowercase MD5 hex, and the captcha code is read again from its
        // field.
        if ("SMS".equals(loginMode)) {
            // 使用短信验证码登录
            pwd = "";
        } else {
            // 经过MD5加密后小写传输密码
            pwd = MD5.getMD5(pwd).toLowerCase();
            smsCode = "";
        }
        loginRequester.login(loginMode, phone, pwd, smsCode, captchaId, captchaInput.getText().toString().trim(), 0);
    }

    /** 点击事件*/
    @Override
    public void onClick(View v) {
        // 防止多次点击
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // 1.登录
            case R.id.login_btn:
                submitLogin();
                break;
            // 2. 忘记密码
            case R.id.update_pwd:
                ActivityNavigator.start(getActivity(), UpdatePwdActivity.class);
                break;
            // 3. 图片刷新
            case R.id.captcha_img:
                loginRequester.queryImageCode(1);
                break;
            // 4. 获取短信验证码 60s 限制
            case R.id.get_code:
                // Created lazily on the first tap and then reused; 60000 ms with 1000 ms steps
                // gives about sixty ticks per start.
                if (countDownTimer == null) {
                    countDownTimer = new SmsCountdownTimer(60000, 1000);
                }
                requestSmsCode();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog and cancelling the timer stop later ticks from touching views of a
        // destroyed fragment.
        showLoading(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 验证码发送倒计时
     */
    class SmsCountdownTimer extends CountDownTimer {

        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Restores the send-code view to its clickable label and highlight colour once the
            // countdown ends.
            sendCodeView.setClickable(true);
            sendCodeView.setText(getResources().getString(R.string.login_get_sms_code));
            sendCodeView.setTextColor(getResources().getColor(R.color.highlight_green));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setClickable(false);
            // Integer division truncates, so 59400 ms left reads as 59 seconds, and the view stays
            // unclickable on every tick.
            sendCodeView.setText((millisUntilFinished / 1000) + "秒");
            sendCodeView.setTextColor(getResources().getColor(R.color.code_wait_gray));
        }
    }
}
