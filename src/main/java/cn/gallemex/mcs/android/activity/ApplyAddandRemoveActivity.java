/*
 * Collects a contact name, mobile number and remarks for a service application on one of the
 * user's gas accounts and posts them to the server. The "title" intent extra chooses between a
 * "cancel" mode and an "addanddelete" mode. onCreate reads the account list and starting index
 * from static fields on Constant, sets the title and class value for the mode, and prefills the
 * contact fields from the application's user. The apply button runs submitApply, which validates
 * the fields, checks the selected account's bills in cancel mode, and has ServiceRequester send a
 * form POST. The server reply is parsed into a message for the handler, which closes the loading
 * dialog and reports the outcome.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.error.ErrorMessages;

import app.dialog.DialogFactory;

import app.parser.SimpleResultParser;

@Deprecated
public class ApplyAddandRemoveActivity extends BaseActivity {
    /**
     * Application object; its user supplies the prefilled contact values, and it is the context
     * for the validation toasts.
     */
    private ApplicationController appController;

    @BindView(R.id.et_contact)
    EditText et_contact;

    @BindView(R.id.et_contact_mobile)
    EditText et_contactMobile;

    @BindView(R.id.et_remarks)
    EditText et_remarks;

    @BindView(R.id.headbar)
    HeadBarView mHeadBar;

    @BindView(R.id.topbar)
    TopBarView mTopBar;
    /**
     * Shared list taken from Constant in onCreate; selectedIndex indexes it, so the index must
     * stay within its size.
     */
    private List<AccountBill> accountBills;
    private String accountCode;
    private String contactMobile;
    private String contactName;
    /**
     * Sent as "gasClass". initTitle sets it once: from a string resource in cancel mode, or from
     * the top bar's right-hand text in "addanddelete" mode. Any other title leaves it null.
     */
    private String gasClass;
    private LoadingDialog loadingDialog;
    private String remarks;
    /**
     * Starts at Constant.accountIndex and is replaced whenever the head bar reports another
     * account; both the bill check and accountCode read it.
     */
    private int selectedIndex;
    private ServiceRequester requester;
    /**
     * Mode flag from the "title" intent extra, compared with "cancel" and, ignoring case,
     * "addanddelete".
     */
    private String title;
    private User user;

    /**
     * Receives the result message that SimpleResultParser sends on the main thread. The loading
     * dialog is dismissed first, so it closes on every outcome.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ApplyAddandRemoveActivity.this.loadingDialog != null && ApplyAddandRemoveActivity.this.loadingDialog.isShowing()) {
                ApplyAddandRemoveActivity.this.loadingDialog.dismiss();
            }
            // what 0 is success: the user is told the application was submitted and the screen
            // closes. what 1 shows a failure toast and keeps the form open for another try. Any
            // other value only closes the dialog.
            switch (msg.what) {
                case 0:
                    ToastUtils.showShortText(ApplyAddandRemoveActivity.this.getApplicationContext(), "您的申请已提交成功！");
                    ApplyAddandRemoveActivity.this.finish();
                    break;
                case 1:
                    ToastUtils.showShortText(ApplyAddandRemoveActivity.this.getApplicationContext(), "业务申请失败！");
                    break;
            }
        }
    };

    /**
     * Must run after ButterKnife.bind and after appController is set, since it uses the bound
     * views and the application's user.
     */
    private void initUserInfo() {
        this.mHeadBar.bind(this, Constant.GasType.GAS);
        this.et_contactMobile.setText(this.appController.user.getUsrMobile());
        this.et_contact.setText(this.appController.user.getUsrNickname());
    }

    public void initTitle() {
        this.mTopBar.setActivity(this);
        // Only the exact string "cancel" gets the cancellation title, while "addanddelete" matches
        // in any letter case.
        if (this.title.equals("cancel")) {
            this.mTopBar.setTitle(getString(R.string.apply_cancel_account_title));
            this.gasClass = getString(R.string.apply_cancel_account_type);
        } else if (this.title.equalsIgnoreCase("addanddelete")) {
            this.mTopBar.setTitle(getString(R.string.apply_add_remove_title));
            this.gasClass = this.mTopBar.rightText.getText().toString();
        }
    }

    /**
     * The form values are stored in instance fields because getParams reads them later, when
     * Volley builds the request body.
     */
    public void submitApply() {
        this.contactName = this.et_contact.getText().toString();
        this.contactMobile = this.et_contactMobile.getText().toString();
        this.remarks = this.et_remarks.getText().toString();
        boolean validate = true;
        // Checks run in the order name, mobile, remarks, so only the first empty field is
        // reported; for example, an empty mobile and empty remarks show only the mobile message.
        if (StringUtils.isEmpty(this.contactName)) {
            ToastUtils.showShortText(this.appController, R.string.apply_contact_name_empty);
            validate = false;
        } else if (StringUtils.isEmpty(this.contactMobile)) {
            ToastUtils.showShortText(this.appController, R.string.apply_contact_mobile_empty);
            validate = false;
        } else if (StringUtils.isEmpty(this.remarks)) {
            ToastUtils.showShortText(this.appController, R.string.apply_remarks_empty);
            validate = false;
        }
        if (validate) {
            // A fresh requester is made on each valid submit; it keeps only the context.
            this.requester = new ServiceRequester(this);
            if (this.title.equals("cancel")) {
                // Cancellation is only allowed when no bill is unpaid or in arrears
                boolean enable = true;
                // enable stays true for an account whose detail list is empty, so such an account
                // passes the check.
                Iterator<AccountBillDetail> it = this.accountBills.get(this.selectedIndex).getAbdList().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AccountBillDetail accountBillDetail = it.next();
                    if (accountBillDetail.getPaiedStatus().equals("未付款") || accountBillDetail.getPaiedStatus().equals("欠费")) {
                        enable = false;
                    }
                }
                if (enable) {
                    // Here the request is sent from inside the dialog callback rather than
                    // directly. The return below stops the shared sendRequest at the end of this
                    // block from running as well.
                    DialogFactory.createAlertDialog(this, 0, "温馨提示", getResources().getString(R.string.apply_cancel_account_confirm), "是", new String[]{"否"}, new DialogFactory.DialogCallback() {
                        @Override
                        public void confirm(String message) {
                        }

                        @Override
                        public void cancel() {
                            ApplyAddandRemoveActivity.this.requester.sendRequest();
                        }
                    });
                    return;
                } else {
                    // Blocked case: a long toast is shown and nothing is sent.
                    ToastUtils.showLongText(this.appController, "有未缴费的账单，申请失败！");
                    return;
                }
            }
            // Reached only outside cancel mode.
            this.requester.sendRequest();
        } else {
            // Focus goes to the name field whichever field failed validation.
            this.et_contact.setFocusable(true);
            this.et_contact.requestFocus();
        }
    }

    @OnClick({R.id.btn_apply})
    public void onClickApply(View view) {
        submitApply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView when BaseActivity reports a killed process, so none of the
        // setup below runs.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_apply_add_remove);
        ButterKnife.bind(this);
        this.appController = (ApplicationController) getApplication();
        this.user = this.appController.user;
        // Constant must already hold the account list and index when this screen opens;
        // accountCode is taken from the entry at that index.
        this.accountBills = Constant.accountBills;
        this.selectedIndex = Constant.accountIndex;
        this.title = getIntent().getStringExtra("title");
        this.accountCode = this.accountBills.get(this.selectedIndex).getAccountCode();
        initTitle();
        initUserInfo();
        // Keeps selectedIndex and accountCode in step with the head bar, so the bill check and the
        // posted accountCode refer to the same account.
        this.mHeadBar.setOnSwitchChangeListener(new HeadBarView.OnSwitchChangeListener() {
            @Override
            public void onAccountSelected(int accountIndex) {
                ApplyAddandRemoveActivity.this.selectedIndex = accountIndex;
                ApplyAddandRemoveActivity.this.accountCode = ApplyAddandRemoveActivity.this.accountBills.get(ApplyAddandRemoveActivity.this.selectedIndex).getAccountCode();
            }
        });
    }

    /**
     * Builds and queues the Volley request; the Activity context passed in is used for the loading
     * dialog and the result parser.
     */
    class ServiceRequester {
        Context context;

        public ServiceRequester(Context context) {
            this.context = context;
        }

        public void sendRequest() {
            // Each send puts a new loading dialog in the field; the handler or the error listener
            // closes it.
            ApplyAddandRemoveActivity.this.loadingDialog = new LoadingDialog(this.context);
            ApplyAddandRemoveActivity.this.loadingDialog.show();
            // Method 1 is Volley's POST, so the map from getParams below becomes the form body.
            StringRequest request = new StringRequest(1, "https://gateway.example/MicroCust.WebSuite/mobile/serviceRequest.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // SimpleResultParser turns the reply into a handler message; outerActivity
                    // gives access to the enclosing activity's handler.
                    new SimpleResultParser(ServiceRequester.this.context, response, ServiceRequester.this.outerActivity().handler).handleSimpleResult();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the handler never runs, so the dialog is closed here
                    // and the text from ErrorMessages is shown.
                    ApplyAddandRemoveActivity.this.loadingDialog.cancel();
                    VolleyLog.e("Error: ", error.getMessage());
                    String msg = ErrorMessages.getErrorMessage(error, ApplyAddandRemoveActivity.this.getApplicationContext());
                    ToastUtils.showShortText(ApplyAddandRemoveActivity.this, msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<>();
                    param.put("gasClass", ApplyAddandRemoveActivity.this.gasClass);
                    param.put("accountCode", ApplyAddandRemoveActivity.this.accountCode);
                    param.put("userMobile", ApplyAddandRemoveActivity.this.user.getUsrMobile());
                    param.put("customerName", ApplyAddandRemoveActivity.this.contactName);
                    param.put("customerPhone", ApplyAddandRemoveActivity.this.contactMobile);
                    param.put("orderContent", ApplyAddandRemoveActivity.this.remarks);
                    param.put("customerAddress", "");
                    return param;
                }
            };
            ApplicationController.getInstance().addToRequestQueue(request);
        }

        final ApplyAddandRemoveActivity outerActivity() {
            return ApplyAddandRemoveActivity.this;
        }
    }
}
