/*
 * Shows the recharge rules and, unless opened with see set to false, lets the user accept them and
 * go on to a purchase screen. The button, which the checkbox enables, calls requestRules: that
 * shows a loading dialog and asks AccountNet for the account list of the given type, and the
 * answer arrives on resultHandler. Message 0 opens VoucherICCenterActivity for type "IC" and
 * VoucherCenterActivity otherwise when Constant.billList has bills; with no bills it offers
 * account binding instead. Message 1 shows an error toast.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.account.AccountNet;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;
import app.dialog.DialogFactory;
import navigation.ActivityNavigator;

import java.util.List;

public class VoucherRuleActivity extends BaseWhiteActivity implements View.OnClickListener {

    private ApplicationController application;
    @BindView(R.id.rule_title_bar)
    TitleBarView mTopBar;
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    @BindView(R.id.btn)
    Button mBtn;
    private LoadingDialog loadingDialog;
    private String type;
    private final String tag = "VoucherRuleActivity";
    /**
     * When the "see" extra is absent this defaults to true, which keeps the checkbox and button
     * visible; false hides both.
     */
    private boolean seeOnly = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_rule);
        ButterKnife.bind(this);
        innitView();
    }


    private void innitView() {
        type = getIntent().getStringExtra("type");
        seeOnly = getIntent().getBooleanExtra("see", true);
        if (!seeOnly) {
            mCheckbox.setVisibility(View.GONE);
            mBtn.setVisibility(View.GONE);
        }
        application = (ApplicationController) getApplication();
        mTopBar.setActivity(this);
        // The button follows the checkbox, so the rules must be accepted before the button can
        // call requestRules.
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mBtn.setEnabled(b);
            }
        });
        TextView view = findViewById(R.id.instruction);
        // The colour span runs from text.length() - 20 to the end, so the instruction string needs
        // at least 20 characters for the start offset to be valid.
        String text = view.getText().toString().trim();
        //获取colors.xml中定义的颜色
        int textColor = getResources().getColor(R.color.blue_2a);
        //创建一个SpannableStringBuilder对象
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //最后20个字符设置前景色
        builder.setSpan(new ForegroundColorSpan(textColor), text.length() - 20, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    private void showLoading(boolean isShow) {
        if (isShow) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Each call shows a new loading dialog, which resultHandler dismisses for any message. The
     * loader is created on first use with resultHandler and 1, then reused for later requests, and
     * type from the intent is passed through to queryAccountList as it is.
     */
    private void requestRules() {
        showLoading(true);
        LogUtils.i("kds","type="+type);
        if (ruleLoader == null) {
            ruleLoader = new AccountNet(this.application, resultHandler, 1);
        }
        ruleLoader.queryAccountList(tag, type, 1);
    }

    /**
     * Handler() binds to the Looper of the constructing thread, which is the main thread for an
     * activity field, so handleMessage may touch views and call finish.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
                case 0:
                    //本地账户数据

                    List<AccountBill> constantBills = Constant.billList;
                    // Case 0 decides only on Constant.billList, not on msg.obj. A null or empty
                    // list leads to the bind prompt.
                    if (constantBills != null && constantBills.size() > 0) {
                        String log="";
                        if ("IC".equals(type)){

                            // For IC, the shared account index is reset to 0 before the center
                            // opens.
                            Constant.accountIndex = 0;
                            ActivityNavigator.start(VoucherRuleActivity.this, VoucherICCenterActivity.class);
                            log="VoucherICCenterActivity";
                        }else {

                            ActivityNavigator.start(VoucherRuleActivity.this, VoucherCenterActivity.class);
                            log="VoucherCenterActivity";
                        }
                        LogUtils.i("kds",log);

                        // The rules screen closes only after a purchase screen has been started.
                        finish();
                    } else {
                        if ("IC".equals(type)) {
                            showUnbindDialog("您还没有绑定IC卡账户");
                        } else {
                            showUnbindDialog("您还没有绑定天然气账户");
                        }
                    }
                    break;
                // msg.obj, when present, is cast to String and shown as the error text. Otherwise
                // a fixed message is shown.
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showShortText(application, (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(application, "数据加载失败哦");
                    }
                    break;
            }


        }
    };

    /**
     * 请求账户列表
     */
    private AccountNet ruleLoader;

    /**
     * Of the two callbacks only cancel() acts: it opens BindInfoActivity and closes this screen.
     * confirm does nothing.
     */
    private void showUnbindDialog(String msg) {
        DialogFactory.createAlertDialog(this, 0, null, msg, getString(R.string.bind_system_account), null, new DialogFactory.DialogCallback() {
            @Override
            public void cancel() {

                ActivityNavigator.start(VoucherRuleActivity.this, BindInfoActivity.class);
                finish();
            }

            @Override
            public void confirm(String value) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog still showing, and passes tag to showLog only when a loader
        // was ever created.
        showLoading(false);
        if (ruleLoader != null) {
            ruleLoader.showLog(tag);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles the accept button and the title back icon; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn:
                requestRules();
                break;
            case R.id.iv_title_back_icon:
                finish();
                break;

        }
    }
}
