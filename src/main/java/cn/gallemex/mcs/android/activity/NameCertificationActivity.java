/*
 * Shows the user's real-name certification status and drives the flow that certifies them. On open
 * it uses the info cached on ApplicationController, or asks BusinessNet for it. Replies arrive on
 * ActivityHandler and are routed to handleMessage, which fills the labels through refreshView.
 * Tapping the photo button asks for permission, then RealNameFetcher runs the identity scan and
 * its order number goes to AuthRequester. A certified result is submitted back through
 * BusinessNet, and a success reply re-fetches the info and shows a dialog. appController and
 * handler are set in innitView and must exist before any request is made.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseTwoActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.lang.ref.WeakReference;

import navigation.ActivityNavigator;

import app.dialog.DialogFactory;

import app.account.BusinessNet;

import certification.AuthRequester;
import certification.RealNameFetcher;

/**
 * 实名认证
 */

public class NameCertificationActivity extends BaseTwoActivity implements View.OnClickListener {
    /**
     * These four labels are filled by ButterKnife.bind in onCreate and are written only by
     * refreshView.
     */
    @BindView(R.id.name_text)
    TextView mTV_Name;

    @BindView(R.id.name_real_text)
    TextView mTV_Name_Real;

    @BindView(R.id.id_number_text)
    TextView mTV_ID_Numb;

    @BindView(R.id.name_status_text)
    TextView mTV_Named;

    private ApplicationController appController;
    private ActivityHandler handler;
    private RealNameFetcher realNameFetcher;
    private AuthRequester authRequester;
    /**
     * Certification info shown on screen; null means not certified, and once loaded it mirrors
     * appController.userIdMsg.
     */
    private UserIDMsgBeen userIdMsg;
    /**
     * The current loading dialog, or null when none is shown.
     */
    private LoadingDialog loadingDialog;

    /**
     * Fills the four labels from userIdMsg: real values when it is set, otherwise placeholder
     * texts and a fixed mask in place of the ID number.
     */
    private void refreshView() {
        if (userIdMsg != null) {//已认证
            mTV_Name.setText(userIdMsg.getName());
            mTV_ID_Numb.setText(userIdMsg.getIdNum());
            mTV_Name_Real.setText(getString(R.string.real_name));
            mTV_Named.setText(getString(R.string.name_real_hint));
        } else {//未认证
            mTV_Name.setText(getString(R.string.not_named));
            mTV_ID_Numb.setText("******************");
            mTV_Name_Real.setText(getString(R.string.forbidden));
            mTV_Named.setText(getString(R.string.name_real_not_hint));
        }
    }

    /**
     * Passing true always builds a new dialog. Passing false dismisses it only if it is still
     * showing, then drops the reference, so repeated hides do nothing.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Needs a logged-in user and otherwise opens the login screen instead. The argument 1 matches
     * the arg1 flag that handleMessage treats as the info reply to store and display.
     */
    private void requestCertify() {
        if (appController.user != null) {
            showLoading(true);
            BusinessNet business = new BusinessNet(appController, handler, "NameCertificationActivity");
            business.requestUserIdMsg(1);
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    /**
     * Confirm starts the identity scan again; cancel just closes the dialog.
     */
    private void showNotFoundDialog() {
        DialogFactory.createAlertDialog(NameCertificationActivity.this, 0,
                getString(R.string.user_data_load_fail), "未查到实名信息，请做身份认证", getString(R.string.cancel),
                new String[]{getString(R.string.confirm)}, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String entryString) {
                        startIdentityScan();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void showSuccessDialog() {
        DialogFactory.createAlertDialog(
                NameCertificationActivity.this,
                0,
                "认证成功！",
                "",
                getString(R.string.confirm),
                null,
                null);
    }

    /**
     * The requester is created only on the first call that carries a non-empty order number, and
     * is reused after that; once it exists, request runs on every call. A certified callback with
     * an order number submits it with flag 2, which handleMessage treats as success. Otherwise any
     * non-empty message is shown as a toast.
     */
    private void requestAuthOrder(String orderNo) {
        if (!StringUtils.isEmpty(orderNo) && authRequester == null) {
            authRequester = new AuthRequester(NameCertificationActivity.this, "NameCertificationActivity", new RealNameFetcher.Callback() {
                @Override
                public void onResult(boolean isCertified, String resultMsg, String orderNo) {
                    LogUtils.i("resultMsg = " + resultMsg + "orderNo = " + orderNo);
                    if (isCertified && !StringUtils.isEmpty(orderNo)) {
                        showLoading(true);
                        BusinessNet business = new BusinessNet(appController, handler, "NameCertificationActivity");
                        business.submitOrderNo(orderNo, 2);
                    } else if (!StringUtils.isEmpty(resultMsg)) {
                        ToastUtils.showLongText(appController, resultMsg);
                    }
                }
            });
        }
        if (authRequester != null) {
            authRequester.request(orderNo);
        }
    }

    /**
     * Quick repeated calls are ignored. The fetcher is built once and reused. Only a certified
     * result forwards its order number to requestAuthOrder; other results are dropped without
     * feedback.
     */
    private void startIdentityScan() {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (realNameFetcher == null) {//身份认证
            realNameFetcher = new RealNameFetcher(NameCertificationActivity.this, "NameCertificationActivity", new RealNameFetcher.Callback() {
                @Override
                public void onResult(boolean isCertified, String resultMsg, String orderNo) {
                    if (isCertified) {
                        requestAuthOrder(orderNo);
                    }
                }
            });
        }
        realNameFetcher.fetch();
    }

    /**
     * Holds the activity weakly so pending messages do not keep a finished activity in memory;
     * once the activity has been collected, messages are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<NameCertificationActivity> activityRef;

        private ActivityHandler(NameCertificationActivity activity) {
            this.activityRef = new WeakReference<NameCertificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * Every reply first hides the loading dialog. In what, -1 means no info was found, 0 is
     * success with arg1 telling which request it answers, and 1 carries an optional error text to
     * toast.
     */
    private void handleMessage(Message msg) {
        showLoading(false);
        switch (msg.what) {
            case -1://未查到实名信息
                showNotFoundDialog();
                break;
            case 0:
                int flag = msg.arg1;
                if (flag == 1) {
                    // Stores the info both locally and on the shared controller, so loadUserInfo
                    // can reuse it without a request next time.
                    userIdMsg = appController.userIdMsg = (UserIDMsgBeen) msg.obj;
                    refreshView();
                } else if (flag == 2) {//验证成功
                    // Re-fetches the now-certified info, so the labels update when that reply
                    // arrives; the success dialog is shown at once.
                    requestCertify();
                    showSuccessDialog();
                }
                break;
            case 1:
                if (msg.obj != null)
                    ToastUtils.showShortText(appController, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Sets appController and handler, which requestCertify and loadUserInfo depend on. The title
     * bar is pushed down by the status bar height.
     */
    private void innitView() {
        appController = ApplicationController.getInstance();
        handler = new ActivityHandler(this);
        findViewById(R.id.real_iv_go).setOnClickListener(this);
        findViewById(R.id.take_photo_img).setOnClickListener(this);
        findViewById(R.id.go_back).setOnClickListener(this);
        LinearLayout titleView = (LinearLayout) findViewById(R.id.title_view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        lp.setMargins(0, getStatusBarHeight(), 0, 0);
        titleView.setLayoutParams(lp);
    }

    /**
     * With info on hand it opens the detail screen; otherwise it tries to load the info, which may
     * lead to the login screen.
     */
    private void openRealNameInfo() {
        if (userIdMsg != null) {
            ActivityNavigator.start(this, RealNameMsgActivity.class);
        } else {
            requestCertify();
        }
    }

    /**
     * Uses the controller's cached info when present, which avoids a network request.
     */
    private void loadUserInfo() {
        userIdMsg = appController.userIdMsg;
        if (userIdMsg == null) {
            requestCertify();
        } else {
            refreshView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back://返回
                finish();
                break;
            case R.id.real_iv_go:
                openRealNameInfo();
                break;
            case R.id.take_photo_img:
                // Asks for permission with request code 2; the outcome arrives in
                // requestPermissionsSuccess, requestPermissionsFail or requestPermissionsHand
                // below.
                getmPermissionHelper().requestPermissions(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout is inflated, so no view or field is set up in this case.
        if (isProcessKilled())
            return;

        setContentView(R.layout.activity_certification);
        ButterKnife.bind(this);
        innitView();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an early return from onCreate before innitView ran. The release
        // uses the same tag that was passed to BusinessNet, AuthRequester and RealNameFetcher.
        if (appController != null)
            appController.releaseObject("NameCertificationActivity");
        super.onDestroy();
    }

    @Override
    public void requestPermissionsFail(int readCode) {
        getmPermissionHelper().requestPermissionsFail("相机权限是必需的，否则无法做实名认证，影响你正常使用");
    }

    @Override
    public void requestPermissionsHand(int readCode) {
        getmPermissionHelper().requestPermissionsHand();
    }

    @Override
    public void requestPermissionsSuccess(int readCode) {
        // Once permission is granted, the photo button reaches startIdentityScan through here.
        startIdentityScan();
    }

}
