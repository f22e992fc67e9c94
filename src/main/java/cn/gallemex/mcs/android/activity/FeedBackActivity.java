/*
 * Collects a feedback form (type, content, contact and phone) for the selected gas account and
 * posts it as form parameters to a hotline feedback endpoint. onCreate takes the account
 * identifiers from Constant.accountBills at Constant.accountIndex, and onInt replaces them when
 * the pager tabs pick another account. submit validates the form, then FeedbackSender shows a
 * loading dialog in its constructor and send posts the map. A network failure posts message 1 to
 * the handler. The handler hides the dialog, then on message 0 toasts success and returns to
 * MainActivity, or on message 1 toasts the error.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import cn.gallemex.mcs.android.dialog.MySelectDialog;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import navigation.ActivityNavigator;

import app.parser.SimpleResultParser;

import app.callback.IntListener;

import app.http.ApiClient;
import app.http.ResultCallback;

import widget.pager.GasPagerAdapter;

public class FeedBackActivity extends BaseWhiteActivity implements View.OnClickListener, IntListener {
    private ApplicationController appController;
    private String feedType;
    private String content;
    private String linkman;
    private String telephone;
    private Button nextButton;
    private EditText contentEdit;
    private EditText linkmanEdit;
    private EditText telephoneEdit;
    private String customerId;
    private String companyCode;
    private String accountCode;
    private LoadingDialog loadingDialog;

    @BindView(R.id.title_top_bar)
    TitleBarView mTopBar;
    @BindView(R.id.pager_home)
    MyViewPager pager;
    @BindView(R.id.radio_group)
    RadioGroup group;

    @BindView(R.id.tv_feedtype)
    TextView tv_feedType;

    /**
     * -1 means the Intent preselected no type. Any other value indexes R.array.feed_type_gas and
     * must lie within that array.
     */
    private int feedTypeIndex = -1;

    private GasPagerAdapter tabController;
    private List<AccountBill> accountBills;
    private int selectedAccount;

    private MySelectDialog selectDialog;

    private void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.feed_back));
    }

    private void initViews() {
        findViewById(R.id.linear_feed_type).setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_app_commit);
        contentEdit = (EditText) findViewById(R.id.feed_back_content);
        linkmanEdit = (EditText) findViewById(R.id.linkman);
        telephoneEdit = (EditText) findViewById(R.id.telephone);
        feedTypeIndex = getIntent().getIntExtra("index", -1);
        if (feedTypeIndex != -1) {
            String[] feedTypesGas = getResources().getStringArray(R.array.feed_type_gas);
            feedType = feedTypesGas[feedTypeIndex];
            tv_feedType.setText(feedType);
        }
        nextButton.setOnClickListener(this);
    }

    /**
     * Re-finds pager and group and passes this as the IntListener, so a tab selection calls onInt
     * with the chosen position.
     */
    private void initTabs() {
        pager = (MyViewPager) findViewById(R.id.pager_home);
        group = (RadioGroup) findViewById(R.id.radio_group);
        tabController = new GasPagerAdapter(this, pager, group, this);
        tabController.setData(Constant.accountBills, R.drawable.tab_top1_bg);
        int GAS_PAYMENT_FLAG = 4;
        tabController.setMode(GAS_PAYMENT_FLAG);
    }

    /**
     * Constructing a sender already shows the loading dialog, so it must be followed by send,
     * whose outcome reaches the handler that hides the dialog.
     */
    class FeedbackSender {
        Context context;

        public FeedbackSender(Context context) {
            this.context = context;
            showLoading(true);
        }

        public void send() {
            Map<String, String> params = new HashMap<String, String>();
            // The values are the member fields that submit has just read from the form, plus the
            // account identifiers set by onCreate or onInt.
            params.put("gasClass", feedType);
            params.put("linkman", linkman);
            params.put("telephone", telephone);
            params.put("content", content);
            params.put("customerId", customerId);
            params.put("companyCode", companyCode);
            params.put("accountCode", accountCode);
            params.put("origin", "Android");
            params.put("timestamp", StringUtils.getTimeStamp());
            ApiClient apiClient = new ApiClient();
            String url = "https://service.example/v1/external/hotline/feedback";
            apiClient.postFormParams(params, url, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    LogUtils.i("" + response);
                    // The raw response is logged and handed, together with the handler, to
                    // SimpleResultParser. Nothing else in this class sends the message 0 success
                    // case.
                    new SimpleResultParser(context, response, handler).handleSimpleResult();
                }

                @Override
                public void onFailure(OkHttpException e) {
                    String err = e.getErrorMessage();
                    LogUtils.i("error = " + err);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // An empty error message falls back to the money_change_faild string, so the
                    // handler always gets non-null text on this path.
                    msg.obj = StringUtils.isEmpty(err) ?
                            appController.getResources().getString(R.string.money_change_faild) : err;
                    handler.sendMessage(msg);
                }
            }, "FeedBackActivity");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message output) {
            super.handleMessage(output);
            // Every message hides the loading dialog before its case is handled.
            showLoading(false);
            switch (output.what) {
                case 0:
                    ToastUtils.showShortText(FeedBackActivity.this, "您的反馈已提交成功！");
                    // On success the activity opens MainActivity and finishes itself, so the form
                    // is not left on the back stack.
                    ActivityNavigator.start(FeedBackActivity.this, MainActivity.class);
                    finish();
                    break;
                case 1:
                    if (output.obj == null) {
                        ToastUtils.showShortText(FeedBackActivity.this, "提交失败！");
                    } else {
                        ToastUtils.showShortText(FeedBackActivity.this, (String) output.obj);
                    }

                    break;
            }
        }
    };

    /**
     * Reads all four fields into members and then checks, in order, type, contact and phone. The
     * first empty one toasts and stops. Content is not checked, so empty content is sent.
     */
    public void submit() {
        feedType = tv_feedType.getText().toString();
        content = contentEdit.getText().toString();
        linkman = linkmanEdit.getText().toString();
        telephone = telephoneEdit.getText().toString();
        LogUtils.i("FeedBackActivity", feedType);
        if (StringUtils.isEmpty(feedType)) {
            ToastUtils.showShortText(FeedBackActivity.this, "请选择反馈类型！");
        } else if (StringUtils.isEmpty(linkman)) {
            ToastUtils.showShortText(appController, "请填写联系人");
        } else if (StringUtils.isEmpty(telephone)) {
            ToastUtils.showShortText(appController, "请填写联系电话");
        } else {
            new FeedbackSender(this).send();
        }
    }

    /**
     * true creates a fresh dialog each time and overwrites the reference. false dismisses any
     * showing dialog and clears the reference.
     */
    public void showLoading(boolean loading) {
        if (loading) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * The dialog is created once and reused. Items, title, target TextView and listener are reset
     * on every show.
     */
    public void showFeedTypeDialog(int title, String[] stringArray, TextView tv, MySelectDialog.ItemSelectListener listener) {
        if (selectDialog == null) {
            selectDialog = new MySelectDialog(this);
            selectDialog.setCanceledOnTouchOutside(true);
        }
        selectDialog.setItems(stringArray, getResources().getString(title));
        selectDialog.setTextView(tv);
        selectDialog.setItemSelectListener(listener);
        selectDialog.show();
    }

    /**
     * position indexes accountBills, the same list the tab adapter was given through
     * Constant.accountBills.
     */
    @Override
    public void onInt(int position) {
        customerId = accountBills.get(position).getCustomerId();
        companyCode = accountBills.get(position).getCompanyCode();
        accountCode = accountBills.get(position).getAccountCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_feed_type:
                String[] feedTypesGas = getResources().getStringArray(R.array.feed_type_gas);
                // No listener is passed. The target view is tv_feedType, which submit later reads
                // as the feedback type.
                showFeedTypeDialog(R.string.select_feedback_type, feedTypesGas, tv_feedType, null);
                break;
            case R.id.btn_app_commit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feedback);
        // Binding must come before initTopBar and initViews, which use the bound views.
        ButterKnife.bind(this);
        // Constant.accountBills must be non-empty and Constant.accountIndex in range, or the
        // lookups below throw.
        accountBills = Constant.accountBills;
        selectedAccount = Constant.accountIndex;
        // appController is set before any toast or sender can use it.
        appController = (ApplicationController) getApplication();
        customerId = accountBills.get(selectedAccount).getCustomerId();
        companyCode = accountBills.get(selectedAccount).getCompanyCode();
        accountCode = accountBills.get(selectedAccount).getAccountCode();
        initTopBar();
        initViews();
        initTabs();
    }

    @Override
    protected void onDestroy() {
        appController.releaseObject("FeedBackActivity");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // tabController exists only after initTabs. When the shared index is 0, account 0's
        // identifiers are re-read directly through onInt.
        if (tabController != null) {
            tabController.refresh();
            if (Constant.accountIndex == 0)
                onInt(0);
        }
        super.onResume();
    }
}
