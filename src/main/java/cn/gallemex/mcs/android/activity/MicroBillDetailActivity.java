/*
 * Shows one gas account bill in detail and starts its payment. onCreate takes the bill from the
 * intent extra or, failing that, from the static lists in Constant; onResume then calls
 * loadBillDetail, which either asks AccountBillRequester to fill the bill in and answer through
 * handler, or renders at once for an insurance bill. renderBillDetail switches whole blocks of the
 * layout on or off by bill type, paid status and ladder type, and fills the customer, money,
 * reading and service fields. Clicks go through onClick, which leads to charts, web notices, email
 * sending, the dialer or toPay, which builds a PayOrderRequest for the payment screen.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.bean.PayOrderRequest;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.account.AccountBillRequester;
import app.dialog.DialogFactory;

import java.text.DecimalFormat;
import java.util.List;

import navigation.ActivityNavigator;

/**
 * Implements View.OnClickListener so one onClick serves the ladder labels, which renderBillDetail
 * registers, and the other ids it switches on.
 */
public class MicroBillDetailActivity extends BaseWhiteActivity implements View.OnClickListener {
    @BindView(R.id.mTopBar)
    TitleBarView mTopBar;
    @BindView(R.id.detail_jszq_date)
    TextView detail_jszq_date;
    @BindView(R.id.mDetailReadValue)
    TextView mDetailReadValue;
    @BindView(R.id.mOldReading)
    TextView mOldReading;
    @BindView(R.id.mDetailReadType)
    TextView mDetailReadType;
    @BindView(R.id.mDetailLastBalance)
    TextView mDetailLastBalance;
    @BindView(R.id.mFirstPopluationdate)
    TextView mFirstPopluationdate;
    @BindView(R.id.mDetailLastPayDate)
    TextView mDetailLastPayDate;
    @BindView(R.id.mDetailNextRead)
    TextView mDetailNextRead;
    @BindView(R.id.mFirstLadder)
    TextView mFirstLadder;
    @BindView(R.id.mSecondLadder)
    TextView mSecondLadder;
    @BindView(R.id.mThreeLadder)
    TextView mThreeLadder;

    @BindView(R.id.mLayoutFirst)
    LinearLayout mLayoutFirst;
    @BindView(R.id.mLayoutSecond)
    LinearLayout mLayoutSecond;
    @BindView(R.id.mLayoutThree)
    LinearLayout mLayoutThree;
    @BindView(R.id.mLayoutConsumption)
    LinearLayout mLayoutConsumption;
    @BindView(R.id.mFirstLadderConsumption)
    TextView mFirstLadderConsumption;
    @BindView(R.id.mSecondLadderConsumption)
    TextView mSecondLadderConsumption;
    @BindView(R.id.mThreeLadderConsumption)
    TextView mThreeLadderConsumption;
    @BindView(R.id.mDetailMoney)
    TextView mDetailMoney;
    @BindView(R.id.mDetailTotalMoney)
    TextView mDetailTotalMoney;
    @BindView(R.id.midleMoney)
    TextView midleMoney;
    @BindView(R.id.mDetailCurrBalace)
    TextView mDetailCurrBalace;
    @BindView(R.id.mFirstLadderMoney)
    TextView mFirstLadderMoney;
    @BindView(R.id.mSecondLadderMoney)
    TextView mSecondLadderMoney;
    @BindView(R.id.mThreeLadderMoney)
    TextView mThreeLadderMoney;
    @BindView(R.id.mLayoutShoucikaizhang)
    RelativeLayout mLayoutShoucikaizhang;
    @BindView(R.id.kz_date)
    TextView kz_date;
    @BindView(R.id.mCarbonLayout)
    RelativeLayout mCarbonLayout;
    @BindView(R.id.account_num)
    TextView account_num;
    @BindView(R.id.account_name)
    TextView account_name;
    @BindView(R.id.account_address)
    TextView account_address;
    @BindView(R.id.company_tv)
    TextView company_tv;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.btn_to_pay)
    Button btn_to_pay;
    @BindView(R.id.cb_bxf)
    CheckBox cb_bxf;
    @BindView(R.id.mCarbonEmission)
    TextView mCarbonEmission;

    /**
     * Created once, on the first non-insurance load, and then kept; onResume uses its presence to
     * skip reloading, so a bill is fetched at most once per activity instance.
     */
    AccountBillRequester billQueryTask;

    /**
     * The bill being shown; it is replaced by the object the handler receives on success, and the
     * render, click and payment code all read it.
     */
    private AccountBillDetail billDetail;
    private int billIndex;
    /**
     * Account list shared through Constant; billIndex picks the account whose customer id, name
     * and address are shown, even when billDetail came from the intent.
     */
    private List<AccountBill> bills;

    /**
     * Two-decimal pattern used for all money amounts: 0.5 becomes 0.50 and 1234.567 becomes
     * 1234.57.
     */
    private DecimalFormat moneyFormat;

    private ApplicationController appController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled returns true, setup stops here, before the layout is set or any
        // views are bound.
        if (isProcessKilled()) {
            return;
        }

        setContentView(R.layout.activity_bill_detail);
        appController = (ApplicationController) this.getApplication();
        moneyFormat = new DecimalFormat("#0.00");
        ButterKnife.bind(this);

        bills = Constant.accountBills;
        billIndex = Constant.accountIndex;
        // An explicit bill in the intent wins; otherwise the bill is picked from the shared lists,
        // with accountIndex choosing the account and Constant.billIndex the entry inside it, so
        // both must point at a valid entry.
        billDetail = (AccountBillDetail) this.getIntent().getSerializableExtra("billDetail");
        if (billDetail == null) {
            billDetail = bills.get(billIndex).getAbdList().get(Constant.billIndex);
        }

        mTopBar.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while no requester exists yet. For an insurance bill no requester is ever
        // made, so each resume renders the bill again without a network call.
        if (billQueryTask == null) {
            loadBillDetail();
        }
    }

    /**
     * Receives the requester's answer on the main thread; the loading dialog is closed whatever
     * the result.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            shouLoadingDialog(false);

            switch (msg.what) {
                // Success: a non-null object replaces the bill, a null one keeps the current bill,
                // and either way the view is rendered.
                case 0:
                    if (msg.obj != null) {
                        billDetail = (AccountBillDetail) msg.obj;
                    }

                    renderBillDetail();

                    break;
                // Failure: shows the message text if one came with it, or a fixed fallback text
                // otherwise, and leaves the screen unrendered.
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showShortText(appController.getApplicationContext(), (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(appController.getApplicationContext(), "数据查询失败");
                    }

                    break;
            }
        }
    };

    private void loadBillDetail() {
        // Insurance bills already carry everything needed, so they skip the request and the dialog
        // and render directly. The check calls equals on getBillType, so the bill type must be
        // non-null.
        if(!billDetail.getBillType().equals("保险费")){
            shouLoadingDialog(true);

            if (billQueryTask == null) {
                billQueryTask = new AccountBillRequester(handler, appController, "MicroBillDetailActivity");
            }
            // The result arrives later as a message to handler, which then renders the bill.
            billQueryTask.fillBillDetail(billDetail);
        }else {
            renderBillDetail();
        }

    }

    @SuppressLint("NewApi")
    private void renderBillDetail() {

        // The paid status text drives the pay button: it is shown for unpaid and overdue bills and
        // hidden for paid, unknown, in-transit and any other value.
        String state = billDetail.getPaiedStatus().toString();

        switch (state) {
            case "已付款":
                btn_to_pay.setVisibility(View.GONE);

                break;
            case "未付款":
                btn_to_pay.setVisibility(View.VISIBLE);

                break;
            case "欠费":
                // Overdue bills also recolor the idle-money amount.
                midleMoney.setTextColor(getResources().getColor(R.color.amount_tv));
                btn_to_pay.setVisibility(View.VISIBLE);

                break;
            case "未知":
                btn_to_pay.setVisibility(View.GONE);
                break;
            case "在途":
            default:
                btn_to_pay.setVisibility(View.GONE);

                break;
        }

        double money = billDetail.getMoney();
        double idleMoney = billDetail.getIdleMoney();
        // Insurance bills hide the reading, ladder, balance, carbon and notice sections and show
        // the insurance layouts instead.
        if (billDetail.getBillType().equals("保险费")) {
            findViewById(R.id.reading).setVisibility(View.GONE);
            findViewById(R.id.mWaterTurn).setVisibility(View.GONE);

            findViewById(R.id.mLayoutbase1).setVisibility(View.GONE);
            findViewById(R.id.mLayoutbase2).setVisibility(View.GONE);
            findViewById(R.id.remainder).setVisibility(View.GONE);
            findViewById(R.id.mDetailBalance).setVisibility(View.GONE);
            findViewById(R.id.mCarbonLayout).setVisibility(View.GONE);
            // 首次开账单
            findViewById(R.id.mLayoutShoucikaizhang).setVisibility(View.GONE);
            findViewById(R.id.next_reading).setVisibility(View.GONE);
            findViewById(R.id.warninglayout).setVisibility(View.GONE);
            findViewById(R.id.mupwaterturn).setVisibility(View.GONE);
            findViewById(R.id.jul).setVisibility(View.GONE);
            findViewById(R.id.warmlayout).setVisibility(View.GONE);
            findViewById(R.id.jiaofeilayout).setVisibility(View.GONE);
            findViewById(R.id.baoxianlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.bxflayout).setVisibility(View.VISIBLE);

            // A paid insurance bill needs no agreement, so its checkbox is hidden.
            if(state.equals("已付款")){
                cb_bxf.setVisibility(View.GONE);
            }

            mLayoutConsumption.setVisibility(View.GONE);
            mLayoutShoucikaizhang.setVisibility(View.GONE);

            btn_to_pay.setText("保险在线支付");

            TextView mDetailConsumMoney = (TextView) findViewById(R.id.mDetailConsumMoney);
            TextView mCarbonDetailTitle = (TextView) findViewById(R.id.mCarbonDetailTitle);
            TextView mCarbonLastTitle = (TextView) findViewById(R.id.mCarbonLastTitle);
            mCarbonDetailTitle.setText(DateTool.getCurYear2()+"年度燃气保险费 ");
            mDetailConsumMoney.setText(moneyFormat.format(money) +getString(R.string.yuan_unit));
            mCarbonLastTitle.setText("最后付款日期  "+DateTool.getdatetimeNow(billDetail.getLastPayDay()));

            TextView baoxianlayouta = (TextView)findViewById(R.id.warningtextd);

            String  intro=getString(R.string.bxfxy);
            SpannableStringBuilder style = new SpannableStringBuilder(intro);
            // The clickable part runs from the first 《 through the first 》, brackets included. The
            // bxfxy text must contain both, with 《 first, or setSpan gets a bad range and throws.
            int start = intro.indexOf("《");
            int end = intro.indexOf("》") + 1;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //跳转投保协议页面
                    openNoticeWithTitle(R.string.baoxiangtss,"https://portal.example/gas-web/index.html#/public?type=insureagree");
                }
            };
            style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置点击的区域
            // This span only recolors the link text and turns underlining off.
            style.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#009845"));// 设置字体颜色
                    ds.setUnderlineText(false);// 去掉下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // LinkMovementMethod is what makes the ClickableSpan respond to taps.
            baoxianlayouta.setMovementMethod(LinkMovementMethod.getInstance());
            baoxianlayouta.setText(style);
        } else {
            // 这是气量阶梯的
            if ("1".equals(billDetail.getType())) {

                mFirstLadderConsumption.setText(billDetail.getLadderFirst() + "m³");
                mFirstLadderMoney.setText(getResources().getString(R.string.yuan) + billDetail.getFirstMoney());
                
                TextView mFirstLadderPrice = (TextView) findViewById(R.id.mFirstLadderPrice);
                mFirstLadderPrice.setText(billDetail.getFirstPrice() + "元/m³");
                mSecondLadderConsumption.setText(billDetail.getLadderSecond() + "m³");

                mSecondLadderMoney.setText(getResources().getString(R.string.yuan) + billDetail.getSecondMoney());
                
                TextView mSecondLadderPrice = (TextView) findViewById(R.id.mSecondLadderPrice);
                mSecondLadderPrice.setText(billDetail.getSecondPrice() + "元/m³");
                mThreeLadderConsumption.setText(billDetail.getLadderThree() + "m³");

                mThreeLadderMoney.setText(getResources().getString(R.string.yuan) + billDetail.getThirdMoney());
                
                TextView mThreeLadderPrice = (TextView) findViewById(R.id.mThreeLadderPrice);
                mThreeLadderPrice.setText(billDetail.getThirdPrice() + "元/m³");
                showLadderRemainder();
            } else {
                mLayoutConsumption.setVisibility(View.GONE);
                findViewById(R.id.sfjul).setVisibility(View.VISIBLE);
                // Tier amounts arrive as strings and are parsed here, so each must be numeric or
                // parseDouble throws NumberFormatException; a tier of 0 or less keeps its row
                // hidden.
                if (Double.parseDouble(billDetail.getLadderFirst()) > 0) {
                    findViewById(R.id.remainderr).setVisibility(View.VISIBLE);
                    // Inside the block these locals hide the bound fields of the same name; the
                    // fields themselves are untouched and still get their click listeners below.
                    TextView mFirstLadder = (TextView)findViewById(R.id.mFirstLadderr);
                    TextView mSecondLadderPrice = (TextView) findViewById(R.id.mFirstLadderPricer);
                    TextView mSecondLadderMoney = (TextView) findViewById(R.id.mFirstLadderMoneyr);
                    mFirstLadder.setText(billDetail.getLadderFirst());
                    mSecondLadderPrice.setText(billDetail.getFirstPrice()+"元/m³");
                    mSecondLadderMoney.setText(billDetail.getFirstMoney());
                }
                if(Double.parseDouble(billDetail.getLadderSecond())>0){
                    findViewById(R.id.SecondLadderr).setVisibility(View.VISIBLE);
                    TextView mFirstLadder = (TextView)findViewById(R.id.mSecondLadderr);
                    TextView mSecondLadderPrice = (TextView) findViewById(R.id.mSecondLadderPricer);
                    TextView mSecondLadderMoney = (TextView) findViewById(R.id.mSecondLadderMoneyr);
                    mFirstLadder.setText(billDetail.getLadderSecond());
                    mSecondLadderPrice.setText(billDetail.getSecondPrice()+"元/m³");
                    mSecondLadderMoney.setText(billDetail.getSecondMoney());
                }
                if(Double.parseDouble(billDetail.getLadderThree())>0){
                    findViewById(R.id.ThreeLadderr).setVisibility(View.VISIBLE);
                    TextView mFirstLadder = (TextView)findViewById(R.id.mThreeLadderr);
                    TextView mSecondLadderPrice = (TextView) findViewById(R.id.mThreeLadderPricer);
                    TextView mSecondLadderMoney = (TextView) findViewById(R.id.mThreeLadderMoneyr);
                    mFirstLadder.setText(billDetail.getLadderThree());
                    mSecondLadderPrice.setText(billDetail.getThirdPrice()+"元/m³");
                    mSecondLadderMoney.setText(billDetail.getThirdMoney());
                }

                findViewById(R.id.kzlayout).setVisibility(View.VISIBLE);
                kz_date.setText(billDetail.getBillYM());
                mLayoutShoucikaizhang.setVisibility(View.GONE);
                findViewById(R.id.tv_ladder_remainder).setVisibility(View.GONE);
                // Only customers of class 单位 get the email button.
                if("单位".equals(billDetail.getCustomerClass())) {
                    findViewById(R.id.btn_send_email).setVisibility(View.VISIBLE);
                }
            }
        }

        // Customer fields come from the shared account list, not from the bill.
        AccountBill acct = bills.get(billIndex);
        account_num.setText(acct.getCustomerId());
        account_name.setText(acct.getCustomerName());
        account_address.setText(acct.getCustomerAddress());

        // Company code DZ or QP picks its own name; null, empty or any other code falls back to
        // the xmh string.
        if (!StringUtils.isEmpty(billDetail.getCompanyCode()) && (billDetail.getCompanyCode().equals("DZ"))) {
            company_tv.setText(getString(R.string.dz));
        } else if (!StringUtils.isEmpty(billDetail.getCompanyCode()) && (billDetail.getCompanyCode().equals("QP"))) {
            company_tv.setText(getString(R.string.qp));
        } else {
            company_tv.setText(getString(R.string.xmh));
        }

        mDetailMoney.setText(getString(R.string.yuan) + moneyFormat.format(money));
        // With no idle money, the idle and total rows are hidden. Otherwise the total is money
        // plus idle money: 120.5 plus 3.456 gives 123.956, shown as 123.96.
        if (idleMoney == 0) {
            findViewById(R.id.mLayoutbase2).setVisibility(View.GONE);
            findViewById(R.id.remainder).setVisibility(View.GONE);
        } else {
            midleMoney.setText(getString(R.string.yuan) + moneyFormat.format(idleMoney));
            mDetailTotalMoney.setText(getString(R.string.yuan) + moneyFormat.format(money + idleMoney));
        }

        mDetailReadValue.setText(billDetail.getCurrentReading());
        mOldReading.setText(billDetail.getLastReading());
        // The extra reading row appears only for a positive value.
        if(billDetail.getOldReading()>0){
            findViewById(R.id.jul).setVisibility(View.VISIBLE);
            TextView oldmonth = (TextView)findViewById(R.id.oldmonth);
            oldmonth.setText(String.valueOf(billDetail.getOldReading()));
        }
        // The yearly count goes through ParseDouble, is multiplied by 0.2162, formatted to two
        // decimals and suffixed with kg, so a count of 1000 shows 216.20kg.
        mCarbonEmission.setText((X2String(moneyFormat.format(ParseDouble(billDetail.getYearCount()) * 0.2162)) + "kg"));
        mDetailReadType.setText(X2String(billDetail.getReadStatus()));
        mDetailLastBalance.setText(getString(R.string.yuan) + X2String(moneyFormat.format(billDetail.getLastBalance())));
        mDetailCurrBalace.setText(getString(R.string.yuan) + X2String(moneyFormat.format(billDetail.getCurrentBalance())));

        mFirstPopluationdate.setText(billDetail.getFirstBillYM());
        // Bills of type 零星 leave the last-pay-date field as the layout set it.
        if(!billDetail.getBillType().equals("零星")){
            mDetailLastPayDate.setText(DateTool.getdatetimeNow(billDetail.getLastPayDay()));
        }
        mDetailNextRead.setText(DateTool.getdatetimeNow(billDetail.getNextReadDate()));
        detail_jszq_date.setText(billDetail.getInsertTime()+" 至 "+billDetail.getReadDate());

        // Taps on the ladder labels lead to the chart screen through onClick.
        mFirstLadder.setOnClickListener(this);
        mSecondLadder.setOnClickListener(this);
        mThreeLadder.setOnClickListener(this);

        //客服地址
        String address = billDetail.getServiceAddress();
        String telePhone = billDetail.getServiceTel();
        String businessHour = billDetail.getServiceTime();
        // Service details are all or nothing: if any of address, phone or hours is empty, all
        // three views are hidden.
        if(StringUtils.isEmpty(address) || StringUtils.isEmpty(telePhone) || StringUtils.isEmpty(businessHour)){
            findViewById(R.id.tvServiceAddress).setVisibility(View.GONE);
            findViewById(R.id.tv_phone).setVisibility(View.GONE);
            findViewById(R.id.tvc).setVisibility(View.GONE);
        }else{
            TextView tvServiceAddress = findViewById(R.id.tvServiceAddress);
            TextView tvc = findViewById(R.id.tvc);
            tvServiceAddress.setText(getString(R.string.service_address_label)+address);
            tv_phone.setText(getString(R.string.service_tel_label)+telePhone);
            tvc.setText(getString(R.string.service_time_label)+ businessHour);
        }


    }

    /**
     * Opens the web notice screen under the fixed notice title; the fast double click guard drops
     * repeated taps, so only one screen opens.
     */
    private void openNotice(String url){
        if (!AppUtil.isFastDoubleClick()) {
            Intent intent = new Intent(MicroBillDetailActivity.this, WebViewNoticeActivity.class);
            intent.putExtra("title", getString(R.string.notice_fwgg));
            intent.putExtra("btnText", "");
            intent.putExtra("activity", 0);
            intent.putExtra("url", url);
            intent.putExtra("showDialog", true);
            startActivity(intent);
        }
    }

    /**
     * Same as openNotice, but takes the title as a string resource id.
     */
    private void openNoticeWithTitle(int title,String url){
        if (!AppUtil.isFastDoubleClick()) {
            Intent intent = new Intent(MicroBillDetailActivity.this, WebViewNoticeActivity.class);
            intent.putExtra("title", getString(title));
            intent.putExtra("btnText", "");
            intent.putExtra("activity", 0);
            intent.putExtra("url", url);
            intent.putExtra("showDialog", true);
            startActivity(intent);
        }
    }

    /**
     * Builds the yearly usage text for type 1 bills. baseFirst and baseSecond are the cumulative
     * limits of tiers one and two, and baseThree is the amount used so far.
     */
    private void showLadderRemainder() {
        StringBuilder describeBuilder = new StringBuilder();

        describeBuilder.append("截止本次账单，贵户用气年度累计气量已达").append(this.billDetail.getBaseThree()).append("立方米。");

        double cur = Double.parseDouble(this.billDetail.getBaseFirst());
        double cur1 = Double.parseDouble(this.billDetail.getBaseSecond());
        double used = Double.parseDouble(this.billDetail.getBaseThree());

        // 各档剩余气量
        double firstRemain;
        double secondRemain;
        // Within tier one, tier one has its limit minus usage left and tier two has its full
        // width. With limits 300 and 600, usage 200 leaves 100 and 300, usage 450 leaves 0 and
        // 150, and usage 700 leaves 0 and 0.
        if (used <= cur) {
            firstRemain = cur - used;
            secondRemain = cur1 - cur;
        } else {
            secondRemain = 0.0;
            if (used <= cur1) {
                firstRemain = 0.0;
                secondRemain = cur1 - used;
            } else {
                firstRemain = 0.0;
            }
        }

        // Doubles are appended as Java prints them, so 300 shows as 300.0; the second tier's quota
        // is the difference of the two limits.
        describeBuilder.append("第一档可用气量").append(cur).append("立方米，").append("剩余").append(firstRemain).append("立方米。")
                .append("第二档可用气量").append(cur1 - cur).append("立方米，").append("剩余").append(secondRemain).append("立方米。");

        ((TextView)findViewById(R.id.tv_ladder_remainder)).setText(describeBuilder.toString().trim());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mFirstLadder:
            case R.id.mSecondLadder:
            case R.id.mThreeLadder:
                // 跳至折线图表
                Intent touch = new Intent(this, AmountChartActivity1.class);
                // The select flag is the only extra the chart screen gets, and all three labels
                // open the same view.
                touch.putExtra("select", true);
                startActivity(touch);
                break;

            case R.id.tvcur_account_tel:
                // ACTION_DIAL, through dial, only fills in the dialer; the user still places the
                // call.
                dial("tel:5550100");
                break;
            case R.id.btn_to_pay:
                // Insurance payment needs the agreement checkbox ticked and then the confirmation
                // dialog; other bills go straight to toPay.
                if(billDetail.getBillType().equals("保险费")){
                    if(!cb_bxf.isChecked()){
                        ToastUtils.showLongText(appController,"请勾选投保协议");
                    }else {
                        showInsuranceDialog();
                    }
                }else {
                    toPay();
                }
                break;
            case R.id.btn_send_email:
                Bundle bundle = new Bundle();
                // The whole bill is handed to the email screen as a serializable extra inside a
                // bundle.
                bundle.putSerializable("bill", billDetail);
                ActivityNavigator.startWithBundle(MicroBillDetailActivity.this,
                        SendEmailActivity.class,"bundle",bundle);
                break;
            case R.id.jiaofeilayout:{
                String webUrl="";
                // Class 居民 gets the jm page; every other class, null included, gets the fjm page.
                if ("居民".equals(billDetail.getCustomerClass())) {
                    webUrl = "https://portal.example/gas-web/index.html#/customerrequirement?type=jm";
                } else {
                    webUrl = "https://portal.example/gas-web/index.html#/customerrequirement?type=fjm";
                }
                openNotice(webUrl);
            }break;
            default:
                break;
        }


    }

    public void toPay() {
        // Without a bill, nothing is paid.
        if (billDetail == null) return;
        // Pay and total amount are both money plus idle money at two decimals, which matches the
        // total shown on screen.
        String account = new DecimalFormat("#0.00").format(billDetail.getMoney() + billDetail.getIdleMoney());
        String tran = null;
        if (billDetail.getBillType().equals("保险费")) {
            tran = billDetail.getBillType();
        } else {
            // Gas bills get a title made of the bill's month plus the month and yqf strings;
            // insurance bills use the bill type as their title.
            tran = billDetail.getMonth() + getString(R.string.month) + getString(R.string.yqf);
        }
        PayOrderRequest orderRequest = new PayOrderRequest();
        orderRequest.setPayBizType(PayOrderRequest.BIZ_GAS);
        orderRequest.setPayTitle(tran);
        orderRequest.setPayAmount(account);
        orderRequest.setTotalAmount(account);
        orderRequest.setCompanyCode(billDetail.getCompanyCode());
        orderRequest.setCustomerId(billDetail.getCustomerId());
        // The bill code is the record id the payment is tied to.
        orderRequest.setRecordId(billDetail.getBillCode());
        orderRequest.setPayment("GAS");
        LogUtils.i("MicroBillDetailActivity","toPay gas recordId=" + orderRequest.getRecordId()+" amount="+
                orderRequest.getPayAmount());
        // Choosing the payment method and paying happen on PayMethodSelectActivity, which gets the
        // order as an extra.
        Intent intent = new Intent(MicroBillDetailActivity.this, PayMethodSelectActivity.class);
        intent.putExtra("payOrderRequest", orderRequest);
        startActivity(intent);
    }

    public void showInsuranceDialog() {
        // Cancelling closes the dialog and does nothing more; confirming calls toPay.
        DialogFactory.createAlertDialog(MicroBillDetailActivity.this, 0, "", "本人已知晓该笔费用不是燃气费，自愿参加燃气保险。", "取消支付", new String[]{"继续支付"}, new DialogFactory.DialogCallback() {
            @Override
            public void cancel() {

            }

            @Override
            public void confirm(String newVal) {
                toPay();
            }
        });
    }

    /**
     * Hands the given tel: URI to the system dialer.
     */
    public void dial(String uriStr) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse(uriStr);
        intent.setData(data);
        startActivity(intent);
    }
}
