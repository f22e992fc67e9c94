/*
 * Emails the bill chosen on the previous screen to an address the user types. The first onResume
 * asks AccountBillRequester for the bill's image. Its reply (arg1 1) shows a preview and stores
 * the response bundle, whose PDF URL and record id are needed for sending. The send button
 * validates the address and sends the email request (arg1 2), and the same handler shows either a
 * success dialog or a toast.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import com.bumptech.glide.Glide;

import app.account.AccountBillRequester;
import app.dialog.DialogFactory;

public class SendEmailActivity extends BaseWhiteActivity implements View.OnClickListener {

    private ImageView previewImage;
    private EditText emailInput;
    private Button sendButton;
    private ApplicationController controller;
    private AccountBillDetail billDetail;
    private AccountBillRequester emailPresenter;
    /**
     * Filled only by a successful image reply. It supplies the pdfURL and recordId for the email
     * request.
     */
    private Bundle billBundle;
    private final String tag = "SendEmailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        previewImage = findViewById(R.id.image_preview);
        emailInput = findViewById(R.id.et_email);
        sendButton = findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
        controller = ApplicationController.getInstance();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        billDetail = (AccountBillDetail) bundle.getSerializable("bill");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume runs on every return to the screen, the null check makes the image
        // query happen only once. Without a bill, nothing is queried.
        if (emailPresenter == null && billDetail != null) {
            emailPresenter = new AccountBillRequester(handler, controller, tag);
            shouLoadingDialog(true);
            emailPresenter.queryGasBillImage(billDetail.getCompanyCode(), billDetail.getCustomerId(),
                    billDetail.getRecordId(), 1);
        }

    }


    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            shouLoadingDialog(false);
            switch (msg.what) {
                case 0:
                    // Image reply: the bundle is kept for sending and its imgURL is previewed.
                    // Send reply (arg1 2): the success dialog is shown.
                    if (msg.arg1 == 1 && msg.getData()!= null) {
                        billBundle = msg.getData();
                        showPreview(billBundle.getString("imgURL"));
                    } else if (msg.arg1 == 2){
                        showSuccessDialog();
                    }
                    break;
                case 1://处理异常
                    // A failed image query shows the server's message. Any other failure shows a
                    // generic send-failed toast.
                    if (msg.arg1 == 1)
                        ToastUtils.showShortText(controller, (String) msg.obj);
                    else
                        ToastUtils.showShortText(controller, "发送失败");
                    break;
                default:
                    break;
            }
        }

    };

    private void showPreview(String url) {
        // The preview area is made visible even when the URL is empty. In that case the
        // query-error toast is shown instead of an image.
        findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(url))
            Glide.with(this).load(url).crossFade(500).into(previewImage);
        else
            ToastUtils.showLongText(this, getString(R.string.query_error));
    }

    private void showSuccessDialog() {
        DialogFactory.createAlertDialog(this, 0, "邮件发送成功！", "", "确定", null, new DialogFactory.DialogCallback() {
            @Override
            public void confirm(String contents) {
            }

            @Override
            public void cancel() {
                // Finishing here closes the screen once the user leaves the success dialog.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only sendButton registers this listener, so the view argument is not checked.
        String email = emailInput.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            ToastUtils.showLongText(ApplicationController.getInstance(), getString(R.string.empty_email));
        } else if (StringUtils.isEmail_2(email)){
            // Sending needs the image-query response. emailPresenter is non-null whenever
            // billBundle is set, because only its replies set billBundle.
            if (billBundle == null) {
                ToastUtils.showLongText(this, getString(R.string.query_error));
                return;
            }
            shouLoadingDialog(true);
            String url = billBundle.getString("pdfURL");
            String key = billBundle.getString("recordId");
            emailPresenter.sendEbillEmail(url, key, email, 2);
        } else {
            ToastUtils.showLongText(ApplicationController.getInstance(), getString(R.string.email_error));
        }
    }
}
