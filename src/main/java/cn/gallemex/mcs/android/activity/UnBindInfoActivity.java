/*
 * Shows one bound account, picked from Constant.accountBills by Constant.accountIndex, and lets
 * the user save a remark label for it or unbind it. onCreate binds the views, then innitView
 * copies the selected bill into fields and the screen. Clicks go through onClick to submitRemarks,
 * or through the confirm dialog to unbindAccount. Both send a BindRequest that reports to the one
 * shared handler: what 0 means success and 1 means failure, and arg1 tells the two requests apart.
 * On success the handler opens BindInfoActivity and finishes. After an unbind it first pulls the
 * static account indexes back inside the list sizes.
 */
package cn.gallemex.mcs.android.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.dialog.DialogFactory;

import navigation.ActivityNavigator;

import app.account.BindRequest;

public class UnBindInfoActivity extends BaseWhiteActivity implements View.OnClickListener {
    /**
     * The same tag is given to every BindRequest and to controller.releaseObject in onDestroy.
     */
    private final String tag = "UnBindInfoActivity";
    /**
     * Request codes sent with each request and read back from msg.arg1 in the handler.
     */
    private final int REQ_LABEL = 1;
    private final int REQ_UNBIND = 2;
    @BindView(R.id.fragment_infomation_top) TitleBarView titleBar;
    @BindView(R.id.et_mRemarks) EditText et_mRemarks;
    @BindView(R.id.mUnbind_id_title) TextView mUnbind_idTitle;
    @BindView(R.id.mUnbind_id) TextView mUnbind_id;
    @BindView(R.id.mUnbind_Name) TextView mUnbind_Name;
    @BindView(R.id.mUnbind_Address) TextView mUnbind_Address;
    @BindView(R.id.mUsed_true) RadioButton mUsed_true;
    @BindView(R.id.mUsed_false) RadioButton mUsed_false;
    @BindView(R.id.mRemarks_self) RadioButton mRemarks_self;
    @BindView(R.id.mRemarks_parent) RadioButton mRemarks_parent;
    @BindView(R.id.mRemarks_child) RadioButton mRemarks_child;
    @BindView(R.id.mRemarks_zf) RadioButton mRemarks_zf;
    @BindView(R.id.mCompany) TextView mCompany;
    @BindView(R.id.mBtn_Save) Button nBtn_Save;

    private LoadingDialog loadingDialog;

    private ApplicationController controller;
    private AccountBill accountBill;

    private String companyCode;
    private String usrMobile;
    private String customerId;
    private String accountCode;
    /**
     * Set from the bill in innitView. resetSelection compares it with "gas" and "lpg" to choose
     * which per-class index to adjust.
     */
    private String gasClass;


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every reply, so the loading dialog is dismissed first, whatever the
            // outcome.
            showLoading(false);
            switch (msg.what) {
                case 0:

                    switch (msg.arg1) {
                        case REQ_LABEL:
                            ToastUtils.showShortText(controller, getString(R.string.unbind_success));
                            String customerGroup = (String) msg.obj;
                            // Stores the returned label on the shared bill object and skips an
                            // empty result.
                            if (!StringUtils.isEmpty(customerGroup) && accountBill != null) {
                                accountBill.setCustomerGroup(customerGroup);
                            }
                            break;
                        case REQ_UNBIND:
                            if (msg.obj != null) {
                                ToastUtils.showShortText(controller, (String) msg.obj);
                            }
                            // Keeps the static selection indexes inside the current list sizes
                            // before the list screen opens.
                            resetSelection();
                            break;
                    }
                    //表示可以跳转到 绑定列表界面
                    ActivityNavigator.start(UnBindInfoActivity.this, BindInfoActivity.class);
                    finish();
                    break;
                case 1:
                    // A message object, when present, is shown instead of the per-request failure
                    // text.
                    if (msg.obj != null) {
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    } else {
                        switch (msg.arg1) {
                            case REQ_LABEL:
                                ToastUtils.showShortText(controller, getString(R.string.unbind_fail));
                                break;
                            case REQ_UNBIND:
                                ToastUtils.showShortText(controller, getString(R.string.unbind_label_fail));
                                break;
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Keeps Constant.accountIndex and the per-class index inside their lists. With no accounts,
     * all three indexes go to 0. For gas the check uses naturalGasBills and for lpg it uses
     * lpgBills. Any other class resets all three to 0, even after accountIndex was clamped.
     */
    private void resetSelection() {
        if (Constant.accountBills == null || Constant.accountBills.size() <= 0) {
            Constant.accountIndex = 0;
            Constant.gasAccountIndex = 0;
            Constant.lpgAccountIndex = 0;
            return;
        }
        // Example: accountIndex 3 with two bills left goes to clampIndex(3, 1), which returns 1,
        // the last valid position.
        if (Constant.accountIndex > Constant.accountBills.size() - 1) {
            Constant.accountIndex = clampIndex(Constant.accountIndex, Constant.accountBills
                    .size() - 1);
        }

        if (gasClass.equals("gas")) {
            if (Constant.naturalGasBills == null || Constant.naturalGasBills.size() <= 0) {
                Constant.gasAccountIndex = 0;
                return;
            }
            if (Constant.gasAccountIndex > Constant.naturalGasBills.size() - 1) {
                Constant.gasAccountIndex = clampIndex(Constant.gasAccountIndex, Constant.naturalGasBills
                        .size() - 1);
            }
            return;
        }
        if (gasClass.equals("lpg")) {
            if (Constant.lpgBills == null || Constant.lpgBills.size() <= 0) {
                Constant.lpgAccountIndex = 0;
                return;
            }
            if (Constant.lpgAccountIndex > Constant.lpgBills.size() - 1) {
                Constant.lpgAccountIndex = clampIndex(Constant.lpgAccountIndex, Constant.lpgBills
                        .size() - 1);
            }
            return;
        }
        Constant.accountIndex = 0;
        Constant.gasAccountIndex = 0;
        Constant.lpgAccountIndex = 0;
    }

    /**
     * 解绑此账户
     */
    private void unbindAccount() {
        // Without an account code no request is sent and no dialog is shown.
        if (StringUtils.isEmpty(accountCode)) {
            ToastUtils.showShortText(controller, "账户异常，请重新登陆后再试！");
            return;
        }
        // The handler dismisses this dialog when the reply arrives.
        showLoading(true);
        new BindRequest(handler, controller, tag).unbind(accountCode, REQ_UNBIND);
    }

    /**
     * Expects Constant.accountBills to be non-null and Constant.accountIndex to be in range.
     */
    private void innitView() {
        controller = ApplicationController.getInstance();
        usrMobile = controller.user.getUsrMobile();

        // Throws if the list is null or the index is out of range. The bill is kept in accountBill
        // for the handler and submitRemarks.
        accountBill = Constant.accountBills.get(Constant.accountIndex);
        companyCode = accountBill.getCompanyCode();
        customerId = accountBill.getCustomerId();
        accountCode = accountBill.getAccountCode();
        // Clicks on the title bar's right view are routed to onClick.
        titleBar.rightView.setOnClickListener(this);
        titleBar.setActivity(this);
        gasClass = accountBill.getGasClass();
        // Only the sppc class restyles the screen. The gallemex and shcy classes keep the layout's
        // defaults.
        if (getString(R.string.companyCode_gallemex).equals(gasClass)) {

        } else if (getString(R.string.companyCode_sppc).equals(gasClass)) {

            mCompany.setBackgroundResource(R.drawable.company_sppc);
            nBtn_Save.setBackgroundResource(R.drawable.submit_sppc);
            // For sppc, the caption of the first row shows the address label instead.
            mUnbind_idTitle.setText(getString(R.string.shoping_address));
            ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_text_sppc);
            mRemarks_self.setBackgroundResource(R.drawable.sppc_radiobno);
            mRemarks_self.setTextColor(colorStateList);
            mRemarks_parent.setBackgroundResource(R.drawable.sppc_radiobno);
            mRemarks_parent.setTextColor(colorStateList);

            mRemarks_child.setBackgroundResource(R.drawable.sppc_radiobno);
            mRemarks_child.setTextColor(colorStateList);

            mRemarks_zf.setBackgroundResource(R.drawable.sppc_radiobno);
            mRemarks_zf.setTextColor(colorStateList);
            mUsed_true.setBackgroundResource(R.drawable.sppc_radiobno);
            mUsed_true.setTextColor(colorStateList);
            mUsed_false.setBackgroundResource(R.drawable.sppc_radiobno);
            mUsed_false.setTextColor(colorStateList);

        } else if (getString(R.string.companyCode_shcy).equals(gasClass)) {


        }
        // The company name is looked up from the bill's company code, not from gasClass.
        mCompany.setText(AppUtil.getCompanyName(controller, accountBill.getCompanyCode()));
        mUnbind_id.setText(accountBill.getCustomerId());
        mUnbind_Name.setText(accountBill.getCustomerName());
        mUnbind_Address.setText(accountBill.getCustomerAddress());
        String customerGroup = accountBill.getCustomerGroup();
        et_mRemarks.setText(customerGroup);
        // Checks the radio button whose label matches the saved group. A group that matches none
        // leaves all four unchecked, but it still shows in the text field.
        if (getString(R.string.self).equals(customerGroup)) {
            mRemarks_self.setChecked(true);
        } else if (getString(R.string.parent).equals(customerGroup)) {
            mRemarks_parent.setChecked(true);
        } else if (getString(R.string.child).equals(customerGroup)) {
            mRemarks_child.setChecked(true);
        } else if (getString(R.string.other).equals(customerGroup)) {
            mRemarks_zf.setChecked(true);
        }

    }

    private void submitRemarks() {
        // Reads the code fresh from the bill into a local that shadows the field of the same name.
        String accountCode = accountBill.getAccountCode();
        String remarks = et_mRemarks.getText().toString().trim();
        if (StringUtils.isEmpty(usrMobile) || StringUtils.isEmpty(accountCode)) {
            ToastUtils.showShortText(controller, "账户异常，请重新登陆后再试！");
            return;
        }
        if (StringUtils.isEmpty(remarks)) {
            ToastUtils.showShortText(controller, "备注不能为空！");
            return;
        }
        // An unchanged label sends nothing and goes straight back to the list screen.
        if (remarks.equals(accountBill.getCustomerGroup())) {
            ActivityNavigator.start(this, BindInfoActivity.class);
            finish();
            return;
        }
        showLoading(true);
        // REQ_LABEL is sent with the request so the handler takes the label branch.
        new BindRequest(handler, controller, tag).updateUserInfo(REQ_LABEL,"", "Label", accountCode, remarks);
    }

    /**
     * Showing creates a new dialog each time. Hiding dismisses the dialog only if it is still
     * showing, and always drops the reference, so a second call with false does nothing more.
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
     * Counts down from cursor to the first value not above limit. For cursor and limit both at or
     * above 0, this gives the smaller of the two. Example: cursor 5 and limit 2 step 5, 4, 3, 2
     * and return 2. A negative cursor skips the loop and gives 0.
     */
    private int clampIndex(int cursor, int limit) {
        for (int i = cursor; i >= 0; i--) {
            if (i <= limit) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The four remark buttons copy their label into the text field. The save button and the
        // unbind trigger start requests. Any other id is ignored.
        switch (v.getId()) {
            case R.id.install_unbind:
                showUnbindConfirm();
                break;
            case R.id.mRemarks_self:
                et_mRemarks.setText(getString(R.string.self));
                break;
            case R.id.mRemarks_parent:
                et_mRemarks.setText(getString(R.string.parent));
                break;
            case R.id.mRemarks_child:
                et_mRemarks.setText(getString(R.string.child));
                break;
            case R.id.mRemarks_zf:
                et_mRemarks.setText(getString(R.string.other));
                break;
            case R.id.mBtn_Save:
                submitRemarks();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, no layout is set and innitView is skipped, so the
        // static account list is not read.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_unbind_layout);
        ButterKnife.bind(this);
        innitView();
    }

    @Override
    protected void onDestroy() {
        // controller is null when onCreate returned early, because only innitView sets it.
        if (controller != null) {
            controller.releaseObject(tag);
        }
        // Dismisses a dialog that is still open if the screen closes before a reply arrives.
        showLoading(false);
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Only the confirm button starts the unbind. Cancel just closes the dialog.
     */
    public void showUnbindConfirm() {
        String message = "确认要取消绑定该账户吗？";
        DialogFactory.createAlertDialog(this, 0, "温馨提示", message, "取消",
                new String[]{"确定"}, new DialogFactory.DialogCallback() {

                    @Override
                    public void confirm(String info) {
                        unbindAccount();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

}
