/*
 * Invoice home screen that routes taps to the issued and not-issued invoice lists, invoice filling
 * and QR scanning. checkLoginAndGo sends users with no login to login and users with no type-1
 * account bills to bind info. When the session is inactive, it first queries accounts through
 * AccountRequests; the reply arrives through a weakly held handler in handleResult, which then
 * navigates. A scan result comes back as an InvoiceBeen whose numberA picks the next screen or
 * message.
 */
package cn.gallemex.mcs.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.gallemex.mcs.android.BaseTwoActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;

import navigation.ActivityNavigator;

import java.lang.ref.WeakReference;

import app.account.AccountRequests;

public class InvoiceActivity extends BaseTwoActivity {
    private final String tag = "InvoiceActivity";
    private ApplicationController app;
    /**
     * Passed as the invoice type to AccountRequests; handleResult compares msg.arg1 with typeOn to
     * pick the target screen.
     */
    private final int typeOn = 1, typeNo = 2;

    private LoadingDialog loadingDialog;


    /**
     * Holds the activity only weakly, so a pending reply does not keep a destroyed screen alive;
     * messages that arrive after the activity has been collected are dropped.
     */
    private static class InvoiceWeakHandler extends Handler {

        WeakReference<InvoiceActivity> activityRef;

        public InvoiceWeakHandler(InvoiceActivity activity) {
            activityRef = new WeakReference<InvoiceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().handleResult(msg);
            }
        }

    }

    private InvoiceWeakHandler handler = new InvoiceWeakHandler(this);


    /**
     * Pushes the title bar below the status bar; the cast requires ll_title's parent to be a
     * LinearLayout.
     */
    private void innitView() {
        app = ApplicationController.getInstance();

        RelativeLayout ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ll_title.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        ll_title.setLayoutParams(layoutParams);
    }


    /**
     * 绑定信息
     */
    private void openBindInfo(String strCode){
        ActivityNavigator.start(this, BindInfoActivity.class);
    }


    /**
     * 扫一扫，查看发票
     */
    private void openCapture(){
        // Flag 5 and request code 5 pair with the requestCode check in onActivityResult.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("flag", 5);
        intent.putExtra("title", getString(R.string.title_invoice_get));
        startActivityForResult(intent, 5);
    }

    /**
     * 请求用户开具发票信息
     *
     * @param user        用户
     * @param invoiceType 发票类型
     */
    private void requestInvoiceCheck(User user, int invoiceType) {
        // The dialog shown here is dismissed in handleResult when the reply arrives.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        AccountRequests requests = new AccountRequests(app, handler,
                invoiceType);
        requests.queryAccountList("InvoiceActivity", invoiceType);
    }


    /**
     * 回调方法
     *
     * @param msg 消息
     */
    private void handleResult(Message msg) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        switch (msg.what) {
            // 成功
            case 0:

                //开票信息
                if (!app.hasAccountBills(1)) {
                    openBindInfo("gas");

                } else {
                    // Any arg1 other than typeOn opens InvoiceNoActivity.
                    if (msg.arg1 == typeOn) {
                        ActivityNavigator.start(this, InvoiceOnActivity.class);
                    } else {
                        ActivityNavigator.start(this, InvoiceNoActivity.class);
                    }
                }

                break;

            // 失败
            case 1:

                // Prefers the server's message from msg.obj, falling back to the
                // invoice_query_failed string.
                if (msg.obj != null) {
                    ToastUtils.showLongText(app,
                            (String) msg.obj);
                } else {
                    ToastUtils.showLongText(app, getString(R.string.invoice_query_failed));
                }
                break;
        }
    }

    /**
     * 检查跳转
     *
     * @param cls  跳转的类
     * @param flag 发票类型
     */
    private void checkLoginAndGo(Class<?> cls, int flag) {
        // Example: a logged-in user with an active session and bills opens cls directly; with an
        // inactive session, navigation is deferred to handleResult after the query; with no user,
        // cls is replaced by the login screen.
        User user = app.user;
        if (user == null) {
            cls = LoginRegisterActivity.class;
        } else {
            boolean active = ApplicationController.getInstance()
                    .isSessionActive();
            if (!active) {
                requestInvoiceCheck(app.user, flag);
                return;
            }
            if (!app.hasAccountBills(1)) {
                openBindInfo("gas");
                return;
            }
        }
        ActivityNavigator.start(this, cls);
    }

    /**
     * 获取扫一扫的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is handled, and its data intent must carry a serializable
        // "result".
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                InvoiceBeen been = (InvoiceBeen) data.getExtras()
                        .getSerializable("result");
                Intent intent;
                if (been == null) {
                    ToastUtils.showLongText(app , getString(R.string.coder_failure));
                    //跳转
                    ActivityNavigator.start(this, InvoiceFillInActivity.class);
                } else {
                    //跳转
                    int numberA = been.getNumberA();
                    // numberA 0 or -3 opens InvoiceOpenActivity, and 1 opens the detail screen
                    // after the coder_repetition message. 2 and 3, -1 and -2 only show their
                    // messages, while a null bean or any other value shows coder_failure and opens
                    // manual fill-in.
                    if (numberA == 0 || numberA == -3) {
                        intent = new Intent(this, InvoiceOpenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("invoiceBeen", been);
                        startActivity(intent);

                    } else if (numberA == 1) {
                        ToastUtils.showLongText(app, getString(R.string.coder_repetition));
                        intent = new Intent(this,InvoiceDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("invoiceBeen",been);
                        startActivity(intent);
                    } else if (numberA == 2 || numberA == 3) {
                        ToastUtils.showLongText(app, getString(R.string.qr_invoice_error));
                    } else if(numberA == -1){
                        ToastUtils.showLongText(app, getString(R.string.invoice_scan_not_own));
                    } else if(numberA == -2){
                        ToastUtils.showLongText(app, getString(R.string.coder_post_failure));
                    } else {
                        ToastUtils.showLongText(app , getString(R.string.coder_failure));
                        //跳转
                        ActivityNavigator.start(this, InvoiceFillInActivity.class);
                    }

                }

            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止闪退
        if(isProcessKilled()) return;
        setContentView(R.layout.activity_invoice);

        innitView();

    }

    public void onClick(View pos) {

        switch (pos.getId()) {

            case R.id.ll_back:

                finish();
                break;

            case R.id.cv_icon_invoice_on:
                checkLoginAndGo(InvoiceOnActivity.class, typeOn);
                break;

            case R.id.cv_icon_invoice_no:
                checkLoginAndGo(InvoiceNoActivity.class, typeNo);
                break;

            case R.id.ll_invoicing:
                // Unlike the invoice cards, filling in an invoice checks only login, not the
                // session or account bills.
                User user = app.user;
                if (user == null) {
                    ActivityNavigator.start(this, LoginRegisterActivity.class);
                } else {
                    ActivityNavigator.start(this, InvoiceFillInActivity.class);
                }
                break;

            case R.id.ll_scan_code:
                openCapture();
                break;

            default:
                break;
        }
    }
}
