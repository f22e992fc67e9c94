/*
 * Collects a contact name, mobile number and remarks and posts them as a service request for the
 * selected gas account. The account code starts from the globally stored bill list and index, and
 * the head bar's account switch replaces it. On submit, the fields are checked for emptiness, a
 * loading dialog is shown and a form POST is queued. A success response goes through
 * SimpleResultParser into the activity's handler, while a network error is reported directly. Both
 * paths dismiss the loading dialog.
 */
package cn.gallemex.mcs.android.activity;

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
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.parser.SimpleResultParser;

import navigation.ActivityNavigator;
import app.error.ErrorMessages;

public class ApplyJuminAnjianActivity extends BaseActivity {

    @BindView(R.id.mHeadBar)
    HeadBarView mHeadBar;

    @BindView(R.id.mTopBar)
    TopBarView mTopBar;

    @BindView(R.id.et_contact)
    EditText et_contact;

    @BindView(R.id.et_contactMobile)
    EditText et_contactMobile;

    @BindView(R.id.et_remarks)
    EditText et_remarks;

    private User     user;
    private String   customerName;
    private String   customerPhone;
    private String   orderContent;
    /**
     * Receives the outcome posted by SimpleResultParser. It always dismisses the loading dialog
     * first. Code 0 shows success, opens MainActivity and closes this screen; code 1 shows a
     * failure toast. Any other code only dismisses the dialog.
     */
    private Handler  handler = new Handler() {
                                 @Override
                                 public void handleMessage(Message msg) {
                                     super.handleMessage(msg);
                                     if (loadingDialog != null
                                             && loadingDialog.isShowing()) {
                                         loadingDialog.dismiss();
                                     }
                                     switch (msg.what) {
                                         case 0:
                                             ToastUtils.showShortText(
                                                     getApplicationContext(),
                                                     "您的申请已提交成功！");

                                             ActivityNavigator.start(ApplyJuminAnjianActivity.this,
                                                     MainActivity.class);

                                             finish();
                                             break;
                                         case 1:
                                             ToastUtils.showShortText(
                                                     getApplicationContext(), "业务申请失败！");
                                             break;
                                     }
                                 }

                             };
    private ApplicationController appController;

    /**
     * Created by SubmitRequest and shared with the handler and the error listener, which both
     * close it when the request ends.
     */
    private LoadingDialog loadingDialog;
    private int           selectedIndex;
    private List<AccountBill> accountBills;
    private String   accountCode;

    @OnClick(R.id.btn_apply)
    public void onClickApply(View v) {
        this.submit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_juminanjian);
        ButterKnife.bind(this);

        appController = (ApplicationController) getApplication();
        user = appController.user;
        accountBills = Constant.accountBills;
        selectedIndex = Constant.accountIndex;
        // Requires Constant.accountBills to hold an entry at Constant.accountIndex; the matching
        // account code is the default sent with the request.
        accountCode = accountBills.get(selectedIndex).getAccountCode();

        initTopBar();
        initHeadBar();

        // A selection in the head bar overwrites accountCode. getParams reads the field when the
        // request is built, so the last selection before submitting is the one sent.
        mHeadBar.setOnSwitchChangeListener(
                new HeadBarView.OnSwitchChangeListener() {

                    @Override
                    public void onAccountSelected(int position) {
                        accountCode = accountBills.get(position)
                                .getAccountCode();
                    }
                });
    }

    private void initHeadBar() {
        mHeadBar.bind(this, Constant.GasType.GAS);
    }

    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.title_juminanjian));
    }

    /**
     * Validation runs on the UI thread before any request is made. Each check stops at the first
     * empty value, shows its tip and returns without sending.
     */
    public void submit() {
        // The mobile field is overwritten with the logged-in user's mobile before it is read. The
        // phone check below therefore fails only if that stored number produces empty text.
        et_contactMobile.setText(appController.user.getUsrMobile());
        // These values are kept in fields because getParams reads them later, when Volley builds
        // the request body.
        customerName = et_contact.getText().toString();
        customerPhone = et_contactMobile.getText().toString();
        orderContent = et_remarks.getText().toString();
        if (StringUtils.isEmpty(customerName)) {
            ToastUtils.showShortText(this, R.string.userName_tip);

            et_contact.setFocusable(true);
            et_contact.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(customerPhone)) {
            ToastUtils.showShortText(this, R.string.phone_tip);

            et_contact.setFocusable(true);
            et_contact.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(orderContent)) {
            ToastUtils.showShortText(this, R.string.address_tip);

            et_contact.setFocusable(true);
            et_contact.requestFocus();
            return;
        }

        // The constructor shows the loading dialog, and sendRequest then queues the request, so
        // the dialog is up before any response can arrive.
        new SubmitRequest(this).sendRequest();

    }

    /**
     * One-shot helper for a single submission. The constructor opens the loading dialog, and
     * sendRequest sends the POST; each submit creates a new one.
     */
    class SubmitRequest {
        Context context;

        public SubmitRequest(Context context) {
            this.context = context;
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }

        public void sendRequest() {
            StringRequest submitRequest = new StringRequest(
                    Request.Method.POST,
                    "https://service.example/WebSuite/mobile/serviceRequest.action",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Success responses are handed to the parser along with the activity's
                            // handler, which does the dialog dismissal and the success or failure
                            // reaction.
                            SimpleResultParser parser = new SimpleResultParser(
                                    context, response, handler);
                            parser.handleSimpleResult();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error path bypasses the handler, so it closes the dialog itself,
                            // then shows the text ErrorMessages derives from the Volley error.
                            VolleyLog.e("Error: ", error.getMessage());
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            String error_message = ErrorMessages.getErrorMessage(
                                    error, getApplicationContext());
                            ToastUtils.showShortText(
                                    ApplyJuminAnjianActivity.this,
                                    error_message);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    // Form fields for the POST. gasClass comes from a string resource, accountCode
                    // reflects the latest account selection, and userMobile comes from the user
                    // loaded in onCreate. customerAddress is always sent empty.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("gasClass",
                            context.getResources().getString(R.string.order_type));
                    params.put("accountCode", accountCode);
                    params.put("userMobile", user.getUsrMobile());
                    params.put("customerName", customerName);
                    params.put("customerPhone", customerPhone);
                    params.put("orderContent", orderContent);
                    params.put("customerAddress", "");
                    return params;
                }

            };
            // Adding request to request queue
            ApplicationController.getInstance().addToRequestQueue(
                    submitRequest);
        }

    }

    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, then logs the press.
        super.onBackPressed();
        LogUtils.i("ApplyJuminAnjianActivity", "按下了onBackPressed()");
    }
}
