/*
 * Runs the IC card gas purchase screen and leaves loadData and onRechargeSelected to a subclass;
 * it holds the amount presets, a custom amount field and a pager over the accounts in
 * Constant.billList. onCreate binds the views and wires the listeners, then initData(0) builds the
 * pager and onInt picks selectedBill. A click on btn_buy requests permission 5, and a grant calls
 * loadData, which in the subclass opens the bottom payment sheet through setPopupVisible. Tapping
 * WeChat in that sheet closes it and calls onRechargeSelected(5). selectedAmount, customerCode and
 * selectedBill carry the state between these steps, and onDestroy empties the shared bill list.
 */
package cn.gallemex.mcs.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.IntListener;
import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.EditTextSetPointListener;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;
import widget.pager.GasPagerAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 购气中心
 */

public abstract class VoucherICBaseActivity extends BaseWhiteActivity implements IntListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected ApplicationController application;
    private Dialog bottomDialog;
    private GasPagerAdapter pageHelper;
    private List<AccountBill> bills;
    private DecimalFormat decimalFormat;
    protected final String logTag = "VoucherICCenterActivity";

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;

    @BindView(R.id.tv_arrears)
    TextView tv_arrears;

    @BindView(R.id.radio_50)
    RadioButton radio_50;

    @BindView(R.id.radio_100)
    RadioButton radio_100;

    @BindView(R.id.radio_200)
    RadioButton radio_200;

    @BindView(R.id.radio_300)
    RadioButton radio_300;

    @BindView(R.id.radio_500)
    RadioButton radio_500;

    @BindView(R.id.radio_1000)
    RadioButton radio_1000;

    @BindView(R.id.editext_other)
    EditText editext_other;

    @BindView(R.id.text_other_hint)
    TextView text_other_hint;

    @BindView(R.id.pager)
    MyViewPager pager;

    @BindView(R.id.point_layout)
    RadioGroup point_layout;

    /**
     * The amount string that goes into the order request; it stays "0" until loadData picks a
     * preset or a typed value.
     */
    protected String selectedAmount = "0";
    protected String customerCode;
    protected AccountBill selectedBill;
    protected BigDecimal unitAmount;
    private LoadingDialog loadingDialog;

    /**
     * The order matters: views must be bound before innitView touches them. initData(0) selects
     * bill 0, so Constant.billList must hold at least one entry by now.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_center);
        ButterKnife.bind(this);
        innitView();
        initData(0);

    }

    /**
     * Must run after ButterKnife.bind, because every bound field is null before that. It registers
     * this activity on all six presets so that onCheckedChanged can keep only one of them checked.
     */
    private void innitView() {
        radio_50.setOnCheckedChangeListener(this);
        radio_100.setOnCheckedChangeListener(this);
        radio_200.setOnCheckedChangeListener(this);
        radio_300.setOnCheckedChangeListener(this);
        radio_500.setOnCheckedChangeListener(this);
        radio_1000.setOnCheckedChangeListener(this);
        application = (ApplicationController) getApplication();
        mTitleBar.setActivity(this);
        mTitleBar.setTitle(getString(R.string.gas_voucher_buy));
        editext_other.addTextChangedListener(new EditTextSetPointListener(editext_other, 2));
        unitAmount = new BigDecimal("100");
    }


    /**
     * Builds the payment sheet from bottom_dialog with only the WeChat button visible, and only
     * that button gets this activity as its click listener, so from here onClick can only reach
     * case rb_weixin. The window is full width at vertical offset Constant.dialogOffsetY, and
     * onWindowAttributesChanged applies the edited attributes.
     */
    private void showBottomDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.bottom_dialog, null);
        RadioButton alipayRb = v.findViewById(R.id.rb_alipay);
        RadioButton weixinRb = v.findViewById(R.id.rb_weixin);
        RadioButton icbcRb = v.findViewById(R.id.rb_icbc);
        alipayRb.setVisibility(View.GONE);
        weixinRb.setOnClickListener(this);
        icbcRb.setVisibility(View.GONE);

        bottomDialog = new Dialog(this, R.style.DialogTheme);
        bottomDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = bottomDialog.getWindow();
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = Constant.dialogOffsetY;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomDialog.onWindowAttributesChanged(lp);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    private void checkAccount(String aCode) {
        if (StringUtils.isEmpty(selectedBill.getAccountCode())) {
            return;
        }
    }


    /**
     * bills is the same list object as Constant.billList, not a copy. The adapter is given
     * that list too, and onDestroy clears it. selectedPosition must be a valid index into it.
     */
    protected void initData(final int selectedPosition) {
        bills = Constant.billList;
        decimalFormat = new DecimalFormat("#0.00");

        // The adapter receives this activity as its IntListener, which onInt implements; initData
        // then calls onInt itself, so a bill is selected before any page change.
        pageHelper = new GasPagerAdapter(this, pager, point_layout, this);
        pageHelper.setData(bills, R.drawable.yuansselect_online);
        pageHelper.setMode(1);
        onInt(selectedPosition);
    }

    protected abstract void loadData();


    /**
     * Unchecking each preset calls onCheckedChanged with false, which does nothing, so the custom
     * field shown again here is not hidden again. The error_retry click reaches this method.
     */
    private void resetRadios() {
        if (radio_50.isChecked()) {
            radio_50.setChecked(false);
        }
        if (radio_100.isChecked()) {
            radio_100.setChecked(false);
        }
        if (radio_200.isChecked()) {
            radio_200.setChecked(false);
        }
        if (radio_300.isChecked()) {
            radio_300.setChecked(false);
        }
        if (radio_500.isChecked()) {
            radio_500.setChecked(false);
        }
        if (radio_1000.isChecked()) {
            radio_1000.setChecked(false);
        }
        editext_other.setVisibility(View.VISIBLE);
        editext_other.setText("");
        text_other_hint.setVisibility(View.GONE);
    }

    @Override
    public void onInt(int position) {
        // Throws IndexOutOfBoundsException when position falls outside bills.
        selectedBill = bills.get(position);
        LogUtils.i(selectedBill.getCustomerName());

        ApplicationController.getInstance().releaseObject(logTag);

    }

    /**
     * After the base handling, and for any type, the loading dialog shown for an order is
     * dismissed.
     */
    @Override
    public void callActivityBack(int type) {
        super.callActivityBack(type);
        showLoading(false);
    }


    /**
     * Only a newly checked preset acts. Unchecking the other five calls this method again with b
     * false, which returns at once, so there is no loop. A preset also hides and empties the
     * custom field, so loadData never gets a typed amount alongside a preset. For example,
     * checking radio_200 leaves it as the only checked button and the field empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            int rid = compoundButton.getId();

            if (rid != R.id.radio_50) {
                radio_50.setChecked(false);
            }
            if (rid != R.id.radio_100) {
                radio_100.setChecked(false);
            }
            if (rid != R.id.radio_200) {
                radio_200.setChecked(false);
            }
            if (rid != R.id.radio_300) {
                radio_300.setChecked(false);
            }
            if (rid != R.id.radio_500) {
                radio_500.setChecked(false);
            }
            if (rid != R.id.radio_1000) {
                radio_1000.setChecked(false);
            }
            editext_other.setVisibility(View.GONE);
            editext_other.setText("");
            text_other_hint.setVisibility(View.VISIBLE);
            hindInput();
        }
    }

    @Override
    public void onClick(View view) {
        // When AppUtil.isFastDoubleClick() reports true, the click is ignored for every id.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_buy:
                // Request code 5 comes back through requestPermissionsSuccess, which calls
                // loadData. A refusal finishes the activity.
                getmPermissionHelper().requestPermissions(5);
                break;
            case R.id.rb_recharge_record:
                Intent intent = new Intent(this, RechargeRecordActivity.class);
                intent.putExtra("tonull", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

                break;
            //充值规则
            case R.id.rechare_rules:
                // With see set to false, VoucherRuleActivity hides its checkbox and button, so the
                // rules open for reading only.
                intent = new Intent(this, VoucherRuleActivity.class);
                intent.putExtra("see", false);
                intent.putExtra("type", "IC");
                startActivity(intent);
                break;
            case R.id.error_retry:
                resetRadios();
                break;
            // The sheet is dismissed and its reference cleared before the order starts, so a later
            // setPopupVisible(true) builds a new one.
            case R.id.rb_weixin:
                setPopupVisible(false);
                onRechargeSelected(5);
                break;
            case R.id.rb_icbc:
                setPopupVisible(false);
                checkAccount(customerCode);

                break;
        }
    }

    /**
     * Does nothing by default. The WeChat option passes 5.
     */
    protected void onRechargeSelected(int selected) {
    }


    /**
     * 显示或关闭底部弹窗
     */
    public void setPopupVisible(boolean visible) {
        // Hiding also drops the reference, so the next show rebuilds the dialog. A dialog closed
        // by a touch outside keeps its reference and is shown again as it is.
        if (visible) {
            if (bottomDialog != null) {
                bottomDialog.show();
            } else {
                showBottomDialog();
            }
        } else {
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
                bottomDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // This also clears the shared Constant.billList and sets it to null. Any later reader
        // sees null.
        if (bills != null) {
            bills.clear();
            bills = null;
        }
        List<AccountBill> constantBills = Constant.billList;
        if (constantBills != null) {
            constantBills.clear();
            Constant.billList = null;
        }
        showLoading(false);
        super.onDestroy();
    }

    /**
     * Refreshes the pager each time the screen returns to the foreground. pageHelper is null only
     * before initData has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pageHelper != null) {
            pageHelper.refresh();
        }
    }

    /**
     * Any refused request closes the screen.
     */
    @Override
    public void requestPermissionsFail(int requestCode) {
        finish();
    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        getmPermissionHelper().requestPermissionsHand();
    }

    /**
     * The request code is not checked, so any granted request runs loadData.
     */
    @Override
    public void requestPermissionsSuccess(int requestCode) {
        loadData();
    }

    /**
     * Showing always creates a new LoadingDialog. Hiding dismisses it if it is visible and drops
     * the reference in every case.
     */
    public void showLoading(boolean isShow) {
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
}
