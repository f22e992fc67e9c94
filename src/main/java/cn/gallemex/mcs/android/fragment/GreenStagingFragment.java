/*
 * Collects an instalment repayment request for a green-channel loan: the period, the amount, the
 * repayment channel and a bank card number. The loan and the handler come from setData, and the
 * form starts from the loan's amount and the first entry of each option list. The card must pass a
 * verification request before submit sends the form. Both requests go through LoanRequestSender
 * with the shared handler, and handleMessage tells them apart by msg.arg1. A successful submit
 * opens IdentityAuthentActivity, and a matching result from it asks the listener to switch to page
 * index 3.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.IdentityAuthentActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.GreenLoanBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.MySelectDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.Map;

import app.account.LoanRequestSender;
import app.callback.IndexListener;
import app.callback.StringListener;
import app.callback.TextWatcherAdapter;

/**
 * 绿色通道分期还款申请
 */
public class GreenStagingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, so it is available to every later callback; also used to show toasts and
     * read string arrays.
     */
    private ApplicationController appController;

    /**
     * Given to each LoanRequestSender; handleMessage expects msg.arg1 to carry the typeOne or
     * typeTwo value passed with the request.
     */
    private Handler handler;

    /**
     * Shared with the caller through setData; submit and handleMessage write the form and card
     * details into it.
     */
    private GreenLoanBeen loan;

    /**
     * Created lazily by showSelectDialog and reused for both the period list and the channel list.
     */
    private MySelectDialog selectDialog;

    private LoadingDialog loadingDialog;

    private TextView periodView;  //期数

    private TextView channelView;  //还款方式

    private TextView moneyView;  //分期金额

    private TextView repayTypeView;  //还款类型

    private TextView repayModeView; //还款模式

    private EditText bankNumInput;  //银行卡号

    private ImageView statusIcon; //验证结果图标

    /**
     * Must be set through setListener before a matching activity result arrives, because
     * onActivityResult calls it without a null check.
     */
    private IndexListener listener; //认证成功后切换页面

    private final String TAG = "GreenStagingFragment";

    /**
     * Marks a form submit, both in the sender call and in msg.arg1 inside handleMessage.
     */
    private final int typeOne = 1;

    /**
     * Marks a bank card verification, both in the sender call and in msg.arg1 inside
     * handleMessage.
     */
    private final int typeTwo = 2;

    /**
     * Used by goToIdentityAuth and matched again in onActivityResult together with resultCode.
     */
    private final int requestCode = 999;

    private final int resultCode = 666;

    /**
     * Gates submit; only setStatusIcon(true, true) sets it, and every other setStatusIcon call
     * clears it.
     */
    private boolean iconChecked = false;  //是否验证过银行卡

    /**
     * Decided from the channel text when verification starts; handleMessage reads it to know
     * whether msg.obj holds card details.
     */
    private boolean isDeduct = false;  //是否是代扣还款

    public GreenStagingFragment() {
        super();
    }

    @Override
    public String getLogTag() {
        return null;
    }

    //提交申请
    private void submit() {
        // Verification comes first; a later card edit or channel change clears the flag, so the
        // card sent is the one that was verified.
        if (!iconChecked) {
            ToastUtils.showLongText(appController, getString(R.string.query_bank_first_hint));
            return;
        }
        String period = periodView.getText().toString();
        String money = moneyView.getText().toString();
        String channel = channelView.getText().toString();
        String bankNum = bankNumInput.getText().toString();
        // The card format is checked again here before period, amount and channel, so a bad card
        // number is reported ahead of any empty field.
        if (!StringUtils.isUCBankNum(bankNum)) {
            showInputError(bankNumInput, 3.0f, getString(R.string.bank_num_error_hint));
        } else {
            if (StringUtils.isEmpty(period)) {
                ToastUtils.showLongText(appController, getString(R.string.mark) + getString(R.string.notice_choose_period));
            } else if (StringUtils.isEmpty(money)) {
                ToastUtils.showLongText(appController, getString(R.string.notice_input_staging_money) + getString(R.string.stage_loan_limit_hint));
            } else if (StringUtils.isEmpty(channel)) {
                ToastUtils.showLongText(appController, getString(R.string.mark) + getString(R.string.notice_choose_main_payment));
            } else {
                // Drops the last two characters of the chosen label and keeps the number, so a
                // label made of "12" and a two-character suffix stores "12".
                loan.setmStagingNum(period.substring(0, period.length() - 2)); //期数
                loan.setmStagingMoney(money);  //分期金额
                loan.setmRepaymentChannel(channel); //还款方式
                loan.setmBankNum(bankNum); //银行卡号
                loan.setmRepayMode(repayModeView.getText().toString());  //还款模式
                showLoading(true);
                // The reply comes back as a message with arg1 equal to typeOne; handleMessage then
                // hides the loading dialog.
                new LoanRequestSender(handler, appController, TAG)
                        .saveLoansInfo(loan, typeOne);
            }
        }
    }

    //验证银行卡
    private void checkAndQuery() {
        String channel = channelView.getText().toString(); //还款方式
        String bankNum = bankNumInput.getText().toString(); //银行卡
        if (StringUtils.isEmpty(channel)) {
            ToastUtils.showLongText(appController, getString(R.string.mark)
                    + getString(R.string.notice_choose_main_payment));
        } else if (!StringUtils.isUCBankNum(bankNum)) {
            showInputError(bankNumInput, 3.0f, getString(R.string.bank_num_error_hint));
        } else {
            // Called with the same TAG that the new sender receives, before the request is made.
            appController.releaseObject(TAG);
            // Hides the icon and clears the verified state, so submit stays blocked until this
            // verification succeeds.
            setStatusIcon(false, false);
            showLoading(true);
            // A channel whose text contains the deduct label makes handleMessage expect a map of
            // card details in the reply.
            if (channel.contains(getString(R.string.repay_bank_dakou))) {
                isDeduct = true;
            } else {
                isDeduct = false;
            }
            new LoanRequestSender(handler, appController, TAG)
                    .verifyBankCard(bankNum, channel, loan, typeTwo, isDeduct);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appController = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the root layout parameters from the XML are not applied
        // against a container.
        return inflater.inflate(R.layout.index_staging_loan_content, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads loan, so setData must run before the view is created.
        initViews(view);
    }

    private void initViews(View view) {
        repayTypeView = (TextView) view.findViewById(R.id.green_staging_type);  //还款类型

        periodView = (TextView) view.findViewById(R.id.green_staging_period);  //还款期数
        moneyView = (TextView) view.findViewById(R.id.mCurrentMoney);  //分期金额
        channelView = (TextView) view.findViewById(R.id.repayment_channel);  //还款方式
        repayModeView = (TextView) view.findViewById(R.id.repayment_mode); //还款模式
        bankNumInput = (EditText) view.findViewById(R.id.green_staging_bank); //银行卡
        statusIcon = (ImageView) view.findViewById(R.id.icon_verify_result); //验证状态

        // Starts the form with the loan amount, the first period and the first channel, so submit
        // finds no empty field unless these values are empty.
        moneyView.setText(loan.getmMoney());
        periodView.setText(getResources().getStringArray(R.array.amount_staging)[0]);  //分期期数
        channelView.setText(getResources().getStringArray(R.array.repayment_channel)[0]); //还款方式
        repayTypeView.setText(getString(R.string.repay_type_deduct_desc));//还款类型

        view.findViewById(R.id.green_staging_select_channel).setOnClickListener(this);
        view.findViewById(R.id.green_staging_mode_select).setOnClickListener(this);
        view.findViewById(R.id.btn_verify_bank).setOnClickListener(this);
        view.findViewById(R.id.btn_submit_audit).setOnClickListener(this);

        // Any edit to the card number hides the icon and clears the verified state, which forces a
        // new verification.
        bankNumInput.addTextChangedListener(new TextWatcherAdapter(new StringListener() {
            @Override
            public void onValue(String value) {
                setStatusIcon(false, false);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.green_staging_mode_select:  //选择分期期数
                // Passes no listener, so picking a period leaves the card verification as it is.
                showSelectDialog(appController.getResources()
                                .getStringArray(R.array.amount_staging),
                        getString(R.string.notice_choose_period), periodView, null);
                break;
            case R.id.green_staging_select_channel: //选择还款方式
                // Uses selectListener, so picking a channel clears the verification and updates
                // the repayment type text.
                showSelectDialog(appController.getResources()
                                .getStringArray(R.array.repayment_channel),
                        getString(R.string.notice_choose_main_payment), channelView, selectListener);
                break;
            case R.id.btn_verify_bank:  //验证银行卡
                checkAndQuery();
                break;
            case R.id.btn_submit_audit:  //提交申请
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a result with any other code leaves the page unchanged.
        if (requestCode == this.requestCode && resultCode == this.resultCode) {
            listener.onIndexSelected(3);
        }
    }

    @Override
    public void onDestroy() {
        // Releases work under TAG and closes both dialogs so none outlives the fragment.
        appController.releaseObject(TAG);
        showLoading(false);
        if (selectDialog != null) {
            selectDialog.cancel();
        }
        super.onDestroy();
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setData(GreenLoanBeen loan, Handler handler) {
        this.handler = handler;
        this.loan = loan;
    }

    //show the loading dialog
    private void showLoading(boolean isShow) {
        if (isShow) {
            // Each call makes a new dialog and replaces the reference, so only the newest dialog
            // can be dismissed later.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next show always starts from a
            // fresh dialog.
            loadingDialog = null;
        }
    }

    //处理表单或银行卡信息
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Every reply, success or failure, ends the loading state first.
        showLoading(false);
        switch (msg.what) {
            case 0:
                if (msg.arg1 == typeOne) {  //认证
                    // On a successful submit, msg.obj is the string passed on as jsonWebData,
                    // together with the fixed code "LND".
                    goToIdentityAuth(loan.getmIDBeen(), "LND", (String) msg.obj);
                } else if (msg.arg1 == typeTwo) {
                    if (isDeduct) {
                        // For a deduct channel, a non-null map fills the card bin, opening bank,
                        // card type and issuer, and marks the card verified; a null map marks it
                        // failed.
                        Map<String, String> mapResult = (Map<String, String>) msg.obj;
                        if (mapResult != null) {
                            loan.setmCardBin(mapResult.get("cardBin"));
                            loan.setmOpenBank(mapResult.get("openBank"));
                            loan.setmDCType(mapResult.get("dcType"));
                            loan.setCardIssuer(mapResult.get("cardIssuer"));
                            setStatusIcon(true, true);
                        } else {
                            setStatusIcon(false, true);
                        }
                    } else {
                        // For other channels no details are expected, so the stored card fields
                        // are reset to empty strings and the card counts as verified.
                        loan.setmCardBin("");
                        loan.setmOpenBank("");
                        loan.setmDCType("");
                        loan.setCardIssuer("");
                        setStatusIcon(true, true);
                    }
                }
                break;
            case 1:
                // A non-null msg.obj is shown as the error text whatever the request type, and in
                // that case the icon stays as it was.
                if (msg.obj != null)  //Error info
                    ToastUtils.showLongText(appController, (String) msg.obj);
                else if (msg.arg1 == typeTwo) {  //验证银行卡错误
                    setStatusIcon(false, true);
                    ToastUtils.showLongText(appController, getString(R.string.data_querying_failed));
                } else {
                    // Reached for a submit failure that carries no text.
                    ToastUtils.showLongText(appController, getString(R.string.submit_data_error_hint));
                }
                break;
        }
    }

    private void goToIdentityAuth(UserIDMsgBeen UserIDMsgBeen, String strCode, String jsonWebData) {
        Intent intent = new Intent(getActivity(), IdentityAuthentActivity.class);
        intent.putExtra("name", UserIDMsgBeen.getName());
        intent.putExtra("idnum", UserIDMsgBeen.getIdNum());
        intent.putExtra("strCode", strCode);
        intent.putExtra("codeKey", UserIDMsgBeen.getCodeKey());
        intent.putExtra("jsonWebData", jsonWebData);
        intent.putExtra("gender", UserIDMsgBeen.getGender());
        // Uses requestCode so that onActivityResult can recognise the return from this activity.
        startActivityForResult(intent, requestCode);
    }

    //show select dialog
    private void showSelectDialog(String[] items, String title, TextView textView,
                                  MySelectDialog.ItemSelectListener listener) {
        if (selectDialog == null) {
            selectDialog = new MySelectDialog(getActivity());
            selectDialog.setCanceledOnTouchOutside(true);
        }
        // The listener is replaced on every call, including with null, so the channel listener
        // does not fire for the period list.
        selectDialog.setItemSelectListener(listener);
        // Items are replaced only when a list and a non-empty title are both given; otherwise the
        // dialog keeps its previous items.
        if (items != null && !StringUtils.isEmpty(title))
            selectDialog.setItems(items, title);
        if (textView != null)
            selectDialog.setTextView(textView);
        selectDialog.show();
    }

    //set bank verify status icon
    private void setStatusIcon(boolean check, boolean visible) {
        // Three states: visible with a yes icon (verified), visible with a no icon (failed), or
        // invisible (not yet checked); only the first sets iconChecked.
        if (visible) {
            if (check) {
                iconChecked = true;
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_verify_yes);
            } else {
                iconChecked = false;
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_verify_no);
            }
        } else {
            iconChecked = false;
            statusIcon.setVisibility(View.INVISIBLE);
        }
    }

    //输入框显示错误信息并抖动
    private void showInputError(EditText v, float cycles, String info) {
        v.requestFocus();
        v.setError(info, null);
        // Moves the field from 0 to 10 pixels sideways; with a CycleInterpolator of 3 cycles over
        // 1000 ms it swings back and forth three times in one second.
        Animation shake = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        shake.setInterpolator(new CycleInterpolator(cycles));
        shake.setDuration(1000);
        v.setAnimation(shake);
    }

    private MySelectDialog.ItemSelectListener selectListener = new MySelectDialog.ItemSelectListener() {
        @Override
        public void onItemSelected(String text, int position) {
        	// A new channel may need a different kind of verification, so the earlier result is
        	// discarded.
        	setStatusIcon(false, false);
            // Channels whose text contains "代扣" show the deduct type description; any other
            // channel shows the default description.
            if (text.contains("代扣")) {
                repayTypeView.setText(getString(R.string.repay_type_deduct_desc));
            } else {
                repayTypeView.setText(getString(R.string.repay_type_default_desc));
            }
        }
    };

}
