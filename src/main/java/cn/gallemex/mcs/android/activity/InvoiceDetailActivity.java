/*
 * Shows the details of one invoice handed over in the launching intent, and fetches the invoice
 * image when the invoice arrives without one. onCreate reads the serialized invoice and either
 * renders it at once or calls fetchInvoicePdf, which passes the handler to an InvoiceClient.
 * Replies come back as messages that the handler forwards to handleMessage while the activity is
 * still reachable. setSectionsVisible switches between the progress, message, retry-button and
 * content sections. Clicks either refetch or open the email or full-image screens, choosing extras
 * by the same company-code and type rule used for fetching.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.ResizableImageView;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.account.InvoiceClient;

public class InvoiceDetailActivity extends BaseWhiteActivity implements View.OnClickListener {
    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
     * activity alive; messages that arrive after it is collected are dropped.
     */
    private static class InvoiceDetailHandler extends Handler {
        WeakReference<InvoiceDetailActivity> activityRef;

        public InvoiceDetailHandler(InvoiceDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }

    @BindView(R.id.layout_progress)
    LinearLayout layout_progress;
    @BindView(R.id.layout_message)
    LinearLayout layout_message;
    @BindView(R.id.layout_btn)
    LinearLayout layout_btn;
    @BindView(R.id.btn_refrash)
    Button btn_refrash;
    @BindView(R.id.layout_scrollview)
    ScrollView layout_scrollview;
    @BindView(R.id.topbar)
    TitleBarView topbar;
    @BindView(R.id.tv_taitle)
    TextView tv_taitle;
    @BindView(R.id.sell_name)
    TextView sell_name;
    @BindView(R.id.bay_name)
    TextView bay_name;
    @BindView(R.id.invoice_money)
    TextView invoice_money;
    @BindView(R.id.invoice_date)
    TextView invoice_date;
    @BindView(R.id.imageView)
    ResizableImageView imageView;
    private InvoiceDetailHandler handler;
    private final String tag = "InvoiceDetailActivity";
    private InvoiceBeen invoiceBeen;
    private ApplicationController appController;

    /**
     * Created in the constructor, so the handler exists before onCreate can start any fetch.
     */
    public InvoiceDetailActivity() {
        handler = new InvoiceDetailHandler(this);
    }

    /**
     * What 0 is success: only arg1 == 1 renders, with obj as the image URL, and any other arg1
     * leaves the sections unchanged. What 1 is failure, with obj as optional message text.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == 1) {
                    showInvoice((String) msg.obj);
                }
                break;
            case 1:
                if (msg.obj != null) {
                    ToastUtils.showLongText(appController, (String) msg.obj);
                    // The no-invoice-image text shows only the message section and keeps the retry
                    // button hidden. Any other text, or a null one (reported as a timeout), falls
                    // through to show the retry button.
                    if (getString(R.string.no_invoice_image).equals((String) msg.obj)) {
                        setSectionsVisible(false, true, false, false);
                        return;
                    }
                } else {
                    ToastUtils.showLongText(appController, getString(R.string.toast_server_connection_timeout));
                }
                setSectionsVisible(false, false, true, false);
                break;
        }
    }

    /**
     * Expects exactly 8 characters, reformatted by position: "12345678" becomes "1234-56-78". Null
     * or any other length gives "", and the characters themselves are not checked.
     */
    private String formatDate(String src) {
        if (src != null && src.length() == 8) {
            String date = src.substring(0, 4) + "-" +
                    src.substring(4, 6) + "-" +
                    src.substring(6, 8);
            return date;
        }

        return "";
    }

    /**
     * 获取发票类型的文本描述
     *
     * @param type 发票类型
     * @return 发票类型的文本描述
     */
    private CharSequence getInvoiceTypeText(String type) {
        // Codes "1" to "5" map to string resources. Any other code returns null, which leaves the
        // title blank.
        int str;
        if (type.equals("1")) {
            str = R.string.tv_invoice_zengzhishui;
        } else if (type.equals("2")) {
            str = R.string.tv_invoice_dianzi;
        } else if (type.equals("3")) {
            str = R.string.tv_invoice_ptfp;
        } else if (type.equals("4")) {
            str = R.string.tv_invoice_dzfp;
        } else if (type.equals("5")) {
            str = R.string.tv_invoice_zengzhishu;
        } else {
            return null;
        }
        return getString(str);
    }

    /**
     * 显示发票信息
     *
     * @param invoiceImage 发票图片URL
     */
    private void showInvoice(String invoiceImage) {
        // Shows the content section first, hiding progress, message and retry.
        setSectionsVisible(false, false, false, true);
        // Stores the URL on the invoice so later clicks on the image or the show button can pass
        // it on.
        invoiceBeen.setInvoiceImage(invoiceImage);
        // "#0.00" always prints two decimals and at least one integer digit, e.g. 5 becomes "5.00"
        // and 1234.567 becomes "1234.57".
        NumberFormat df = new DecimalFormat("#0.00");
        tv_taitle.setText(getInvoiceTypeText(invoiceBeen.getInvoiceType()));
        // Chooses the seller name by company code: "DZ", "QP", or a default for every other code.
        if (invoiceBeen.getCompanyCode().equals("DZ")) {
            sell_name.setText(getString(R.string.comcode_gf));
        } else if (invoiceBeen.getCompanyCode().equals("QP")) {
            sell_name.setText(getString(R.string.comcode_hfgas_yt));
        } else {
            sell_name.setText(getString(R.string.comcode_yt));
        }
        bay_name.setText(invoiceBeen.getTaitou());
        invoice_money.setText(df.format(invoiceBeen.getInvoiceMoney()));
        invoice_date.setText(formatDate(invoiceBeen.getOpenDate()));
        if (!StringUtils.isEmpty(invoiceBeen.getInvoiceImage())) {

            // Glide loads the image asynchronously with a 500 ms cross-fade. An empty URL shows a
            // toast instead and leaves the image view as it was.
            Glide.with(InvoiceDetailActivity.this).load(invoiceBeen.getInvoiceImage()).crossFade(500).into(imageView);
        } else {
            ToastUtils.showLongText(this, getString(R.string.no_photo));
        }
    }

    /**
     * 请求获取发票图片
     */
    private void fetchInvoicePdf() {
        // Invoices from "QP" or "DZ", or of type "2", are looked up through the two PDF URLs; all
        // others use the txm parameter. The client is registered under tag, which onDestroy
        // releases.
        if ("QP".equals(invoiceBeen.getCompanyCode())
                || "DZ".equals(invoiceBeen.getCompanyCode())
                || "2".equals(invoiceBeen.getInvoiceType())
                ) {
            InvoiceClient showinvoice = new InvoiceClient(handler, appController, tag, 1);
            showinvoice.getInvoiceImgUrl(invoiceBeen.getPdfur2(), invoiceBeen.getPdfurl(), invoiceBeen.getCompanyCode(), 0);
        } else {
            InvoiceClient showinvoice = new InvoiceClient(handler, appController, tag, 1);
            showinvoice.getFapiaoImage(invoiceBeen.getTxm_pams(), invoiceBeen.getCompanyCode(), 0);
        }
    }

    /**
     * Each flag maps to VISIBLE or GONE, so hidden sections take no layout space.
     */
    private void setSectionsVisible(boolean progress, boolean message, boolean btn, boolean contentView) {
        layout_progress.setVisibility(progress ? View.VISIBLE : View.GONE);
        layout_message.setVisibility(message ? View.VISIBLE : View.GONE);
        layout_btn.setVisibility(btn ? View.VISIBLE : View.GONE);
        layout_scrollview.setVisibility(contentView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Both refresh ids refetch and show progress; return skips the startActivity at the
            // end.
            case R.id.btn_refrash:
            case R.id.btn_refresh:
                fetchInvoicePdf();
                setSectionsVisible(true, false, false, false);
                return;

            case R.id.btn_send_email:
                intent = new Intent(this, InvoiceSendEmailActivity.class);
                // "old" sends the two PDF URLs and "new" sends company code and txm, following the
                // same rule as fetchInvoicePdf.
                String type = "new";
                if ("QP".equals(invoiceBeen.getCompanyCode())
                        || "DZ".equals(invoiceBeen.getCompanyCode())
                        || "2".equals(invoiceBeen.getInvoiceType())
                        ) {
                    intent.putExtra("url", invoiceBeen.getPdfurl());
                    intent.putExtra("urn", invoiceBeen.getPdfur2());
                    type = "old";
                } else {
                    intent.putExtra("companyCode", invoiceBeen.getCompanyCode());
                    intent.putExtra("txm", invoiceBeen.getTxm_pams());

                }
                intent.putExtra("type", type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case R.id.imageView:
            case R.id.btn_show_invoice:
                intent = new Intent(this, InvoiceShowActivity.class);
                // Passes the URL stored by showInvoice; before an image has been fetched this can
                // be empty.
                intent.putExtra("imageUrl", invoiceBeen.getInvoiceImage());
                break;

            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, returns before any view is set or bound, leaving
        // appController null.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_invoice_detail);
        ButterKnife.bind(this);
        topbar.setActivity(this);
        appController = ApplicationController.getInstance();
        // 设置界面信息

        Intent intent = getIntent();
        invoiceBeen = (InvoiceBeen) intent.getSerializableExtra("invoiceBeen");
        // Without an invoice extra the screen closes. With an image URL it renders directly;
        // otherwise it fetches.
        if (invoiceBeen == null) {
            finish();
        } else if (!StringUtils.isEmpty(invoiceBeen.getInvoiceImage())) {
            showInvoice(invoiceBeen.getInvoiceImage());
        } else {
            // The refresh listener is attached only on the path that needs a fetch.
            findViewById(R.id.btn_refresh).setOnClickListener(this);
            fetchInvoicePdf();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early. Otherwise releases whatever was registered under tag.
        if (appController != null) {
            appController.releaseObject(tag);
        }
        super.onDestroy();
    }
}
