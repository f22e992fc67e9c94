/*
 * Queries FJ application states by mobile number and opens FJQuearyAcceptActivity with the
 * results. The number field starts with the account's mobile. submit checks the number format; a
 * number other than the account's needs an SMS code, so the code fields are revealed first. The
 * Send button starts a 60-second resend countdown and requests the SMS through the same
 * GasServiceApi as the query. The Handler then closes the loading dialog and acts on the reply
 * code.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.FJStateBean;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import navigation.ActivityNavigator;

import app.account.GasServiceApi;

import app.callback.NoPasteCallback;

public class FJSearchMobileActivity extends BaseWhiteActivity {
    private String tag = "FJSearchMobileActivity";
    private ApplicationController app;
    private LoadingDialog loadingDialog;

    private EditText mobileInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    /**
     * The timer is created in startCountdown but started only by the send-code button.
     */
    private ResendCountDownTimer countDownTimer;

    private ArrayList<FJStateBean> stateList;

    /**
     * Created lazily and shared by submit and the SMS request, so both replies reach the same
     * Handler.
     */
    private GasServiceApi queryTask;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // A non-empty result gets a header bean inserted at position 0 before the list
                    // screen opens. Example: two records become a list of three, with the header
                    // first. An empty result opens nothing.
                    stateList = (ArrayList<FJStateBean>) msg.obj;
                    if (stateList != null && stateList.size() > 0) {
                        FJStateBean itemBean = new FJStateBean();
                        itemBean.setmHeadHint(getString(R.string.fj_query_search_accept_details));
                        stateList.add(0, itemBean);
                        openQueryList();
                    }
                    break;
                case 1:
                    // Unlike FJQueryIntentionActivity, a failure with no message text shows
                    // nothing.
                    if (msg.obj != null) {
                        ToastUtils.showShortText(app, (String) msg.obj);
                    }
                    break;
                case 2:
                    openApplyResult();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_fj_query_mobile);
        app = ApplicationController.getInstance();
        mobileInput = findViewById(R.id.et_mobile);
        codeInput = findViewById(R.id.et_phone_code);
        sendCodeButton = findViewById(R.id.bt_validate);
        // Pre-filling the account's own number lets the user submit without an SMS code.
        mobileInput.setText(app.user.getUsrMobile());
        mobileInput.setLongClickable(false);
        // Long-press and the selection action callback are both blocked so text cannot be pasted
        // into the number field.
        mobileInput.setCustomSelectionActionModeCallback(new NoPasteCallback());
        TitleBarView titleBar = findViewById(R.id.iv_topbar);
        titleBar.setActivity(this);
    }

    private void submit() {
        String mobile = mobileInput.getText().toString();
        String code = codeInput.getText().toString();
        // A badly formatted number stops here, before any dialog or request.
        if (!StringUtils.isMobileNo2(mobile)) {
            ToastUtils.showShortText(app, getString(R.string.phone_format_error));
            return;
        }
        // Example: if the user changes the number and leaves the code empty, the first submit only
        // reveals the code fields and returns. A later submit with a code sends the query.
        if (!mobile.equals(app.user.getUsrMobile()) && StringUtils.isEmpty(code)) {
            startCountdown();
            return;
        }
        if (StringUtils.isEmpty(code)) {
            // An empty code is normalised to "" before being sent.
            code = "";
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        if (queryTask == null) {
            queryTask = new GasServiceApi(handler, app, tag, 0);
        }
        // The query sends the account's own code and the typed mobile number. A
        // missing code is sent as "".
        queryTask.queryProjectStatusByMobile(app.user.getUsrCode(), mobile, code);
    }

    /**
     * Only reveals the hint and code fields and creates the timer; the countdown itself starts
     * when the code is requested.
     */
    private void startCountdown() {
        findViewById(R.id.et_mobile_hint).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_phone_code).setVisibility(View.VISIBLE);
        // Runs for 60000 ms and ticks once per second.
        countDownTimer = new ResendCountDownTimer(1000 * 60, 1000);
    }

    private void openQueryList() {
        ActivityNavigator.startWithExtra(this, FJQuearyAcceptActivity.class, "list", stateList);
    }

    private void openApplyResult() {
        Intent intent = new Intent(this, ApplyResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("id", R.drawable.icon_state_submit);
        intent.putExtra("title", getString(R.string.fj_select_accept_apply));
        intent.putExtra("result", getString(R.string.fj_apply_result_info));
        intent.putExtra("hint", getString(R.string.fj_query_process));
        intent.putExtra("btn", getString(R.string.return_home));
        startActivity(intent);
        finish();
    }

    /**
     * This method is public but not registered as a listener in this class.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_validate:
                // countDownTimer is assigned only in startCountdown, so this branch relies on the
                // code fields having been revealed first.
                countDownTimer.start();
                ToastUtils.ShowCenterTotast(getString(R.string.fj_send_code), app);
                if (queryTask == null) {
                    queryTask = new GasServiceApi(handler, app, tag, 0);
                }
                // The SMS goes to whatever number is in the field at the time of the click, which
                // may differ from the number submitted later.
                queryTask.sendSmsCode(mobileInput.getText().toString());
                break;
            case R.id.bt_submit:
                submit();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            app.releaseObject(tag);
        }
        // Cancelling stops ticks that would otherwise update the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * An inner class so it can reach sendCodeButton and the resources of the enclosing activity.
     */
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again and shows the resend
            // text in the theme colour.
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(app.getResources().getString(R.string.resend));
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_theme));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            // Integer division truncates, so 59400 ms left shows 59. The button stays unclickable
            // while it counts down.
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");// 秒
            sendCodeButton.setTextColor(getResources().getColor(R.color.default_text_color_4));
        }

    }
}
