/*
 * Shows the account selected from the global Constant.accountBills list and checks whether it may
 * apply for the location change. On submit, it copies the account's data into the shared
 * JMStateBeen and moves the flow to index 1. Creating the view queries the account at
 * Constant.accountIndex; the query result is displayed by showBill, which starts a validation, and
 * the validation result sets the verified flag and the hint. Both requests report through the same
 * Handler via HintMessageDispatcher, with arg1 telling a query from a check. Picking another
 * account in AccountListDialog updates the global index and repeats this chain.
 */
package cn.gallemex.mcs.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.callback.IndexListener;
import app.dialog.AccountListDialog;
import app.hint.HintMessageDispatcher;
import helper.ActionHelper;
import navigation.ActivityNavigator;

/**
 * 用气变更流程-> 用气位置变更登记选择用户信息
 */
public class ApplayMoveFragmentOne extends BaseFragment implements View.OnClickListener, AccountListDialog.OnGasTypeChangeListener {
    private ApplicationController appController;

    private IndexListener stepController;

    private HintMessageDispatcher accountService;

    private JMStateBeen state;

    private TextView customerIdView;
    private TextView customerNameView;
    private TextView customerAddressView;
    private TextView companyNameView;
    private TextView hintView;
    /**
     * Status text from the last check; submit compares it with the pay-for-gas string to decide
     * whether to redirect to bill payment.
     */
    private String hint;

    /**
     * Set through setParams and sent only with validateAccount.
     */
    private String accountType;// 账户类型

    private LoadingDialog loadingDialog;

    private AccountListDialog accountDialog;// 账户切换对话框

    /**
     * Result of the last successful query; set to null when a new query starts, so check results
     * for an earlier account no longer match.
     */
    private AccountBill selectedBill;
    private final String TAG = "ApplayMoveFragmentOne";
    /**
     * 验证结果是否通过
     */
    private boolean verified = false;

    /**
     * arg1 values that tell a query result from a validation result, for both success and failure
     * messages.
     */
    private final int TYPE_QUERY = 1;
    private final int TYPE_CHECK = 2;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 设置标记
            verified = false;
            // Every message clears verified first, so it stays true only after a matching check
            // with isCheckedOK true. A query success or any failure always leaves it false.
            switch (msg.what) {
                case 0:
                    // 查询成功
                    if (msg.arg1 == TYPE_QUERY) {
                        selectedBill = (AccountBill) msg.obj;
                        if (null != selectedBill)
                            showBill(selectedBill);
                    } else {
                        // 检测结果
                        Bundle bundle = msg.getData();
                        // Results apply only when their customerId matches the selected bill, so a
                        // late check for a previously shown account is dropped. The loading dialog
                        // opened by the query is hidden only here or on failure.
                        if (null != bundle && null != selectedBill && selectedBill.getCustomerId().equals(bundle.get("customerId"))) {
                            setLoading(false);
                            hint = bundle.containsKey("hintStr") ? bundle.getString("hintStr") : "";
                            hintView.setText(hint);
                            if (bundle.containsKey("isCheckedOK")) {
                                verified = bundle.getBoolean("isCheckedOK");
                            }
                        }
                    }

                    break;
                case 1:
                    setLoading(false);
                    hintView.setText("");
                    if (null != msg.obj) {
                        ToastUtils.showLongText(appController, (String) msg.obj);
                    } else {
                        // arg1 tells which request failed.
                        ToastUtils.showLongText(appController, msg.arg1 == TYPE_QUERY ? "查询账户失败" : "账户检测失败");
                    }
                    break;
            }
        }

    };

    /**
     * 根据bill 显示用户基本信息
     */
    private void showBill(AccountBill bill) {
        // Clears the previous check's flag and hint before showing the new account, so submit
        // cannot pass on an older result; the validation it starts answers through the Handler
        // with TYPE_CHECK.
        if (null == bill) return;
        verified = false;
        hint = "";
        appController.releaseObject(TAG);
        customerIdView.setText(bill.getCustomerId());
        customerNameView.setText(bill.getCustomerName());
        companyNameView.setText(AppUtil.getCompanyFromCode(appController, bill.getCompanyCode()));
        customerAddressView.setText(bill.getCustomerAddress());
        // 开始检测
        accountService.validateAccount(bill.getCustomerId(), accountType, TYPE_CHECK, TAG);
    }

    /**
     * index must be within Constant.accountBills. Nothing happens when the list is null or empty.
     */
    private void queryAccount(int index) {
        if (null != Constant.accountBills && Constant.accountBills.size() > 0) {
            setLoading(true);
            // 清空,默认验证未通过
            this.selectedBill = null;
            // Uses the entry's own account code for the query, not the accountType field; the
            // index is sent along with the request.
            String accountType = Constant.accountBills.get(index).getAccountCode();
            accountService.request(accountType, Constant.accountBills.get(index).getCustomerId(),
                    TYPE_QUERY, index, TAG);
        }
    }

    private void submit() {
        // A hint equal to the pay-for-gas text leads to the bill payment screen and closes this
        // activity. This check runs before verified is tested, so it applies even to an account
        // that failed validation.
        if (getString(R.string.pay_for_gas).equals(hint)) {
            new ActionHelper("缴费服务").record();
            ActivityNavigator.start(getActivity(),
                    MicroPayBillActivity.class);
            getActivity().finish();
            return;
        }
        if (!verified) {
            ToastUtils.showLongText(appController,
                    "账户没有通过验证，无法申请该业务");
            return;
        }
        if (StringUtils.isEmpty(customerIdView.getText().toString())) {
            ToastUtils.showLongText(appController,
                    getString(R.string.applay_move_no_id));
            return;
        }
        // 选择的账户为空
        if (null == selectedBill) {
            ToastUtils.showLongText(appController, "账户验证中");
            return;
        }

        // Values are read back from the views, which showBill filled from selectedBill.
        state.setmGasName(customerNameView.getText().toString());
        state.setmGasCompany(StringUtils.getCompanyFromCode(selectedBill.getCompanyCode()));
        // 燃气公司名字
        state.setmGasCompanyName(companyNameView.getText().toString());
        state.setmCustomerId(customerIdView.getText().toString());
        state.setmGasAddress(customerAddressView.getText().toString());
        // 公司编号
        state.setmCompanyCode(selectedBill.getCompanyCode());
        state.setmAccountCode(selectedBill.getAccountCode());
        // 跳第一步
        stepController.onIndexSelected(1);
    }

    public void setStepController(IndexListener stepController) {
        this.stepController = stepController;
    }

    @Override
    public void onAccountSelected(int currentAccount) {
        // Stored globally, so the dialog and later queries, including the one in onViewCreated,
        // start from this account.
        Constant.accountIndex = currentAccount;
        queryAccount(currentAccount);
    }

    public void setLoading(boolean state) {
        if (state) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customerId:
            case R.id.accountSwitch:
                // The dialog is built on the first click even with no accounts; later clicks do
                // nothing when the list is null or empty.
                if (null == accountDialog) {
                    accountDialog = new AccountListDialog(getActivity(), Constant.accountBills, this,
                            Constant.accountIndex);
                } else if (null == Constant.accountBills || Constant.accountBills.size() <= 0) {
                    return;
                }
                accountDialog.show();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appController = ApplicationController.getInstance();
        accountService = new HintMessageDispatcher(handler);
        return inflater.inflate(R.layout.fragment_applay_move_one, container, false);
    }

    @Override
    public void onDestroy() {
        appController.releaseObject(TAG);
        setLoading(false);
        if (null != accountService) {
            accountService.onDestroy();
        }
        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads the global list into the dialog; if the shown account is no longer in a
        // non-empty list, the dialog is told to select Constant.accountIndex.
        if (accountDialog != null) {
            accountDialog.setAccounts(Constant.accountBills);
            if (null != selectedBill && null != Constant.accountBills && Constant.accountBills.size() > 0 && !Constant.accountBills.contains(selectedBill)) {
                // 切换用户
                accountDialog.selectAccount(Constant.accountIndex);
            }
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        customerIdView = (TextView) view.findViewById(R.id.customerId);
        customerNameView = (TextView) view.findViewById(R.id.name);
        customerAddressView = (TextView) view.findViewById(R.id.address);
        companyNameView = (TextView) view.findViewById(R.id.company);
        hintView = (TextView) view.findViewById(R.id.statusTip);

        customerIdView.setOnClickListener(this);
        view.findViewById(R.id.accountSwitch).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);

        // Starts the query for the globally selected account as soon as the views exist.
        queryAccount(Constant.accountIndex);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * state is written only by submit; accountType is sent with each validation, so both should be
     * set before the view is created.
     */
    public void setParams(JMStateBeen mState, String type) {
        state = mState;
        accountType = type;
    }
}
