/*
 * Shows the applicant's identity details from the loan bean's ID record plus the user's mobile
 * number. It prefills the address fields and collects an email and a residence region and detail.
 * bindViews also copies the type, mobile and user code into the bean while it displays them. The
 * region comes from a two-level ChoiceDialog whose callback fills provinceName and cityName.
 * submitInfo validates the input, writes the live address and email, and saves through
 * LoanRequestSender, and handleMessage advances the listener to index 1. If accounts exist but
 * none is usable, it opens BindGasActivity and finishes the host activity.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.BindGasActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.GreenLoanBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ChoiceDialog;

import app.callback.IndexListener;

import app.account.LoanRequestSender;

import navigation.ActivityNavigator;

/**
 * 绿色贷款模块 —— 客户信息
 */
public class GreenCustInfoFragment extends BaseFragment implements View.OnClickListener, ChoiceDialog.OnItemSelectListener {

    private final String tag = "GreenCustInfoFragment";
    private final int type = 1;

    private ApplicationController controller;

    private GreenLoanBeen loanBean;

    private Handler handler;
    private LoadingDialog loadingDialog;
    private IndexListener listener;

    private EditText addressEdit, emailEdit, detailEdit;
    private TextView provinceView, cityView;

    /**
     * Holds the level-1 choice until a level-2 choice arrives. Both start empty, so the views stay
     * blank until a city is picked.
     */
    private String provinceName = "";
    private String cityName = "";

    private ChoiceDialog regionDialog;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.controller = ApplicationController.getInstance();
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

    @Override
    public void onDestroy() {
        // Releases requests under the tag and dismisses the loading dialog. It then tears down the
        // region dialog if one was created.
        controller.releaseObject(tag);
        showLoading(false);
        toggleRegionDialog(false);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_green_loans_cust_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * 控件绑定初始化
     */
    private void bindViews(View view) {
        TextView nameView = (TextView) view.findViewById(R.id.view_name);
        TextView genderView = (TextView) view.findViewById(R.id.view_gender);
        TextView birthView = (TextView) view.findViewById(R.id.view_birth);
        TextView customerTypeView = (TextView) view.findViewById(R.id.view_type);
        TextView creditIdView = (TextView) view.findViewById(R.id.view_credit_id);
        TextView mobileView = (TextView) view.findViewById(R.id.view_mobile);
        addressEdit = (EditText) view.findViewById(R.id.view_address);
        emailEdit = (EditText) view.findViewById(R.id.edit_email);
        provinceView = (TextView) view.findViewById(R.id.view_province);
        cityView = (TextView) view.findViewById(R.id.view_city);
        detailEdit = (EditText) view.findViewById(R.id.edit_detail);
        Button submitBtn = (Button) view.findViewById(R.id.btn_submit);

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // init must have supplied a bean whose ID record is non-null. A gender of "0" shows the
        // male string and any other value the female one; a null gender makes equals throw.
        UserIDMsgBeen idMsgBeen = loanBean.getmIDBeen();
        nameView.setText(idMsgBeen.getName());
        genderView.setText(getString(idMsgBeen.getGender().equals("0") ? R.string.cust_msg_male : R.string.cust_msg_femals));
        birthView.setText(idMsgBeen.getBirth());
        customerTypeView.setText(getString(R.string.green_loans_type));
        creditIdView.setText(idMsgBeen.getIdNum());
        mobileView.setText(controller.user.getUsrMobile());
        addressEdit.setText(idMsgBeen.getAddress());

        // The type and mobile are read back from the views just filled, so the bean holds exactly
        // the displayed text.
        loanBean.setmType(customerTypeView.getText().toString());
        loanBean.setmMobile(mobileView.getText().toString());
        loanBean.setmUserCode(controller.user.getUsrCode());
        // Runs after detailEdit is found, because it may write into it.
        fillCustomerAddress();
    }

    /**
     * 显示区域dialog
     *
     * @param isShow 是否显示
     */
    private void toggleRegionDialog(boolean isShow) {
        // The dialog is built once, with a single first-level item and region_list as the second
        // level; every show opens the second level directly.
        if (isShow) {
            if (regionDialog == null) {
                regionDialog = new ChoiceDialog(getActivity(), this);
                regionDialog.showItems(new String[]{"上海市"}, getResources().getStringArray(R.array.region_list));
            }
            regionDialog.showSecondLevel();
        } else {
            if (regionDialog != null)
                regionDialog.destroy();
        }
    }

    @Override
    public void onItemSelected(int level, int index, String selectItem) {
        // Level 1 only stores the province. Any other level stores the city and then updates both
        // views together, so the province view changes only when a city is chosen.
        if (level == 1) {
            provinceName = selectItem;
        } else {
            cityName = selectItem;
            provinceView.setText(provinceName);
            cityView.setText(cityName);
        }
    }

    /**
     * 填充客户地址
     */
    private void fillCustomerAddress() {
        // Applies the same "ICA" filter as GreenCreditFragment. A null or empty global list does
        // nothing at all. A list with only "ICA" entries triggers the redirect, and otherwise the
        // first remaining account's address fills detailEdit.
        List<AccountBill> bills = new ArrayList<>();
        if (Constant.accountBills != null && Constant.accountBills.size() > 0) {
            for (AccountBill bill : Constant.accountBills) {
                if ("ICA".equals(bill.getUrlAddress()))
                    continue;
                bills.add(bill);
            }
            if (bills.size() > 0)
                detailEdit.setText(bills.get(0).getCustomerAddress());
            else {
                ToastUtils.showLongText(controller, "请绑定燃气账户");
                ActivityNavigator.start(getActivity(), BindGasActivity.class);
                getActivity().finish();
            }
        }
    }

    /**
     * 页面抖动提示错误
     */
    private void showShakeError(EditText view, float cycles, String error) {
        // Focuses the field and sets the error with no icon. It then attaches a 10 px horizontal
        // shake repeated cycles times over 1000 ms.
        view.requestFocus();
        view.setError(error, null);
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(cycles));
        shake.setDuration(1000);
        view.setAnimation(shake);
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        String detailAddress = addressEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String detail = detailEdit.getText().toString();
        String province = provinceView.getText().toString();
        String city = cityView.getText().toString();
        // Checks run in order and stop at the first failure: address, email format through
        // isEmail_2, both region views, and finally the detail field.
        if (StringUtils.isEmpty(detailAddress)) {
            showShakeError(addressEdit, 3, getString(R.string.login_is_null));
        } else if (!StringUtils.isEmail_2(email)) {
            showShakeError(emailEdit, 3, getString(R.string.green_loan_email_error));
        } else if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city)) {
            ToastUtils.showLongText(controller, "居住地址不全");
        } else if (StringUtils.isEmpty(detail)) {
            showShakeError(detailEdit, 3, getString(R.string.green_loans_custom_address));
        } else {
            // The parts are joined with no separator, giving province, city and detail text in one
            // string.
            loanBean.setmLiveAddress(province + city + detail);
            loanBean.setmE_mail(email);

            showLoading(true);
            new LoanRequestSender(handler, controller, tag).saveCustInfo(loanBean, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitInfo();
                break;
            case R.id.view_province:
            // Both region views open the same dialog.
            case R.id.view_city:
                toggleRegionDialog(true);
        }
    }

    /**
     * The loading dialog is hidden for every message. Success advances the listener to index 1, so
     * setListener must have been called; on failure, msg.obj must be a String or the cast throws.
     */
    public void handleMessage(Message msg) {
        showLoading(false);
        switch (msg.what) {
            // 请求成功
            case 0:
                listener.onIndexSelected(1);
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置切换
     */
    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化页面
     */
    public void init(GreenLoanBeen loanBean, Handler handler) {
        // Stores the references only; it must run before onViewCreated, because bindViews reads
        // loanBean.
        this.loanBean = loanBean;
        this.handler = handler;
    }
}
