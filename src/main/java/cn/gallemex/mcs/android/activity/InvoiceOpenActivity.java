/*
 * Lets the user apply for an invoice for the InvoiceBeen received under "invoiceBeen": it first
 * fetches the title data, then collects buyer type, tax number, mobile and email and submits them.
 * innitView reads the invoice and calls requestInvoiceInfo. The reply reaches handler, which
 * either fills the form through fillInvoiceInfo or switches to the refresh panel. onClick checks
 * the tax number and calls submitInvoice, which checks the contact data and sends one of two
 * requests chosen by company code and invoice type. The handler branches on msg.arg1 values 1, 2
 * and 3, the same numbers passed to InvoiceClient here, and leaves the screen on a successful
 * submit.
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
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.text.DecimalFormat;
import java.util.Map;

import navigation.ActivityNavigator;

import app.dialog.DialogFactory;

import app.account.InvoiceClient;

/**
 * 申请开票
 */
public class InvoiceOpenActivity extends BaseWhiteActivity {
    private ApplicationController appController;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.tv_taitou)
    TextView tv_taitou;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.ed_shuihao)
    EditText ed_shuihao;
    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.ed_email)
    EditText ed_email;
    @BindView(R.id.layout_shuihao)
    LinearLayout layout_shuihao;// 输入税号
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;// 单选按钮组
    @BindView(R.id.radio_persion)
    RadioButton radio_persion;// 开票给个人
    @BindView(R.id.radio_company)
    RadioButton radio_company;// 开票给企业

    @BindView(R.id.layout_process)
    LinearLayout layout_process;// 处理进度框
    @BindView(R.id.layout_refresh)
    LinearLayout layout_refresh;// 刷新

    @BindView(R.id.layout_openinvoice)
    LinearLayout layout_openinvoice;// 成功获取开票信息的框架

    /**
     * The invoice being applied for. It is filled from the title reply and from the form before
     * sending, and the radio listener reads its company code.
     */
    private InvoiceBeen invoice;
    /**
     * Pattern "#0.00" always gives two decimals and at least one integer digit, e.g. 5 becomes
     * "5.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat moneyFormat;
    private LoadingDialog loadingDialog;

    /**
     * Hiding also drops the dialog, so each show uses a new LoadingDialog.
     */
    private void showLoading(boolean bl) {
        if (bl) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Finishing after starting the detail screen means back does not return to the filled form.
     */
    private void startInvoiceDetail(InvoiceBeen been) {
        Intent intent = new Intent(this, InvoiceDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("invoiceBeen", been);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the result screen with a success icon, title, status text, a waiting hint and a back
     * button label, then finishes this screen.
     */
    private void startApplyResult() {
        Intent intent = new Intent(this, ApplyResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("id", R.drawable.success_tips);
        intent.putExtra("title", "开具发票");
        intent.putExtra("result", getString(R.string.invoice_handling));
        intent.putExtra("hint", "您的发票正在开票中，请10分钟后到已开票列表中查看！");
        intent.putExtra("btn", getString(R.string.go_back));
        startActivity(intent);
        finish();
    }

    private void fillInvoiceInfo(Map<String, String> result, int position) {
        // A null map means the title request brought no data, so the refresh panel is shown
        // instead of the form.
        if (result != null) {
            showState(3);
            // Copies title, buyer type, customer id and company code from the reply into invoice,
            // which submitInvoice later sends.
            invoice.setTaitou(result.get("taitou"));
            invoice.setTypeNum(result.get("typeNum"));
            invoice.setCustomerId(result.get("customerId"));
            invoice.setCompanyCode(result.get("companyCode"));

            tv_taitou.setText(invoice.getTaitou());
            tv_money.setText(moneyFormat.format(invoice.getInvoiceMoney()));
            // The date shown is the current date, not a value from the reply.
            tv_data.setText(DateTool.getdateNow2());

            // A failure reason is shown only when getNumberA() is -3 and an error message is
            // present.
            if (-3 == invoice.getNumberA() && !StringUtils.isEmpty(invoice.getErrorMsg())) {
                TextView tv_error = (TextView) findViewById(R.id.tv_error);
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText("开票失败原因：" + invoice.getErrorMsg());
            }
            if ("0".equals(result.get("flag"))) { // 回填开票信息
                // Each field is prefilled only if its value is non-empty, so an empty value leaves
                // whatever the field holds.
                if (!StringUtils.isEmpty(result.get("shuihao")))
                    ed_shuihao.setText(result.get("shuihao"));
                if (!StringUtils.isEmpty(result.get("shouJi")))
                    ed_mobile.setText(result.get("shouJi"));
                if (!StringUtils.isEmpty(result.get("mail")))
                    ed_email.setText(result.get("mail"));
            }
            // typeNum "1" selects the personal option and any other value the company option;
            // checking it fires the radio listener, which sets the hint and the tax field's
            // visibility.
            RadioButton rb = invoice.getTypeNum().equals("1") ? radio_persion : radio_company;
            rb.setChecked(true);
        } else {
            showState(2);
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first.
            showLoading(false);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) { // 开具发票成功
                        InvoiceBeen invoiceBeen = (InvoiceBeen) msg.obj;
                        if (invoiceBeen != null) {
                            // Carries the original invoice's type over to the returned invoice
                            // before its details are opened.
                            invoiceBeen.setInvoiceType(invoice.getInvoiceType());
                            ToastUtils.showLongText(appController, getString(R.string.invoice_intime_msg));
                            startInvoiceDetail(invoiceBeen);
                        } else {
                            ToastUtils.showLongText(appController, getString(R.string.data_exception));
                        }
                    } else if (msg.arg1 == 3) { // 提交开票申请，跳转申请结果界面
                        startApplyResult();
                    } else if (msg.arg1 == 2) {
                        fillInvoiceInfo((Map<String, String>) msg.obj, msg.arg2);
                    }
                    break;
                case 1:
                    // A missing message falls back to the generic account error text.
                    String result = (String) msg.obj;
                    if (result == null) {
                        result = getString(R.string.account_exception);
                    }
                    // 如果状态码为2:显示刷新
                    if (msg.arg1 == 2) {
                        // Title request failures are toasted and show the refresh panel so the
                        // user can retry, while failures of either submit request open a modal
                        // error dialog.
                        ToastUtils.showLongText(appController, result);
                        showState(2);
                    } else {
                        showErrorDialog(result);
                    }
                    break;
            }
        }
    };

    /**
     * Needs a logged-in user; without one it opens the login screen and sends nothing.
     */
    private void requestInvoiceInfo() {
        if (appController.user != null) {
            // Without a customer id there is nothing to look up, so the refresh panel is shown.
            if (invoice == null || StringUtils.isEmpty(invoice.getCustomerId())) {
                showState(2);
                return;
            }
            String usercode = appController.user.getUsrCode();
            // QP, DZ or invoice type "2" use queryInvoiceTitle with the user code; all others use
            // getInvoiceInfoByCid. submitInvoice uses the same condition to pick its request, so
            // the two must change together.
            if ("QP".equals(invoice.getCompanyCode()) || "DZ".equals(invoice.getCompanyCode())
                    || ("2").equals(invoice.getInvoiceType())) {
                new InvoiceClient(handler, appController, "InvoiceOpenActivity", 2).queryInvoiceTitle(usercode, "", invoice.getCustomerId(), 0);
            } else {
                new InvoiceClient(handler, appController, "InvoiceOpenActivity", 2).getInvoiceInfoByCid(invoice.getCompanyCode(), invoice.getCustomerId(), 0);
            }
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    /**
     * Both callbacks are empty, so the dialog only shows the message and closes.
     */
    private void showErrorDialog(String result) {
        DialogFactory.createSizedIconDialog(this, R.drawable.icon_error,
                Constant.screenWidth / 5, null, result,
                getString(R.string.sure), null, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String data) {
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Returns a service-desk hint for company codes CM, JS, PD, SB and DZ, and an empty string for
     * any other code, null included.
     */
    private String getAddressHint(String companyCode) {
        if ("CM".equals(companyCode)) {
            return "*如需开具增值税专用发票请至:\n示例区示例镇样板路6号，电话\u00a000000003";
        } else if ("JS".equals(companyCode)) {
            return "*如需开具增值税专用发票请至:\n示例区样板北路7号，电话\u00a000000004";
        } else if ("PD".equals(companyCode)) {
            return "*如需开具增值税专用发票请至:\n示例北路8号，电话\u00a000000005";
        } else if ("SB".equals(companyCode)) {
            return "*如需开具增值税专用发票请至:\n" +
                    "样板路2号3号4室，电话\u00a000000001<br>" +
                    "样板路5号，电话\u00a000000002";
        } else if ("DZ".equals(companyCode)) {
            return "*单位增值税专用发票请至示例路1号一楼服务大厅办理";
        }
        return "";
    }

    /**
     * The confirm callback does nothing and the cancel callback calls submitInvoice, so a
     * submission from this dialog runs through the cancel path.
     */
    protected void showConfirmDialog(String title, String message) {
        DialogFactory.createAlertDialog(this, 0, title, message,
                "已确认", null, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String data) {
                    }

                    @Override
                    public void cancel() {
                        submitInvoice();
                    }
                });
    }

    /*
     * state: 1.显示进度条 2.点击刷新 3.显示开票信息
     */
    private void showState(int state) {
        // Values other than 1, 2 and 3 leave every panel unchanged.
        switch (state) {
            case 1:
                layout_refresh.setVisibility(View.GONE);
                layout_process.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout_process.setVisibility(View.GONE);
                layout_refresh.setVisibility(View.VISIBLE);
                break;
            case 3:
                layout_process.setVisibility(View.GONE);
                layout_openinvoice.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void innitView() {
        appController = ApplicationController.getInstance();
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setActivity(this);
        moneyFormat = new DecimalFormat("#0.00");
        // Same extra key that InvoiceOnActivity uses when opening the detail screen.
        invoice = (InvoiceBeen) getIntent().getSerializableExtra("invoiceBeen");
        if (invoice == null) {
            // finish only schedules closing, so the code below still runs and the listener is
            // registered either way.
            finish();
        } else {
            requestInvoiceInfo();
        }
        // The listener also fires when fillInvoiceInfo checks a radio from code, which is how the
        // hint gets its first text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String hint;
                if (checkedId == R.id.radio_persion) {
                    layout_shuihao.setVisibility(View.GONE);
                    hint = getString(R.string.invoice_geren_hint);
                    tv_hint.setText(hint);
                } else {
                    layout_shuihao.setVisibility(View.VISIBLE);
                    // For the company option, the general hint is followed by a company-specific
                    // line, which is empty for codes getAddressHint does not know.
                    String address = getAddressHint(invoice.getCompanyCode());
                    hint = String.format("%s\n%s", getString(R.string.invoice_geren_hint), address);
                    tv_hint.setText(hint);
                }
            }
        });
    }

    /**
     * Refresh shows the progress panel and repeats the title request. Submit checks the tax number
     * first, but only when the company option is selected.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_refresh:
                showState(1);
                requestInvoiceInfo();
                break;
            case R.id.btn_submit:
                if (radio_company.isChecked()) {
                    String number = ed_shuihao.getText().toString().trim();
                    if (StringUtils.isEmpty(number)) {
                        ToastUtils.showLongText(appController, "公司税号不能为空");
                        return;
                    }
                    int length = number.length();
                    // Accepted lengths are 15, 17, 18 or 20, and the text must pass
                    // isNumberLetter2; e.g. an 11-character number opens the confirm dialog and
                    // returns, leaving submission to that dialog.
                    if (((length != 15) && (length != 17) && (length != 18) && (length != 20)) || !StringUtils.isNumberLetter2(number)) {
                        showConfirmDialog(getString(R.string.invoice_notice), "请确认公司税号是否正确！");
                        return;
                    }
                }
                submitInvoice();
                break;
            default:
                break;
        }
    }

    private void submitInvoice() {
        // The double-tap guard runs before any check, so a quick second tap is dropped even if the
        // first was rejected.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        // Without a user it returns silently, with no message.
        if(appController.user==null){
            return;
        }
        String type;
        String shuihao = "";// 默认没有税号
        // Personal invoices send type "1" with an empty tax number; company invoices send "2" and
        // require the entered number.
        if (radio_persion.isChecked()) {// 开给个人默认没有税号
            type = "1";
        } else {// 开票给单位
            type = "2";
            shuihao = ed_shuihao.getText().toString().trim();
            if (StringUtils.isEmpty(shuihao)) {
                ToastUtils.showLongText(appController, "公司税号不能为空");
                return;
            }
        }
        String mobile = ed_mobile.getText().toString();
        String mail = ed_email.getText().toString();
        // Mobile must pass isMobileNo2; email is optional but must pass isEmail_2 when given.
        if (!StringUtils.isMobileNo2(mobile)) {
            ToastUtils.showLongText(appController, getString(R.string.data_phone_hint));
            return;
        }
        if (!StringUtils.isEmpty(mail) && !StringUtils.isEmail_2(mail)) {
            ToastUtils.showLongText(appController, getString(R.string.data_email_hint));
            return;
        }

        // Loading is shown only after every check has passed, so an early return never leaves the
        // dialog open.
        showLoading(true);
        invoice.setType(type);
        invoice.setCompanyTaxID(shuihao);
        invoice.setEmailAddr(mail);
        invoice.setMobile(mobile);
        // QP, DZ or invoice type "2" issue the invoice directly, whose reply goes to the detail
        // screen. All others file an application, whose reply goes to the result screen.
        if ("QP".equals(invoice.getCompanyCode())||"DZ".equals(invoice.getCompanyCode())||("2").equals(invoice.getInvoiceType())) {
            new InvoiceClient(handler, appController, "InvoiceOpenActivity", 1).makeInvoice(invoice);
        } else {
            new InvoiceClient(handler, appController, "InvoiceOpenActivity", 3).submitInvoice(invoice);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_carrecharge_openinvoice);
        // Binding must come before innitView, which reads radioGroup and other bound views.
        ButterKnife.bind(this);
        innitView();
    }

    @Override
    protected void onDestroy() {
        // Releases what is held under the tag string given to every InvoiceClient in this screen.
        if (appController != null)
            appController.releaseObject("InvoiceOpenActivity");
        super.onDestroy();
    }
}
