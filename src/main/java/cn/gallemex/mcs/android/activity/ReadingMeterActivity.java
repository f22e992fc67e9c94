/*
 * Shows the meter-reading page for the account chosen in the pager, and lets the user submit a new
 * reading. Paging calls onInt. It either shows a no-meter notice or asks AccountBillRequester for
 * that account's reading detail. Both query and submit replies come back through the shared
 * handler, which shows a detail only when it still matches Constant.accountIndex and the selected
 * bill's customer. A manual entry is padded to six digits and sent through MeterReadingPresenter
 * using billDetail, so a detail must have loaded before a submit. A loading dialog covers each
 * request, and a successful submit opens ApplyResultActivity and closes this page.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.account.AccountBillRequester;
import app.apply.MeterReadingPresenter;
import app.callback.ConfirmListener;
import app.callback.IntListener;
import app.dialog.InputDialog;
import widget.pager.GasPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抄表页
 */
public class ReadingMeterActivity extends BaseWhiteActivity implements IntListener {
    @BindView(R.id.topBar)
    TitleBarView mTopBar;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.item1)
    TextView mReadOne;
    @BindView(R.id.item2)
    TextView mReadTwo;
    @BindView(R.id.item3)
    TextView mReadThree;
    @BindView(R.id.item4)
    TextView mReadFour;
    @BindView(R.id.item5)
    TextView mReadFive;
    @BindView(R.id.item6)
    TextView mReadSix;
    @BindView(R.id.layout_no_reader)
    LinearLayout layout_no_reader;
    @BindView(R.id.layout_readed)
    LinearLayout layout_readed;
    @BindView(R.id.read_status)
    ImageView mRead_status;
    @BindView(R.id.friendly_tip_content)
    TextView mFriendlyTipContent;
    @BindView(R.id.reading_tips)
    TextView mTipTitle;
    private LoadingDialog loadingDialog;
    private ApplicationController app;
    private AccountBillRequester queryRequest;
    /**
     * Request codes passed with each request and returned in msg.arg1, so the handler can tell a
     * query reply from a submit reply.
     */
    private final int actionLoad = 1;
    private final int actionSubmit = 2;
    private List<AccountBill> bills;
    /**
     * Set only by the handler after a matching query reply; submitReading reads its company and
     * customer from here.
     */
    private AccountBillDetail billDetail;//当前显示的billDetail
    private MeterReadingPresenter submitRequest;
    private GasPagerAdapter pagerController;
    private String readDigitOne;
    private String readDigitTwo;
    private String readDigitThree;
    private String readDigitFour;
    private String readDigitFive;
    private String readDigitSix;

    /**
     * Receives both kinds of outcome: what 0 is a result with the action in arg1, and what 1 is a
     * failure with an optional message in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case actionLoad://抄表返回的结果
                            // arg2 carries the account index the query was made for. Replies for
                            // an account the user has since paged away from are dropped, and the
                            // loading dialog stays up for the newer query.
                            if (msg.arg2 == Constant.accountIndex) {//当前的查询后才展示结果
                                setLoading(false);
                                billDetail = (AccountBillDetail) msg.obj;
                                // Second guard: the returned detail must belong to the customer of
                                // the bill now selected before the views are overwritten. The
                                // dialog is already dismissed even if this check fails.
                                if (bills.get(Constant.accountIndex).getCustomerId().equals(billDetail.getCustomerId())) {
                                    showBillDetail();
                                }
                            }
                            break;
                        case actionSubmit://提交的结果
                            // On submit success, the result page gets its icon and texts through
                            // the id, title, result, hint and btn extras. This activity then
                            // finishes, so Back does not return to it.
                            Intent intent = new Intent(ReadingMeterActivity.this, ApplyResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("id", R.drawable.read_immediately);
                            intent.putExtra("title", getString(R.string.meter_readsuccess));
                            intent.putExtra("result", getString(R.string.submit_success));
                            intent.putExtra("hint", getString(R.string.meter_waitforvalibate));
                            intent.putExtra("btn", getString(R.string.complete));
                            startActivity(intent);
                            finish();
                            break;
                    }
                    break;
                case 1:
                    setLoading(false);
                    // A server message in obj is preferred. Without one, arg1 chooses the text: a
                    // long toast for a failed submit, and a short load-failure toast for anything
                    // else.
                    if (msg.obj != null) {
                        ToastUtils.showShortText(app, (String) msg.obj);
                    } else {
                        if (msg.arg1 == actionSubmit)
                            ToastUtils.showLongText(getApplicationContext(), "抄表数据提交失败");
                        else ToastUtils.showShortText(app, "数据加载失败哦");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, nothing below runs: no layout, no bindings, no pager.
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_reading_meter);
        // Binding must come before initData, because initData calls mTopBar.setActivity.
        ButterKnife.bind(this);
        initData();
        initPager();
    }

    private void initPager() {
        // The activity is passed as the IntListener, so page changes reach onInt with the page
        // index.
        pagerController = new GasPagerAdapter(this, pager, group, this);
        // Built from the same Constant.accountBills list that initData stores in bills, so a pager
        // index is also an index into bills.
        pagerController.setData(Constant.accountBills,R.drawable.item_bill_selected_guide);
        pagerController.setMode(2);
    }

    /**
     * 提交抄表结果
     */
    public void submitReading(String reading) {
        // Created on the first submit and then reused; onDestroy releases it only if it was
        // created.
        if (submitRequest == null)
            submitRequest = new MeterReadingPresenter(handler, "ReadingMeterActivity");
        Map<String, String> map = new HashMap<>();
        // Company and customer come from billDetail, the last accepted detail, not from the bills
        // list.
        map.put("companyCode", billDetail.getCompanyCode());
        map.put("customerId", billDetail.getCustomerId());
        map.put("reading", reading);
        map.put("origin", "Android");
        map.put("timestamp", StringUtils.getTimeStamp());
        setLoading(true);
        // actionSubmit is echoed back in arg1, which sends the reply to the submit branch of the
        // handler.
        submitRequest.submitReading(map, actionSubmit, 0, 0);
    }

    public void showBillDetail() {
        String readDate = DateTool.getdatetimeNow(billDetail.getNextReadDate());
        // Billing period dates are converted from DateTool.date_format2 to DateTool.date_format
        // before being shown in the tip text.
        String beginDate = DateTool.dateFormatChange(billDetail.getBeginDate(), DateTool.date_format2, DateTool.date_format);
        String endDate = DateTool.dateFormatChange(billDetail.getEndDate(), DateTool.date_format2, DateTool.date_format);
        showReadStatus(billDetail.getReader(), readDate, beginDate, endDate);
        // The last reading is turned into a string and spread over the six digit boxes.
        showReadingDigits(String.valueOf(billDetail.getLastReading()));
    }

    @Override
    public void onInt(int index) {
        LogUtils.i("indexPoint");
        // A bill whose url address is "ICA" has no meter. No request is sent; the page shows the
        // no-meter title with an empty tip.
        if ("ICA".equals(bills.get(index).getUrlAddress())) {//NO Meter
            layout_no_reader.setVisibility(View.GONE);
            layout_readed.setVisibility(View.VISIBLE);
            mRead_status.setImageDrawable(getResources().getDrawable(R.drawable.read_immediately_pressed));
            mTipTitle.setText(getString(R.string.reading_no_meter));
            mFriendlyTipContent.setText("");
        } else {//正常抄表
            setLoading(true);
            String companyCode = bills.get(index).getCompanyCode();
            String customerId = bills.get(index).getCustomerId();
            // The index travels with the request and returns in arg2, where the handler compares
            // it with Constant.accountIndex.
            queryRequest.queryMeterReading(companyCode, customerId, index, actionLoad);
        }
    }

    //手动抄表
    @OnClick(R.id.manual_button)
    public void onClickedManualdial(View view) {
        new InputDialog(ReadingMeterActivity.this, getString(R.string.title_readmeter), getString(R.string.preference_copyrightinformation), new ConfirmListener() {
            @Override
            public void confirm(String result) {//手动输入的抄表数
                // Input that StringUtils.isNumber rejects is dropped without a message, and the
                // dialog closes.
                if (StringUtils.isNumber(result)) {
                    // Left-pads to six digits: "42" gives i = 4 and becomes "000042". Input of six
                    // or more characters makes i zero or negative, so it is sent unchanged.
                    int i = 6 - result.length();
                    for (int j = 0; j < i; j++) {
                        result = "0" + result;
                    }
                    LogUtils.i("抄表数=" + result);
                    submitReading(result);
                }
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    //拍摄抄表
    @OnClick(R.id.photo_recognition)
    public void onPhotoRecongnition(View view) {
        // Asks the permission helper for request code 2. On grant the helper calls
        // requestPermissionsSuccess; when a manual grant is needed it calls
        // requestPermissionsHand.
        getmPermissionHelper().requestPermissions(2);
    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        getmPermissionHelper().requestPermissionsHand();
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        // Copies the six digits currently shown into the readDigit fields.
        readDigitOne = mReadOne.getText().toString();
        readDigitTwo = mReadTwo.getText().toString();
        readDigitThree = mReadThree.getText().toString();
        readDigitFour = mReadFour.getText().toString();
        readDigitFive = mReadFive.getText().toString();
        readDigitSix = mReadSix.getText().toString();
    }

    public void showReadingDigits(String readingDigits) {
        // Reads characters 0 to 5 of the string that StringUtils.getNumber returns, one per box,
        // so that string must have at least six characters.
        char[] reads = StringUtils.getNumber(readingDigits).toCharArray();
        mReadOne.setText(reads[0] + "");
        mReadTwo.setText(reads[1] + "");
        mReadThree.setText(reads[2] + "");
        mReadFour.setText(reads[3] + "");
        mReadFive.setText(reads[4] + "");
        mReadSix.setText(reads[5] + "");
    }

    public void showReadStatus(String readStatus, String readDate, String beginDate, String endDate) {
        // readStatus must be non-null. "active" shows the manual-entry layout. "await", "already"
        // and "over" show the status layout. Any other value leaves both layouts as they were.
        if (readStatus.equals("active")) {//手工
            layout_no_reader.setVisibility(View.VISIBLE);
            layout_readed.setVisibility(View.GONE);
        } else if (readStatus.equals("await")) {//仪表或自动
            layout_no_reader.setVisibility(View.GONE);
            layout_readed.setVisibility(View.VISIBLE);
            mRead_status.setImageDrawable(getResources().getDrawable(R.drawable.read_immediately_pressed));
            mTipTitle.setText(getString(R.string.reading_immediately));
            // Joins the next read date and the billing period into one tip built from several
            // string resources.
            String friendle_tips = getString(R.string.reading_immediately_detail_no_meter2) +
                    readDate + ";" + getString(R.string.reading_immediately_detail_no_meter3) + beginDate + "至" + endDate + getString(R.string.reading_immediately_detail_no_meter4);
            int pocessColor = getResources().getColor(R.color.version);
            Spannable span4 = new SpannableStringBuilder(friendle_tips);
            // The colored range runs from 39 characters before the end to 16 before the end.
            // Because it is counted from the end, it follows the closing text however long the
            // dates are.
            span4.setSpan(new ForegroundColorSpan(pocessColor), friendle_tips.length() - 39, friendle_tips.length() - 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFriendlyTipContent.setText(span4);
        } else if (readStatus.equals("already")) {//仪表或自动
            String friendle_tips = getString(R.string.reading_immediately_detail_no_meter1);
            int pocessColor = getResources().getColor(R.color.version);
            Spannable span4 = new SpannableStringBuilder(friendle_tips);
            // Fixed offsets 47 to 53 in reading_immediately_detail_no_meter1; rewording that
            // resource needs these offsets checked.
            span4.setSpan(new ForegroundColorSpan(pocessColor), 47, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            layout_no_reader.setVisibility(View.GONE);
            layout_readed.setVisibility(View.VISIBLE);
            mTipTitle.setText(getString(R.string.reading_meter_already));
            mRead_status.setImageDrawable(getResources().getDrawable(R.drawable.read_immediately));
            mFriendlyTipContent.setText(span4);
        } else if (readStatus.equals("over")) {//仪表或自动
            String friendle_tips = getString(R.string.reading_immediately_detail_no_meter1);
            int pocessColor = getResources().getColor(R.color.version);
            Spannable span4 = new SpannableStringBuilder(friendle_tips);
            span4.setSpan(new ForegroundColorSpan(pocessColor), 47, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            layout_no_reader.setVisibility(View.GONE);
            layout_readed.setVisibility(View.VISIBLE);
            mTipTitle.setText("");
            mRead_status.setImageDrawable(getResources().getDrawable(R.drawable.read_immediately_pressed));
            mFriendlyTipContent.setText(span4);
        }
    }

    @Override
    protected void onResume() {
        // pagerController is null when onCreate returned early, so nothing is refreshed then.
        if (pagerController != null) {
            pagerController.refresh();
            // When index 0 is the current account, its reading is requested here directly.
            if (Constant.accountIndex == 0) {
                onInt(0);
            }
        }
        super.onResume();
    }

    public void initData() {
        app = (ApplicationController) getApplication();
        // The "ReadingMeterActivity" tag is the same one onDestroy passes to releaseObject.
        queryRequest = new AccountBillRequester(handler, app, "ReadingMeterActivity");
        bills = Constant.accountBills;
        // An empty or missing account list closes the page, since there is no account to read.
        if (bills == null || bills.size() == 0)
            finish();
        mTopBar.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Guarded because app is set only by initData, which is skipped when onCreate returns
        // early.
        if (app != null)
            app.releaseObject("ReadingMeterActivity");
        if (submitRequest != null)
            submitRequest.onDestroy();
        // Dismisses any loading dialog still open when the activity goes away.
        setLoading(false);
        super.onDestroy();
    }

    public void setLoading(boolean isLoading) {
        // Showing creates and shows a new dialog each time. Hiding dismisses it if visible and
        // drops the reference, so repeated hides do nothing.
        if (isLoading) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
