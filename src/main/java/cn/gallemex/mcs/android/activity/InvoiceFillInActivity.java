/*
 * Collects the fields for one of three invoice forms, chosen by the radio group, and submits them
 * as a lookup through InvoiceClient. innitView wires the radio group so that
 * updateLayoutVisibility shows one panel and its sample image. onClick routes the submit button to
 * submitGas, submitBusiness or submitVoucher, which validate the inputs and end in an
 * InvoiceClient request that reports back to this activity's handler. The handler hides the
 * loading dialog and passes successful results to handleResult, which opens InvoiceOpenActivity,
 * InvoiceDetailActivity or an error dialog depending on the result code. companyCode is set when a
 * request is sent and is copied into the result before InvoiceOpenActivity starts.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import app.account.InvoiceClient;
import app.callback.IntListener;
import app.dialog.CustomerSelectDialog;
import app.dialog.DatePickerDialog2;
import app.dialog.DialogFactory;
import app.dialog.ListDialog;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.ResizableImageView;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

public class InvoiceFillInActivity extends BaseWhiteActivity  {
    /**
     * Passed as the tag to every InvoiceClient created here and to controller.releaseObject in
     * onClick and onDestroy, so one key ties them together.
     */
    private final String TAG = "InvoiceFillInActivity";

    private ApplicationController controller;
    /**
     * Cached date dialog. showDatePicker keeps it while the same mode is requested and replaces it
     * when the mode differs.
     */
    private DatePickerDialog2 datePicker;
    /**
     * modeVoucher and modeBusi choose the list in showTypePicker, while PICK_YEAR_MONTH and
     * PICK_FULL_DATE go to DatePickerDialog2. modeVoucher and PICK_YEAR_MONTH share the value 1
     * but belong to different pickers.
     */
    private final int modeVoucher = 1;
    private final int modeBusi = 2;
    private final int PICK_YEAR_MONTH = 1;
    private final int PICK_FULL_DATE = 2;
    private LoadingDialog loadingDialog;
    /**
     * Replaced by a fresh object on every submit click. Only submitBusiness fills it in, so that
     * path depends on onClick having created it first.
     */
    private InvoiceBeen invoiceBeen;
    @BindView(R.id.pay_goup)
    RadioGroup pay_goup;
    @BindView(R.id.radio_gas)
    RadioButton radio_gas;
    @BindView(R.id.radio_busi)
    RadioButton radio_busi;
    @BindView(R.id.radio_vouch)
    RadioButton radio_vouch;
    @BindView(R.id.linea_gas)
    LinearLayout linea_gas;
    @BindView(R.id.linea_busi)
    LinearLayout linea_busi;
    @BindView(R.id.linea_voucher)
    LinearLayout linea_voucher;
    //燃气发票控件
    @BindView(R.id.gas_num)
    EditText mGas_Num; //燃气户号
    @BindView(R.id.gas_bill_date)
    TextView mGas_BillDate; //发票时间
    @BindView(R.id.gas_bill_money)
    EditText mGas_BillMoney; //发票金额
    //营业发票控件
    @BindView(R.id.busi_huajiadan)
    EditText mBusi_HuaJiaDan; //花加单号
    @BindView(R.id.busi_gas_company)
    TextView mBusi_GasCompany; //燃气公司
    @BindView(R.id.busi_bill_money)
    EditText mBusi_BillMoney; //发票金额
    //个人（单位）发票控件
    @BindView(R.id.voucher_type)
    TextView mVoucher_Type; //发票类型
    @BindView(R.id.voucher_cust_num)
    TextView mVoucher_CustNum; //用户号
    @BindView(R.id.voucher_date)
    TextView mVoucher_Date;  //发票时间
    @BindView(R.id.voucher_bill_money)
    EditText mVoucher_BillMoney; //发票金额
    @BindView(R.id.invoice_image)
    ResizableImageView invoice_image; //演示发票

    /**
     * Set by submitInvoice on the DZ and QP prefix paths and by submitBusiness. Other paths leave
     * the earlier value in place, and openInvoiceOpen copies whatever it holds into the result.
     */
    private String companyCode;
    ListDialog typePickerDialog;
    /**
     * Mode the current list dialog was built for. The item callback reads it to decide which
     * TextView receives the chosen label.
     */
    private int selectedType;
    private CustomerSelectDialog typePicker;

    /**
     * Must run after ButterKnife.bind, because the listener is set on the bound pay_goup. It also
     * fetches the controller that the rest of the class uses.
     */
    private void innitView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.invoice_fill_title);
        titleBarView.setActivity(this);
        controller = ApplicationController.getInstance();

        pay_goup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_busi:
                        updateLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, R.drawable.fp_yingye_moban);
                        break;
                    case R.id.radio_gas:
                        updateLayoutVisibility(View.VISIBLE, View.GONE, View.GONE, R.drawable.fp_ranqi_moban);
                        break;
                    case R.id.radio_vouch:
                        updateLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, R.drawable.fp_gerenjianyi);
                        break;
                }
            }
        });
    }
    /**
     * Each of the first three arguments is a View visibility constant for one panel. The sample
     * image gets imageid and is hidden only when the voucher panel is visible and its type text
     * equals the voucher_dwtt label, so the gas and business panels always show their image.
     */
    private void updateLayoutVisibility(int gas, int busi, int voucher,int imageid){
        linea_gas.setVisibility(gas);
        linea_busi.setVisibility(busi);
        linea_voucher.setVisibility(voucher);
        invoice_image.setImageResource(imageid);
        invoice_image.setVisibility(voucher==View.VISIBLE&&(mVoucher_Type.getText().toString().equals(getString(R.string.voucher_dwtt)))?View.GONE:View.VISIBLE);
    }
    /**
     * Asking for mode 1 twice shows the same dialog again. Switching from mode 1 to mode 2
     * dismisses the old dialog and builds a new one.
     */
    private void showDatePicker(int mode) {
        if (datePicker != null) {
            if (datePicker.mode != mode) {
                datePicker.dismiss();
                datePicker = null;
            }
        }

        if (datePicker == null) {
            datePicker = new DatePickerDialog2(this, new DatePickerDialog2.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int year, int month, int day, String dateStr) {
                    // The target field is chosen when a date is picked, not when the dialog opens.
                    // With the gas radio checked the date goes to the gas panel; otherwise it goes
                    // to the voucher panel.
                    TextView text = radio_gas.isChecked() ? mGas_BillDate : mVoucher_Date;
                    text.setText(dateStr);
                }
            }, mode);
        }
        datePicker.show();
    }

    /**
     * Both callbacks are empty, so the dialog only shows the message with an OK button.
     */
    private void showErrorDialog(String message) {
        DialogFactory.createSizedIconDialog(this,R.drawable.error, Constant.screenWidth/5,null,message,
                getString(R.string.ok), null, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String password) {

                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * A null result gives a failure toast. Result code 0 or -3 leads to InvoiceOpenActivity and 1
     * leads to InvoiceDetailActivity. The codes -1, -2, and 2 or 3 pick specific messages, and any
     * other code picks the faild string; all of these are shown in the error dialog. For example,
     * a code of 3 shows unsupport_invoiceType.
     */
    private void handleResult(InvoiceBeen invoiceBeen){
        if (invoiceBeen == null) {
            ToastUtils.showLongText(controller,getString(R.string.failed));
            return;
        }

        int resultCode = invoiceBeen.getNumberA();
        if (resultCode == 0 || resultCode == -3) {
            openInvoiceOpen(invoiceBeen);
        } else if (resultCode == 1) {
            openInvoiceDetail(invoiceBeen);
        } else {
            int msgRes;
            switch (resultCode) {
                case -1:
                    msgRes = R.string.exception_app;
                    break;
                case -2:
                    msgRes = R.string.login_error;
                    break;
                case 2:
                case 3:
                    msgRes = R.string.unsupport_invoiceType;
                    break;
                default:
                    msgRes = R.string.faild;
            }
            showErrorDialog(getString(msgRes));
        }
    }

    /**
     * Finishes this activity after starting the detail screen, so going back does not return to
     * the form.
     */
    private void openInvoiceDetail(InvoiceBeen invoiceBeen) {
        Intent intent = new Intent(this, InvoiceDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("invoiceBeen", invoiceBeen);
        startActivity(intent);
        finish();
    }

    /**
     * Without a logged-in user, this opens LoginRegisterActivity and the result is not passed on.
     * This activity is not finished in either case.
     */
    private void openInvoiceOpen(InvoiceBeen invoiceBeen) {
        if (controller.user != null) {
            invoiceBeen.setCompanyCode(companyCode);
            Intent intent = new Intent(this, InvoiceOpenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("invoiceBeen", invoiceBeen);
            startActivity(intent);
        } else {
            ActivityNavigator.start(this,LoginRegisterActivity.class);
        }
    }

    /**
     * The type code comes from the chosen label: voucher_dwtt gives 5, voucher_grtt gives 4, and
     * any other text returns without a message. Fields are checked in the order customer number,
     * date, amount, and only the first empty one is reported; a value of 0 means none failed.
     */
    private void submitVoucher() {
        String type;
        if (mVoucher_Type.getText().toString().equals(getString(R.string.voucher_dwtt))){
            type = "5";
        }else if (mVoucher_Type.getText().toString().equals(getString(R.string.voucher_grtt))){
            type = "4";
        }else {
            return;
        }
        String custNum = mVoucher_CustNum.getText().toString();
        String date = mVoucher_Date.getText().toString();
        String billMoney = mVoucher_BillMoney.getText().toString();

        int errorResId = 0;
        if (StringUtils.isEmpty(custNum)) {
            errorResId = R.string.empty_customer;
        } else if (StringUtils.isEmpty(date)) {
            errorResId = R.string.empty_photo_selected;
        } else if (StringUtils.isEmpty(billMoney)) {
            errorResId = R.string.empty_bill_money;
        }

        if (errorResId == 0) {
            submitInvoice(custNum, billMoney, date, type);
        } else {
            ToastUtils.showLongText(controller, getString(errorResId));
        }
    }

    /**
     * The first two characters of the customer id pick the service, and ids of two characters or
     * fewer are used whole. For example, 41234 gives 41, which sets companyCode to DZ and calls
     * queryInvoiceByBill with the date as entered. 9012 gives 90, which sets QP the same way. The
     * loading dialog shown here is hidden by the handler.
     */
    private void submitInvoice(final String customerId, final String billMoney,final String date, final String type) {
        showLoading(true);
        String subcode = customerId.length() > 2 ? customerId.substring(0, 2) : customerId;

        InvoiceClient invoiceClient = null;
        switch (subcode) {
            case "39":
            case "41":
            case "42":
            case "43":
            case "44":
            case "45":
            case "46":
            case "53":
            case "58":
            case "55":
            case "59":
            case "61":
                companyCode = "DZ";
                invoiceClient = new InvoiceClient(handler, controller, TAG,1);
                invoiceClient.queryInvoiceByBill(customerId,date,billMoney,type);
                return;
            case "90":
            case "91":
            case "92":
            case "93":
            case "94":
            case "95":
            case "96":
                companyCode = "QP";
                invoiceClient = new InvoiceClient(handler, controller, TAG,1);
                invoiceClient.queryInvoiceByBill(customerId,date,billMoney,type);
                return;
        }
        invoiceClient = new InvoiceClient(handler, controller, TAG,1);
        // Only this fallback path strips dashes, so a date shown as YYYY-MM is sent as YYYYMM. The
        // prefix cases above return before reaching it, and companyCode is left unchanged here.
        invoiceClient.getFapiaoByRecord(customerId,date.replace("-",""),billMoney,type);
    }

    /**
     * Each empty field stops with its own toast, checked in the order mGas_Num, date, amount. The
     * mGas_Num text is passed as the customer id, so its first two characters choose the service
     * in submitInvoice.
     */
    private void submitGas() {
        String busiCode = mGas_Num.getText().toString();
        String date = mGas_BillDate.getText().toString();
        String billMoney = mGas_BillMoney.getText().toString();
        if (StringUtils.isEmpty(busiCode)) {
            ToastUtils.showLongText(controller, getString(R.string.hint_gas));
            return;
        }
        if (StringUtils.isEmpty(date)) {
            ToastUtils.showLongText(controller, getString(R.string.fap_time));
            return;
        }
        if (StringUtils.isEmpty(billMoney)) {
            ToastUtils.showLongText(controller, getString(R.string.empty_bill_money));
            return;
        }
        String type = "1";//1表示燃气发票；2表示营业发票
        submitInvoice(busiCode,billMoney,date,type);
    }

    /**
     * The mode picks the string array (busi_gas_comany for modeBusi, invoice_type otherwise) and
     * is stored in selectedType for the item callback. Picking a voucher type that differs from
     * the current text clears the customer number, date and amount, so values entered for the
     * earlier type are not submitted under the new one. Every pick dismisses the dialog.
     */
    public void showTypePicker(int mode) {
        //切换不同菜单类型的时，需要销毁弹窗口
        if (typePickerDialog != null) {
            if (mode != selectedType) {
                typePickerDialog.dismiss();
                typePickerDialog = null;
            }
        }

        if (typePicker == null) {
            selectedType = mode;

            final String[] labels;
            if (mode == modeBusi) {
                labels = getResources().getStringArray(R.array.busi_gas_comany);
            } else {
                labels = getResources().getStringArray(R.array.invoice_type);
            }

            typePickerDialog = new ListDialog(this, labels, new IntListener() {
                @Override
                public void onInt(int position) {
                    if (selectedType == modeVoucher) {
                        String text = labels[position];
                        if (!text.equals(mVoucher_Type.getText())) {
                            mVoucher_Type.setText(text);
                            mVoucher_CustNum.setText("");
                            mVoucher_Date.setText("");
                            mVoucher_BillMoney.setText("");
                        }
                        invoice_image.setVisibility(text.equals(getString(R.string.voucher_dwtt))?View.GONE:View.VISIBLE);
                    } else if (selectedType == modeBusi) {
                        mBusi_GasCompany.setText(labels[position]);
                    }
                    typePickerDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, the method returns before the layout is set and views
        // are bound. This leaves controller null, which onDestroy checks for.
        if (isProcessKilled()) {
            return;
        }

        setContentView(R.layout.activity_invoice_filling);
        ButterKnife.bind(this);
        innitView();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.releaseObject(TAG);
        }
        super.onDestroy();
    }

    /**
     * Submit first releases work registered under TAG and replaces invoiceBeen, then dispatches on
     * the checked radio button; with none checked, nothing is sent. The date and type fields and
     * their buttons open the matching picker.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                controller.releaseObject(TAG);
                invoiceBeen = new InvoiceBeen();
                if (radio_gas.isChecked()) {
                    submitGas();
                } else if (radio_busi.isChecked()) {
                    submitBusiness();
                } else if (radio_vouch.isChecked()) {
                    submitVoucher();
                }
                break;
            case R.id.gas_bill_date:
                showDatePicker(PICK_YEAR_MONTH);
                break;
            case R.id.btn_busi_company:
            case R.id.busi_gas_company:
                showTypePicker(modeBusi);
                break;
            case R.id.btn_voucher_type:
            case R.id.voucher_type:
                showTypePicker(modeVoucher);
                break;
            case R.id.voucher_date:
                // The gas bill date uses PICK_YEAR_MONTH (1).
                showDatePicker(PICK_FULL_DATE);
                break;
        }
    }

    /**
     * Hiding discards the dialog, so the next show builds a new one. Hiding when no dialog exists
     * only clears the field.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that created the activity. Every
     * message hides the loading dialog. A message with what 1 is an error, shown with msg.obj as
     * text or with the fail string. A message with what 0 and arg1 of 1 or 2 (the values passed as
     * the last InvoiceClient argument in this class) is handed to handleResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        showErrorDialog((String) msg.obj);
                    } else {
                        showErrorDialog(getString(R.string.fail));
                    }
                    break;
                case 0:
                    if (msg.arg1 == 1||msg.arg1==2) {
                        handleResult((InvoiceBeen) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Checks company, order number and amount in that order and toasts the first empty one; null
     * means all are filled. On success it fills the invoiceBeen created in onClick with type 2 and
     * calls getInvoiceByCode with tag 2. The amount goes through Double.parseDouble, which throws
     * NumberFormatException for text that is not a number.
     */
    private void submitBusiness() {
        String gasCompany = mBusi_GasCompany.getText().toString();
        String opCode = mBusi_HuaJiaDan.getText().toString();
        String billMoney = mBusi_BillMoney.getText().toString();

        Integer errorResId = null;
        if (StringUtils.isEmpty(gasCompany)) {
            errorResId = R.string.hint_gas_company;
        } else if (StringUtils.isEmpty(opCode)) {
            errorResId = R.string.hint_busoness;
        } else if (StringUtils.isEmpty(billMoney)) {
            errorResId = R.string.empty_busi_money;
        }

        if (errorResId == null) {
            // "DZ" only for the dongzhou label, "SH" for any other company. This local shadows the
            // field, which is then set to the same code so the result carries it.
            String userCode = controller.user != null ? controller.user.getUsrCode() : null;
            String companyCode;
            if (gasCompany.equals(getString(R.string.dongzhou))) {
                companyCode = "DZ";
            } else {
                companyCode = "SH";
            }
            this.companyCode = companyCode;
            invoiceBeen.setCompanyName(gasCompany);
            invoiceBeen.setInvoiceMoney(Double.parseDouble(billMoney));
            invoiceBeen.setInvoiceType("2");
            invoiceBeen.setOrderCode(opCode);
            invoiceBeen.setCompanyCode(companyCode);
            showLoading(true);
            InvoiceClient invoiceClient = new InvoiceClient(handler, controller, TAG,2);
            invoiceClient.getInvoiceByCode(companyCode, opCode);
        } else {
            ToastUtils.showLongText(controller, getString(errorResId));
        }
    }
}
