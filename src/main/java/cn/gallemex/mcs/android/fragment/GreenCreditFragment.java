/*
 * Collects the credit part of a loan application: a customer account, income, employer and
 * education. The account comes from a copy of Constant.accountBills with "ICA" entries removed.
 * That list both fills the initial fields and backs the customer picker, whose rows are built once
 * into billMaps. submitCredit validates the six displayed values, writes them into the bean given
 * by init, and saves them through LoanRequestSender. handleMessage then moves the flow to index 2
 * via the IndexListener from setListener.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.GreenLoanBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.MySelectDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.CustomerSelectDialog;

import app.callback.IndexListener;

import app.account.LoanRequestSender;

/**
 * 绿色贷款信用认证
 */
public class GreenCreditFragment extends BaseFragment implements View.OnClickListener {

    private final String tag = "GreenCreditFragment";
    private final int type = 1;

    private ApplicationController controller;
    private GreenLoanBeen loanBean;
    private LoadingDialog loadingDialog;
    private Handler handler;
    /**
     * Must be set through setListener before a success reply arrives, since handleMessage calls it
     * without a null check.
     */
    private IndexListener listener;

    private TextView customerIdView, customerNameView, customerAddressView, educationView;
    private EditText incomeEdit, companyEdit;
    /**
     * Accounts from Constant.accountBills minus "ICA" entries, in the same order. A picker row
     * position is therefore a direct index into this list.
     */
    private List<AccountBill> bills;
    /**
     * One map per bill, in bills order, under the single key "customerId".
     */
    private ArrayList<HashMap<String, String>> billMaps;
    private CustomerSelectDialog customerDialog;
    private MySelectDialog selectDialog;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        this.controller = ApplicationController.getInstance();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_green_loans_credit, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        // Hides the loading dialog and cancels both pickers if they are showing. It then drops the
        // dialog references and empties both lists.
        showLoading(false);
        if (customerDialog != null && customerDialog.isShowing())
            customerDialog.cancel();
        if (selectDialog != null && selectDialog.isShowing())
            selectDialog.cancel();
        customerDialog = null;
        selectDialog = null;
        if (bills != null) {
            bills.clear();
            bills = null;
        }
        if (billMaps != null) {
            billMaps.clear();
            billMaps = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        view.findViewById(R.id.lay_customers).setOnClickListener(this);
        view.findViewById(R.id.lay_education).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        customerIdView = (TextView) view.findViewById(R.id.view_customer_id);
        customerNameView = (TextView) view.findViewById(R.id.view_customer_name);
        customerAddressView = (TextView) view.findViewById(R.id.view_customer_address);
        incomeEdit = (EditText) view.findViewById(R.id.edit_income);
        companyEdit = (EditText) view.findViewById(R.id.edit_company);
        educationView = (TextView) view.findViewById(R.id.view_education);
        // Called last because showBill writes into the views found above.
        loadBills();
    }

    /**
     * 加载框
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 加载客户列表
     */
    private void loadBills() {
        // Always assigns a fresh list, even when the global list is null or empty, so later size
        // checks never see null. For example, a global list [ICA, A, B] gives bills [A, B], and A
        // is displayed.
        bills = new ArrayList<>();
        if (Constant.accountBills != null && Constant.accountBills.size() > 0) {
            for (AccountBill bill : Constant.accountBills) {
                if ("ICA".equals(bill.getUrlAddress()))
                    continue;
                // Adds the same object, not a copy.
                AccountBill tmpBill = bill;
                bills.add(tmpBill);
            }
            showBill(0);
        }
    }

    /**
     * 显示客户
     */
    private void showBill(int index) {
        // Guards the case where every global entry was filtered out. Index 0 from loadBills is
        // valid once size is positive; a null entry leaves the previous text in place.
        if (bills.size() > 0) {
            AccountBill bill = bills.get(index);
            if (bill != null) {
                customerIdView.setText(bill.getCustomerId());
                customerNameView.setText(bill.getCustomerName());
                customerAddressView.setText(bill.getCustomerAddress());
            }
        }
    }

    /**
     * 显示客户选择框
     */
    private void showCustomerDialog() {
        // The dialog is built only once. With no bills, a tap returns without showing anything.
        if (customerDialog == null) {
            if (bills == null || bills.size() <= 0) {
                return;
            }
            // Rows are rebuilt only when billMaps is null or empty, so an existing row list is
            // reused as is.
            if (billMaps == null || billMaps.size() <= 0) {
                billMaps = new ArrayList<HashMap<String, String>>();
                AccountBill bill;
                for (int i = 0; i < bills.size(); i++) {
                    bill = bills.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The id and name are joined with no separator; for example, id "1001" and
                    // name "AB" show as "1001AB".
                    map.put("customerId", bill.getCustomerId() + bill.getCustomerName());
                    billMaps.add(map);
                }
            }

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_window, null);
            ListView customerIdList = (ListView) view.findViewById(R.id.lst_selects);
            // SimpleAdapter binds each map's "customerId" value to the R.id.item view in every
            // row.
            customerIdList.setAdapter(new SimpleAdapter(getActivity(), billMaps, R.layout.listview_customer_id, new String[]{"customerId"}, new int[]{R.id.item}));
            customerIdList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
            // A 2 px divider.
            customerIdList.setDividerHeight(2);
            customerIdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is used directly as an index into bills, which matches because
                    // billMaps was built in bills order. customerDialog is read at click time,
                    // after it has been assigned below.
                    customerDialog.dismiss();
                    showBill(position);
                }
            });

            customerDialog = new CustomerSelectDialog(getActivity(), getString(R.string.green_credit_choice), view, null, false);
        }
        customerDialog.show();
    }

    /**
     * 学历选择框
     */
    public void showSelectDialog() {
        // Built once and then reused. The dialog is handed educationView, and submitCredit reads
        // education from that view, so the chosen item must appear there for validation to pass.
        if (selectDialog == null) {
            selectDialog = new MySelectDialog(getActivity());
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.setItems(getResources().getStringArray(R.array.education),
                                  getString(R.string.green_credit_education));
            selectDialog.setTextView(educationView);
            selectDialog.setItemSelectListener(null);
        }
        selectDialog.show();
    }

    /**
     * 提交申请
     */
    private void submitCredit() {
        // Values are read from the views rather than from bills, so whatever is displayed is what
        // gets submitted.
        String customerId = customerIdView.getText().toString();
        String customerName = customerNameView.getText().toString();
        String customerAddress = customerAddressView.getText().toString();
        String income = incomeEdit.getText().toString();
        String customerCompany = companyEdit.getText().toString();
        String education = educationView.getText().toString();

        // Checks run in this order and stop at the first empty field with a toast; nothing is sent
        // until all six are non-empty. The id, name and address messages are the field label
        // followed by login_is_null.
        if (StringUtils.isEmpty(customerId)) {
            ToastUtils.showLongText(controller, getString(R.string.green_credit_id) + getString(R.string.login_is_null));
        } else if (StringUtils.isEmpty(customerName)) {
            ToastUtils.showLongText(controller, getString(R.string.green_credit_name) + getString(R.string.login_is_null));
        } else if (StringUtils.isEmpty(customerAddress)) {
            ToastUtils.showLongText(controller, getString(R.string.green_credit_address) + getString(R.string.login_is_null));
        } else if (StringUtils.isEmpty(income)) {
            ToastUtils.showLongText(controller, getString(R.string.green_credit_income));
        } else if (StringUtils.isEmpty(customerCompany)) {
            ToastUtils.showLongText(controller, getString(R.string.green_credit_company));
        } else if (StringUtils.isEmpty(education)) {
            ToastUtils.showLongText(controller, getString(R.string.green_credit_education_choice));
        } else {
            // The chosen account's id, name and address go into the bean's mGas fields, alongside
            // the income, employer and education text.
            loanBean.setmGasNum(customerId);
            loanBean.setmGasName(customerName);
            loanBean.setmGasAddress(customerAddress);
            loanBean.setmIncome(income);
            loanBean.setmCompanyName(customerCompany);
            loanBean.setmEducation(education);

            // The loading dialog stays up until handleMessage hides it.
            showLoading(true);
            new LoanRequestSender(handler, controller, tag).saveCreditInfo(loanBean, 1);
        }
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCredit();
                break;
            case R.id.lay_customers:
                showCustomerDialog();
                break;
            case R.id.lay_education:
                showSelectDialog();
                break;
        }
    }

    /**
     * The loading dialog is hidden for every message. Success advances the listener to index 2; on
     * failure, msg.obj must be a String or the cast throws.
     */
    public void handleMessage(Message msg) {
        showLoading(false);
        switch (msg.what) {
            // 请求成功
            case 0:
                listener.onIndexSelected(2);
                break;
            // 请求失败
            case 1:
                if (msg.obj != null)
                    ToastUtils.showLongText(controller, (String) msg.obj);
                else
                    ToastUtils.showLongText(controller, getString(R.string.networkerror));
                break;
        }
    }

    /**
     * 初始化页面
     */
    public void init(GreenLoanBeen loanBean, Handler handler) {
        // Stores the references only; submitCredit and handleMessage depend on both being set.
        this.handler = handler;
        this.loanBean = loanBean;
    }

}
