/*
 * Collects an email address and asks an InvoiceClient to send an invoice to it, choosing one of
 * two send calls based on the extras the launching intent carried. onCreate reads either
 * companyCode and the "txm" barcode, when the "type" extra is "new", or url and urn. sendEmail
 * checks the typed address, shows the loading dialog and starts the request. The handler then
 * hides the dialog and reacts to the reply. The tag is passed to every client this screen creates
 * and is released in onDestroy.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.account.InvoiceClient;

public class InvoiceSendEmailActivity extends BaseWhiteActivity {

    private String urn;
    private String url;
    private String companyCode;
    private String barcode;
    private ApplicationController application;
  
    private EditText emailInput;
    /**
     * Identifies this screen's requests to InvoiceClient; onDestroy passes the same value to
     * releaseObject.
     */
    private final String tag = "InvoiceSendEmailActivity";

    private LoadingDialog loadingDialog;

    /**
     * Creates one LoadingDialog lazily and reuses it across requests. Hiding dismisses it only if
     * it is showing; otherwise the reference is dropped, so the next show builds a fresh dialog.
     */
    private void setLoadingVisible(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                loadingDialog = null;
            }
        }
    }

    private void sendEmail() {
        String mail = emailInput.getText().toString().trim();
        application.user.getUsrCode();
        // An address that fails the check only shows a toast; no dialog or request is started.
        if (StringUtils.isValidEmail(mail)) {
            setLoadingVisible(true);
            // The fapiao call needs both companyCode and barcode; if either is empty, the url/urn
            // call is used instead.
            if (!StringUtils.isEmpty(companyCode) && !StringUtils
                    .isEmpty(barcode)) {
                new InvoiceClient(handler, application, tag, 1)
                        .sendFapiaoEmail(mail, companyCode, barcode);
            } else {
                new InvoiceClient(handler, application, tag, 1)
                        .sendInvoiceEmail(mail, url, urn);
            }

        } else {
            ToastUtils.showShortText(application,
                    getString(R.string.invoice_tips_bad_email));
        }
    }

    /**
     * Created during field initialisation on the main thread, so replies are handled there. It
     * always hides the loading dialog first, then acts on the code in what.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setLoadingVisible(false);
            switch (msg.what) {
                // what 0 counts as success: a "sent" toast is shown and the screen closes.
                case 0:
                    ToastUtils.showLongText(application, "已发送");
                    finish();
                    break;
                case 1:
                    // msg.obj is cast to String, so a failure reply must carry a String or null.
                    // An empty message falls back to the stock failure text.
                    String err = (String) msg.obj;
                    if (!StringUtils.isEmpty(err)) {
                        ToastUtils.showLongText(application, err);
                    } else {
                        ToastUtils.showLongText(application,
                                getString(R.string.invoice_send_failed));
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_send_button:
                sendEmail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, setup stops before any view or field is set.
        if (isProcessKilled())
            return;

        setContentView(R.layout.activity_send_email);

        application = ApplicationController.getInstance();
        emailInput = (EditText) findViewById(R.id.id_email_input);
        
        // Putting the constant first means a missing "type" extra falls to the url/urn branch
        // instead of throwing.
        if ("new".equals(getIntent().getStringExtra("type"))) {
            // 新电子发票
            companyCode = getIntent().getStringExtra("companyCode");
            barcode = getIntent().getStringExtra("txm");
        } else {
            url = getIntent().getStringExtra("url");
            urn = getIntent().getStringExtra("urn");
        }
    }

    @Override
    protected void onDestroy() {
        // application is still null if onCreate returned early, hence the check.
        if (application != null)
            application.releaseObject(tag);
        setLoadingVisible(false);
        super.onDestroy();
    }

}
