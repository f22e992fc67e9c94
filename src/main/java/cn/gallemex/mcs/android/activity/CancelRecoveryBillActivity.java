/*
 * Lets the user cancel or restore the bill of an account picked from a pager over
 * Constant.accountBills. Picking an account calls onInt, which sends a state query through
 * BillTypeApi in mode two. messageHandler then shows the layout, and updateView sets the image,
 * text and buttons for that state. The cancel and restore buttons send changeBillsType in mode
 * zero or one, and the reply opens ApplyResultActivity with a success or failure screen and
 * finishes this one. One lazily created BillTypeApi and one loading dialog serve all requests, and
 * every reply first closes the dialog.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

import app.callback.IntListener;

import app.account.BillTypeApi;

import widget.pager.GasPagerAdapter;

public class CancelRecoveryBillActivity extends BaseWhiteActivity implements IntListener {

    /**
     * Key for requests held by the controller, released in onInt before each new query and in
     * onDestroy.
     */
    private final String tag = "CancelpaperBillActivity";
    private ApplicationController appController;
    /**
     * Bill of the selected account; only onInt sets it, and both buttons read it.
     */
    private AccountBill bill;
    private BillTypeApi billRequest;
    private GasPagerAdapter pagerHelper;
    private LoadingDialog loadingDialog;

    /**
     * Request modes sent as the first argument to BillTypeApi and read back from msg.arg1, so the
     * handler can tell which request replied.
     */
    private final int modeZero = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    @BindView(R.id.id_CancelRecovery_titleview)
    TitleBarView mTitleBar;
    @BindView(R.id.CancelRecovery_button_cancel)
    Button mBtnCancel;
    @BindView(R.id.CancelRecovery_button_huifu)
    Button mBtnHuifu;
    @BindView(R.id.CancelRecovery_image)
    ImageView mImage;
    /**
     * Bound to a support library id rather than an app id, so the layout must use that id for this
     * text view.
     */
    @BindView(android.support.v4.R.id.text)
    TextView mText;
    @BindView(R.id.CancelRecovery_hint)
    TextView mHint;
    @BindView(R.id.CancelRecovery_pager)
    MyViewPager pager;
    @BindView(R.id.CancelRecovery_indicator)
    RadioGroup group;
    @BindView(R.id.CancelRecovery_layout)
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_cancel_recovery_bill);
        ButterKnife.bind(this);
        appController = ApplicationController.getInstance();
        mTitleBar.setActivity(this);
        initPager();
    }

    /**
     * true opens a new dialog; false dismisses a showing one and clears the field, so closing
     * twice does nothing more.
     */
    private void showDialog(boolean open) {
        if (open) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, closes the loading dialog first.
            showDialog(false);
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case modeZero:
                            startResultActivity(R.drawable.recharge_image1, getString(R.string.cancel_recovery_cancel), getString(R.string.cancel_recovery_result_success), getString(R.string.content_hint_cancel_recovery_cancel), getString(R.string.kds_ok));
                            break;
                        case modeOne:
                            startResultActivity(R.drawable.recharge_image1, getString(R.string.cancel_recovery_return), getString(R.string.cancel_recovery_result_success), getString(R.string.content_hint_cancel_recovery_return), getString(R.string.kds_ok));
                            break;
                        case modeTwo://账单状态查询
                            layout.setVisibility(View.VISIBLE);
                            // msg.obj must be a non-null String here; when it equals
                            // kds_status_info_yes updateView shows the restore button, otherwise
                            // the cancel button.
                            if (((String) msg.obj).equals(getString(R.string.kds_status_info_yes))) {
                                updateView(true);
                            } else {
                                updateView(false);
                            }
                            break;
                    }
                    break;
                case 1:
                    // An arg2 of 5 equals the second argument of both changeBillsType calls and
                    // opens the failure screen with the cancel title and an empty hint.
                    if (msg.arg2 == 5) {
                        startResultActivity(R.drawable.business06_image3, getString(R.string.cancel_recovery_cancel), getString(R.string.cancel_recovery_result_fail), "", getString(R.string.kds_ok));
                        break;
                    }
                    if (msg.obj == null) {
                        ToastUtils.showShortText(appController, getString(R.string.operation_failed_retry));
                        break;
                    }
                    ToastUtils.showShortText(appController, (String) msg.obj);
                    break;
                // A 501 reply carries its message in obj: for a cancel or restore it opens the
                // failure screen titled by the mode, for the state query it only shows a toast.
                case 501:
                    int type = msg.arg1;
                    if (type != modeTwo) {
                        String title = type == modeOne ? getString(R.string.cancel_recovery_return) : getString(R.string.cancel_recovery_cancel);
                        startResultActivity(R.drawable.business06_image3, title, getString(R.string.cancel_recovery_result_fail), (String) msg.obj, getString(R.string.kds_ok));
                        break;
                    } else {
                        ToastUtils.showShortText(appController, (String) msg.obj);
                    }
                default:
                    break;
            }
        }

    };

    /**
     * true shows the error image, hides the hint, relabels the cancel button to the OK text and
     * shows restore; false restores the cancel text and hides restore. onClick reads that label to
     * pick its action.
     */
    private void updateView(boolean cancel) {
        if (cancel) {
            mImage.setImageResource(R.drawable.ic_error_1);
            mHint.setVisibility(View.GONE);
            mText.setText(getString(R.string.content_cancel_recovery_3));
            mBtnCancel.setText(getString(R.string.kds_ok));
            mBtnHuifu.setVisibility(View.VISIBLE);
        } else {
            mImage.setImageResource(R.drawable.ic_result_none_1);
            mHint.setVisibility(View.VISIBLE);
            mText.setText(getString(R.string.content_cancel_recovery_2));
            mBtnCancel.setText(getString(R.string.cancel_recovery_cancel));
            mBtnHuifu.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty codes give null, DZ passes through and every other code becomes SH; for
     * example AB maps to SH. The state query in onInt sends the unmapped code.
     */
    private String mapCompanyCode(String companyCode) {
        if (StringUtils.isEmpty(companyCode)) {
            return null;
        } else if (companyCode.equals("DZ")) {
            return companyCode;
        }
        return "SH";
    }

    public void onClick(View v) {
        // Taps that AppUtil.isFastDoubleClick flags as fast double clicks are ignored.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.CancelRecovery_button_cancel:
                // With the OK label set by updateView(true), the tap goes back to MainActivity;
                // with the cancel label it sends the change request in mode zero.
                if (!mBtnCancel.getText().toString().equals(getString(R.string.cancel_recovery_cancel))) {
                    ActivityNavigator.start(CancelRecoveryBillActivity.this, MainActivity.class);
                    finish();
                } else {
                    showDialog(true);
                    if (billRequest == null) {
                        billRequest = new BillTypeApi(messageHandler, appController, tag);
                    }
                    // bill must already be set by onInt, otherwise this call throws.
                    billRequest.changeBillsType(modeZero, 5, mapCompanyCode(bill.getCompanyCode()), bill.getCustomerId(), "0");
                }
                break;
            case R.id.CancelRecovery_button_huifu:
                showDialog(true);
                if (billRequest == null) {
                    billRequest = new BillTypeApi(messageHandler, appController, tag);
                }
                // Restore is sent in mode one with the value 1 where cancel sends 0.
                billRequest.changeBillsType(modeOne, 5, mapCompanyCode(bill.getCompanyCode()), bill.getCustomerId(), "1");
                break;
        }

    }

    private void initPager() {
        // Looks the pager and indicator up again by the same ids ButterKnife already bound.
        pager = (MyViewPager) findViewById(R.id.CancelRecovery_pager);
        group = (RadioGroup) findViewById(R.id.CancelRecovery_indicator);
        pagerHelper = new GasPagerAdapter(this, pager, group, this);
        pagerHelper.setData(Constant.accountBills, R.drawable.ic_avatar_set);
        pagerHelper.setMode(2);
    }

    @Override
    protected void onResume() {
        if (pagerHelper != null) {
            pagerHelper.refresh();
            // On each resume the first bill is queried directly when accountIndex is 0.
            if (Constant.accountIndex == 0) {
                onInt(0);
            }
        }
        super.onResume();
    }

    @Override
    public void onInt(int position) {
        // position must be a valid index into Constant.accountBills.
        bill = Constant.accountBills.get(position);
        // Releases what the controller holds under tag before querying the newly picked bill.
        appController.releaseObject(tag);
        if (billRequest == null) {
            billRequest = new BillTypeApi(messageHandler, appController, tag);
        }
        // The layout stays hidden until the state reply shows it.
        layout.setVisibility(View.GONE);
        showDialog(true);
        billRequest.queryBillInfoType(modeTwo, bill.getCustomerId(), bill.getCompanyCode());
    }

    /**
     * Packs the image id, title, result, hint and button label as extras, then finishes this
     * screen, so going back does not return here.
     */
    private void startResultActivity(int id, String cancel_recovery_cancel, String content_cancel_recovery_cancel, String response, String kds_ok) {
        Intent intent = new Intent(this, ApplyResultActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", cancel_recovery_cancel);
        intent.putExtra("result", content_cancel_recovery_cancel);
        intent.putExtra("hint", response);
        intent.putExtra("btn", kds_ok);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // appController stays null when onCreate returned early, hence the check.
        if(appController!=null){
            appController.releaseObject(tag);
        }
        showDialog(false);
        super.onDestroy();
    }
}
