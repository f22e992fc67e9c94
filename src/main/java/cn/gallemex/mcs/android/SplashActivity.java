/*
 * Shows a full-screen splash image and routes the user onward once its animation ends. onCreate
 * sets window flags, reads the isFirst and isFirstRead preferences, stores the screen size in
 * Constant and starts the animation. The animation's end calls showAgreement, which either shows
 * the user-agreement dialog or goes straight to gotoNextPage. gotoNextPage opens the guide or the
 * main screen, or, for a returning user with a stored user object, sends an auto-login request
 * whose reply reaches handler as a Message. Each route starts another activity and finishes this
 * one, except the disagree button and the back key, which only finish.
 */
package cn.gallemex.mcs.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.activity.WebViewNoticeActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import manager.AppContext;

import helper.ActionHelper;
import navigation.ActivityNavigator;

import app.dialog.DialogFactory;

import app.account.AccountRequests;

/**
 * 启动时次界面
 */
public class SplashActivity extends PermissionActivity {
    private ApplicationController app;
    private ImageView splashImage;
    private Animation splashAnimation;
    /**
     * Both default to true when the preference is absent, and the agreement dialog appears only
     * while both are still true.
     */
    boolean isFirst, isFirstRead;
    /**
     * Receives the reply to the request sent in autoLogin. what 1 with arg2 equal to 1 continues
     * to the main screen. Any other arg2 clears the stored session and opens the login screen,
     * showing the reply's text or a default message. what 0 records the online action and opens
     * the main screen.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (1 == msg.arg2) {
                        ActivityNavigator.start(SplashActivity.this, MainActivity.class);
                    } else {
                        app.clearUserSession(app.user);
                        if (StringUtils.isEmpty((String) msg.obj)) {
                            ToastUtils.showShortText(app, getString(R.string.autologin_failued));
                        } else {
                            ToastUtils.showShortText(app, (String) msg.obj);
                        }
                        ActivityNavigator.start(SplashActivity.this, LoginRegisterActivity.class);
                    }
                    finish();
                    break;
                case 0:
                    new ActionHelper("用户上线").record();
                    ActivityNavigator.start(SplashActivity.this, MainActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Swaps the default exit transition for the splash_finish animation; it follows
        // super.finish so that it applies to this close.
        super.finish();
        this.overridePendingTransition(0, R.anim.splash_finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //允许内容延伸到刘海区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            CutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }

        // Sticky immersive mode keeps the status and navigation bars hidden, and they reappear
        // only briefly when swiped in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //全屏显示，隐藏状态栏和导航栏，拉出后會显示
            View v = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.splash);
        AppContext.getInstance().setFlags(1528);
        AppContext.getInstance().addActivity(this);
        app = (ApplicationController) this.getApplication();


        isFirst = (boolean) SPUtils.get(this, "isFirst", true) ;
        isFirstRead = (boolean) SPUtils.get(this, "isFirstRead", true) ;

        splashImage = (ImageView) findViewById(R.id.splash_image);

        // The screen size is stored globally in Constant. The image's minimum size comes from the
        // width alone: a 1080-pixel width gives a 540 by 270 minimum.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Constant.screenWidth = metrics.widthPixels;
        Constant.screenHeight = metrics.heightPixels;

        splashImage.setMinimumWidth(Constant.screenWidth / 2);
        splashImage.setMinimumHeight(Constant.screenWidth / 4);

        startSplashAnimation();

        LogUtils.i("MainActivity.class.getName() == " + MainActivity.class.getName());
    }

    @Override
    public void requestPermissionsResult(int code) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeActivity(this);
    }

    /**
     * The result is delivered to handler rather than returned, so the navigation after auto-login
     * happens there.
     */
    public void autoLogin() {
        new AccountRequests(app, handler, 0).queryAccountList("tag", 0);
    }

    /**
     * True only while the agreement dialog is up; the back-key listener checks it before closing
     * the activity.
     */
    private boolean agreementShown = false;

    /**
     * 显示用户协议弹出框
     */
    private void showAgreement() {
        // A user who is not on a first run, or who has already accepted, skips the dialog
        // entirely.
        if (!isFirst ||!isFirstRead){
            gotoNextPage();
            return;
        }
        agreementShown = true;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement, null);
        final TextView tvMsg = dialogView.findViewById(R.id.tvMsg);

        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // 1) 构建可点击的文本
        SpannableStringBuilder spannable = buildAgreementText(getString(R.string.agreement_msg));
        tvMsg.setText(spannable);

        final Dialog dialog = DialogFactory.showCustomDialog(this, dialogView);
        // 不同意：退出APP
        dialogView.findViewById(R.id.btnDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        // 同意：记录已读并进入主页
        dialogView.findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // 记录协议为已读
                agreementShown = false;
                // Writing false here is what stops the dialog from showing on later launches.
                SPUtils.put(SplashActivity.this, "isFirstRead", false);
                gotoNextPage();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes both the dialog and the activity. Other keys return false and get
                // their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && agreementShown) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 构建协议文本
     */
    private SpannableStringBuilder buildAgreementText(String fullText) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
        // The first 《 through the first 》 marks link A, and the last pair marks link B; the +1
        // includes the closing bracket. For "x《A》y《B》" this gives A = 1..4 and B = 5..8. With a
        // single pair, both links cover the same range. Text with no 《 gives a start of -1, which
        // setSpan rejects.
        int startA = fullText.indexOf("《");
        int endA = fullText.indexOf("》") + 1;
        int startB = fullText.lastIndexOf("《");
        int endB = fullText.lastIndexOf("》") + 1;
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebNotice(R.string.regist_mustread, "https://service.example/web/index.html#/regcontent?type=A");
            }
        }, startA, endA, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebNotice(R.string.account_register, "https://service.example/web/index.html#/regcontent?type=B");
            }
        }, startB, endB, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 去掉下划线
        getResources().getColor(R.color.green);
        // These spans cover the same ranges as the clickable ones and draw the bracketed titles in
        // a fixed color with no underline.
        UnderlineSpan underlineA = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#009845"));
                ds.setUnderlineText(false);
            }
        };
        UnderlineSpan underlineB = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#009845"));
                ds.setUnderlineText(false);
            }
        };

        spannable.setSpan(underlineA, startA, endA, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(underlineB, startB, endB, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * 打开web的通知指示界面
     *
     * @param resId 标题文字索引
     * @param url   web界面的网址
     */
    private void openWebNotice(int resId, String url) {
        // A second tap that comes too soon after the first is ignored, so one quick double tap
        // opens only one page.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }

        // These extras are read by WebViewNoticeActivity; the title text is resolved from the
        // given string resource.
        Intent intent = new Intent(this, WebViewNoticeActivity.class);
        intent.putExtra("title", getString(resId));
        intent.putExtra("btnText", "");
        intent.putExtra("activity", 0);
        intent.putExtra("url", url);
        intent.putExtra("showDialog", true);
        startActivity(intent);
    }

    private void gotoNextPage() {
        // A first run goes to the guide. A returning user with a stored user object auto-logs in
        // and leaves navigation to handler. A returning user without one goes straight to the main
        // screen.
        Class<?> cls = MainActivity.class;
        if (!isFirst) {
            User user = app.user;
            if (user != null) {
                // The stored user becomes the global current user before the auto-login request is
                // sent.
                Constant.currentUser = user;
                autoLogin();
                return;
            }
        } else {
            cls = GuideActivity.class;
        }
        ActivityNavigator.start(this, cls);
        finish();

    }

    private void startSplashAnimation() {
        splashImage.setVisibility(View.VISIBLE);
        splashAnimation = AnimationUtils.loadAnimation(this,
                R.anim.splash_load_head);
        splashImage.startAnimation(splashAnimation);
        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The agreement check, and therefore all navigation, starts only after the splash
                // animation finishes.
                showAgreement();
            }
        });
    }
}
