/*
 * Collects an LPG installation application (applier, address, contact, mobile, remarks and an area
 * picked from a list), checks it, posts it as form parameters and then opens a result screen.
 * onCreate reads the applyType extra, and setUpViews uses it to set the title, the notes link and
 * the hint. onClick sends taps to submitForm, the area picker or the notes screen. submitForm
 * stores the trimmed inputs in fields that ApplyRequest.send reads. ApplyRequest opens the shared
 * loading dialog, and the handler closes it when a result message arrives, then either opens
 * ApplyResultActivity through showResult or shows a toast.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import app.dialog.ListDialog;

import app.parser.SimpleResultParser;

import app.callback.IntListener;

import app.http.ApiClient;
import app.http.ResultCallback;

public class ApplyLPGActivity extends BaseWhiteActivity implements  View.OnClickListener {

    @BindView(R.id.titlebar)
    TitleBarView mTopBar;
    @BindView(R.id.et_applier)
    EditText etApplier;
    @BindView(R.id.et_contact)
    EditText et_contact;
    @BindView(R.id.et_contact_addr)
    EditText et_contactAddr;
    @BindView(R.id.et_contact_mobile)
    EditText et_contactMobile;
    @BindView(R.id.et_remarks)
    EditText et_remarks;
    @BindView(R.id.tv_contact_area)
    TextView tv_contact_area;
    @BindView(R.id.linkText)
    TextView mTextView;

    private ApplicationController app;
    private LoadingDialog loadingDialog;

    private String applier;
    private String contactName;
    private String contactMobile;
    private String contactAddress;
    private String remarks;
    private String applyType;
    private String region;
    private ListDialog areaDialog;
    private String[] areaOptions;
    private String serviceUrl;

    /**
     * Receives the outcome of a submission. Every message first closes the loading dialog that
     * ApplyRequest opened. Then what 0 opens the success screen, 1 opens the failure screen, and
     * -1 shows msg.obj as a long toast when it is present; any other code only closes the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    showResult(true);
                    break;
                case 1:
                    showResult(false);
                    break;
                case -1:
                    if(msg.obj != null) {
                        ToastUtils.showLongText(app, (String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * 显示申请结果
     * @param result
     */
    private void showResult(boolean result) {
        // Packs the extras that ApplyResultActivity reads: icon id, result text, hint, title,
        // button text and button background. On failure the hint stays empty, so the result screen
        // skips it and keeps the layout's own hint text.
        Intent intent = new Intent(this, ApplyResultActivity.class);
        String hintText = "";
        if(result) {
            intent.putExtra("id", R.drawable.picture_success);
            intent.putExtra("result", getString(R.string.apply_success));
            hintText = getString(R.string.apply_success_hint);
        } else {
            intent.putExtra("id", R.drawable.picture_failed);
            intent.putExtra("result", getString(R.string.apply_failed));
        }
        intent.putExtra("hint", hintText);
        intent.putExtra("title", mTopBar.titleView.getText());
        intent.putExtra("btn", getString(R.string.btn_ok));
        intent.putExtra("btn_bgid", R.drawable.button_red);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing here removes the filled form from the back stack, so leaving the result screen
        // does not return to it.
        this.finish();
    }

    /**
     * Maps the picked area name to a company code by exact string match. For example 闵行（浦江镇） gives
     * PD and 金山 gives JS, and any name not listed falls back to DZ. Names must equal the entries
     * exactly, full-width brackets included. region must not be null; submitForm checks this
     * before a request is built.
     */
    private String getCompanyCode(String region) {
        String code = "DZ";
        if(region.equals("浦东")|| region.equals("闵行（浦江镇）")){
            code = "PD";
        }else if(region.equals("青浦区（徐泾镇除外）")){
            code = "QP";
        } else if(region.equals("虹口")
                || region.equals("嘉定")
                || region.equals("杨浦")
                || region.equals("宝山")
                || region.equals("普陀（苏州河以北）")
                || region.equals("静安（苏州河以北）")){
            code = "SB";
        } else if(region.equals("金山")){
            code = "JS";
        }
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class reports a killed process, the method returns before the layout is
        // inflated, so no views or fields are set.
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_lpg_apply);
        app = (ApplicationController) getApplication();
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // applyType later decides the title, the notes link, the hint and the gasClass parameter.
        applyType = intent.getStringExtra("applyType");

        setUpViews();
    }

    public void setUpViews(){
        mTopBar.setActivity(this);
        findViewById(R.id.btn_input_info).setOnClickListener(this);
        tv_contact_area.setOnClickListener(this);
        // The area picker offers only these entries, so region is always one of them once it has
        // been chosen.
        areaOptions = getResources().getStringArray(R.array.array_area);
        // Only LpgInstall and nonLpgInstall set a title, a link text and a link listener. Both
        // branches post to the same service URL.
        if (applyType.equals("LpgInstall")){
            mTopBar.setTitle(getResources().getString(R.string.shortApplicationLPG));
            serviceUrl = "https://service.example/MicroCust.WebSuite/mobile/serviceLPG.action";
            mTextView.setText("《居民用户业务办理须知》");
            mTextView.setOnClickListener(this);
        }else if (applyType.equals("nonLpgInstall")){
            mTopBar.setTitle(getResources().getString(R.string.shortApplicationNonLPG));
            serviceUrl = "https://service.example/MicroCust.WebSuite/mobile/serviceLPG.action";
            mTextView.setText("《非居民用户业务办理须知》");
            mTextView.setOnClickListener(this);
            // The non-residential form also accepts a unit name as the applier.
            etApplier.setHint("请输入申请单位或申请人姓名");
        }
        mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextView.getPaint().setColor(R.color.colorTextBlue);
    }

    /**
     * Trims all five inputs and checks them in a fixed order: applier, address, contact, mobile,
     * remarks. The first empty one gets a toast and the focus. The region is checked only when all
     * five are filled, and only a picked region starts ApplyRequest.
     */
    public void submitForm() {
        applier = etApplier.getText().toString().trim();
        contactName = et_contact.getText().toString().trim();
        contactMobile = et_contactMobile.getText().toString().trim();
        contactAddress = et_contactAddr.getText().toString().trim();
        remarks = et_remarks.getText().toString().trim();

        View focusView = null;

        // Check for a valid name.
        if (StringUtils.isEmpty(applier)) {
            ToastUtils.showShortText(this, R.string.app_input_error_applier);
            etApplier.setFocusable(true);
            focusView = etApplier;
        } else if (StringUtils.isEmpty(contactAddress)) {
            ToastUtils.showShortText(this, R.string.app_input_error_addr);
            et_contactAddr.setFocusable(true);
            focusView = et_contactAddr;
        } else if (StringUtils.isEmpty(contactName)) {
            ToastUtils.showShortText(this, R.string.app_input_error_contact);
            et_contact.setFocusable(true);
            focusView = et_contact;
        } else if (StringUtils.isEmpty(contactMobile)) {
            ToastUtils.showShortText(this, R.string.app_input_error_contactPhone);
            et_contact.setFocusable(true);
            focusView = et_contact;
        } else if (StringUtils.isEmpty(remarks)) {
            ToastUtils.showShortText(this, R.string.app_input_error_remarks);
            et_contact.setFocusable(true);
            focusView = et_contact;
        } else {
            if (StringUtils.isEmpty(region)) {
                ToastUtils.showShortText(app, R.string.input_error_region);
            } else {
                new ApplyRequest(ApplyLPGActivity.this).send();
            }
            // This return is needed because focusView is set only in the error branches; the focus
            // call below would otherwise receive null.
            return;
        }
        focusView.requestFocus();
    }

    /**
     * The constructor shows the loading dialog and stores it in the activity field, which the
     * handler dismisses. send must follow, or nothing ever posts the message that closes it.
     */
    class ApplyRequest{
        Context context;

        public ApplyRequest(Context con){
            context = con;
            loadingDialog = new LoadingDialog(con);
            loadingDialog.show();
        }

        /**
         *  提交申请
         */
        public void send(){
            Map<String, String> params = new HashMap<String, String>();
            // gasClass is added only for the two known applyType values; any other type is sent
            // without it.
            if(applyType.equals("LpgInstall")){
                params.put("gasClass", context.getResources().getString(R.string.apply_residential_gas));

            }else if(applyType.equals("nonLpgInstall")){
                params.put("gasClass", context.getResources().getString(R.string.apply_non_residential_gas));

            }
            params.put("companyCode", getCompanyCode(region));
            params.put("region", region);
            params.put("applyName", applier);
            params.put("address", contactAddress);
            params.put("linkman", contactName);
            params.put("telephone", contactMobile);
            params.put("remark", remarks);
            params.put("origin", "Android");
            // Every value comes from fields set by submitForm and the area picker, so send relies
            // on submitForm having run first.
            params.put("timestamp", StringUtils.getTimeStamp());

            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtils.i(entry.getKey() + " " + entry.getValue());
            }
            // Both callbacks report back through the activity handler. A failure posts what -1
            // with the server message, or with the generic network-error text when that message is
            // empty. A success passes the raw response and the handler to SimpleResultParser.
            new ApiClient().postFormParams(params, "https://api.example/v1/external/hotline/lpgApply", new ResultCallback() {
                @Override
                public void onFailure(OkHttpException ex) {
                    String errTx = ex.getErrorMessage();
                    LogUtils.i("error = " + errTx);
                    Message errMsg = handler.obtainMessage();
                    errMsg.what = -1;
                    errMsg.obj = StringUtils.isEmpty(errTx) ? ApplicationController.getInstance().getResources().getString(R.string.internet_error) : errTx;
                    handler.sendMessage(errMsg);
                }

                @Override
                public void onSuccess(Object res) {
                    LogUtils.i("" + res);
                    new SimpleResultParser(context, res, getActivity().handler).handleSimpleResult();
                }
            }, "ApplyLPGActivity");
        }

        /**
         * Lets the anonymous callback reach the enclosing activity's handler.
         */
        final ApplyLPGActivity getActivity() {
            return ApplyLPGActivity.this;
        }
    }

    /**
     * Picking position pos stores options[pos] as the region, shows it in the area field and
     * closes the dialog. region stays null until the first pick, and submitForm rejects a null
     * region.
     */
    public void showAreaPicker(int title, final String[] options){
        areaDialog = new ListDialog(this, options, new IntListener() {
            @Override
            public void onInt(int pos) {
                region = options[pos];
                tv_contact_area.setText(region);
                areaDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.i("ApplyLPGActivity", "按下了onBackPressed()");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_input_info:
                submitForm();
                break;
            case R.id.tv_contact_area:
                showAreaPicker(R.string.sel_txt_area, areaOptions);
                break;
            // The link opens the notes screen. Its LPGNOTE extra is LPGNOTE for LpgInstall and
            // NONLPGNOTE for nonLpgInstall. Any other type opens nothing.
            case R.id.linkText:
                if (applyType.equals("LpgInstall")){
                    intent = new Intent(this, ApplyDevelopNoteActivity.class);
                    intent.putExtra("LPGNOTE","LPGNOTE");
                    startActivity(intent);
                }else if (applyType.equals("nonLpgInstall")){
                    intent = new Intent(this, ApplyDevelopNoteActivity.class);
                    intent.putExtra("LPGNOTE","NONLPGNOTE");
                    startActivity(intent);
                }
                break;
        }
    }
}
