/*
 * Loads a gas-consumption analysis for the selected account and renders it three ways: a line
 * chart of monthly consumption, a histogram comparing this year's and last year's money per month,
 * and three tiered progress rings. onCreate binds the views and initState builds the tab adapter
 * over Constant.accountBills. onInt takes an account index and either renders a cached
 * UsedAnalysisBeen or shows a loading dialog and sends a query through GasConsumptionQuery.
 * Replies come back through handleMessage, which caches them by msg.arg1 and renders only if that
 * index is still Constant.accountIndex. applyAnalysis chooses sections and setSectionVisibility
 * fills them from currentAnalysis, so currentAnalysis must be set before either runs.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import widget.pager.GasPagerAdapter;
import app.callback.DataCallback;
import app.callback.IntListener;
import app.callback.RequestListener;
import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.UsedAnalysisBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyBrokenLineView;
import cn.gallemex.mcs.android.view.MyHistogramView;
import cn.gallemex.mcs.android.view.RoundProgressBar;
import cn.gallemex.mcs.android.view.TitleBarView;
import app.apply.GasConsumptionQuery;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmountChartActivity1 extends BaseWhiteActivity implements IntListener, DataCallback {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.mBrokenLineView)
    MyBrokenLineView mBrokenLineView;
    @BindView(R.id.tv_readingNum)
    TextView tv_readingNum;
    @BindView(R.id.layout_Brokenline)
    LinearLayout layout_Brokenline;
    @BindView(R.id.layout_Histogram)
    LinearLayout layout_Histogram;
    @BindView(R.id.layout_Process)
    LinearLayout layout_Process;
    @BindView(R.id.tv_FirstOpen)
    TextView tv_FirstOpen;
    @BindView(R.id.layout_NoData)
    LinearLayout layout_NoData;
    @BindView(R.id.myHistogramView)
    MyHistogramView myHistogramView;
    @BindView(R.id.first_Progress)
    RoundProgressBar first_Progress;
    @BindView(R.id.layout_first_used)
    LinearLayout layout_first_used;
    @BindView(R.id.layout_first_residue)
    LinearLayout layout_first_residue;
    @BindView(R.id.tv_first_used)
    TextView tv_first_used;
    @BindView(R.id.tv_first_residue)
    TextView tv_first_residue;
    @BindView(R.id.tv_first_limit)
    TextView tv_first_limit;
    @BindView(R.id.layout_second_used)
    LinearLayout layout_second_used;
    @BindView(R.id.layout_second_residue)
    LinearLayout layout_second_residue;
    @BindView(R.id.tv_second_used)
    TextView tv_second_used;
    @BindView(R.id.tv_second_residue)
    TextView tv_second_residue;
    @BindView(R.id.tv_second_limit)
    TextView tv_second_limit;
    @BindView(R.id.layout_three_used)
    LinearLayout layout_three_used;
    @BindView(R.id.tv_three_used)
    TextView tv_three_used;
    @BindView(R.id.tv_three_limit)
    TextView tv_three_limit;
    @BindView(R.id.second_Progress)
    RoundProgressBar second_Progress;
    @BindView(R.id.three_Progress)
    RoundProgressBar three_Progress;


    /**
     * Application singleton, used here only to resolve colors for the progress labels.
     */
    private ApplicationController app;
    private GasPagerAdapter tabs;
    /**
     * Sends consumption queries built in onInt; its results reach this activity through
     * handleMessage.
     */
    private RequestListener<Map<String, String>> requester;
    /**
     * Analyses keyed by account index as a string ("0", "1", ...), so revisiting a tab needs no
     * new request. onDestroy sets it to null, and handleMessage treats null as the signal to drop
     * late replies.
     */
    private Map<String, UsedAnalysisBeen> analysisCache;
    /**
     * Same list as Constant.accountBills, which also feeds the tabs, so an index from the tabs
     * selects the matching bill here.
     */
    private List<AccountBill> bills;
    /**
     * Analysis being drawn; fillBrokenLine, fillHistogram and fillUsageProgress all read it rather
     * than taking a parameter.
     */
    private UsedAnalysisBeen currentAnalysis;
    /**
     * Set by setLoading(true) and cleared by setLoading(false).
     */
    private LoadingDialog loadingDialog;
    /**
     * Shared buffer for the progress labels: each label is built, copied into its TextView, then
     * emptied before the next one starts.
     */
    private StringBuilder textBuilder;
    private DecimalFormat decimalFormat;

    /**
     * Builds the caption from "截止", the first month label, the month string and an optional day,
     * followed by "燃气表读数：" and the reading. It then refills the line chart with one point per
     * month.
     */
    private void fillBrokenLine() {
        StringBuilder sb = new StringBuilder();
        mBrokenLineView.clearData();
        tv_readingNum.setText("");
        sb.append("截止");
        // Month 0 is the "as of" month; the loop below inserts at index 0, so month 0 ends up as
        // the last chart entry.
        sb.append(currentAnalysis.getMonth().get(0));
        sb.append(getString(R.string.month));
        String date = currentAnalysis.getCurrentReadDate();
        // A read date adds a day only when it is longer than 8 characters, and the day is its last
        // two characters. An 8-character value adds nothing.
        if (!StringUtils.isEmpty(date) && date.length() > 8) {
            sb.append(date.substring(date.length() - 2));
            sb.append(getString(R.string.date));
        }
        sb.append("燃气表读数：");
        // A reading ending in ".0" is printed as a whole number, so "123.0" shows as "123"; any
        // other string is printed as returned.
        if (currentAnalysis.getCurrentReading().endsWith(".0"))
            sb.append((int) Float.valueOf(currentAnalysis.getCurrentReading()).floatValue());
        else
            sb.append(currentAnalysis.getCurrentReading());
        tv_readingNum.setText(sb.toString().trim());
        //首次开户时间
        tv_FirstOpen.setText(currentAnalysis.getLimitTime());
//        如果数据有用 填充折线图数据
        for (int i = 0; i < currentAnalysis.getMonth().size(); i++) {
            // Each insert goes at index 0, which reverses the order: months [m0, m1, m2] become
            // labels [m2, m1, m0]. Consumptions stay paired with their month, so the consumption
            // list must be at least as long as the month list.
            mBrokenLineView.values.add(0, Float.valueOf(String.valueOf(currentAnalysis.getConsumptions().get(i))));
            mBrokenLineView.labels.add(0, currentAnalysis.getMonth().get(i) + getString(R.string.month));

        }
        // Called once, after every point has been added, so the scale covers the full series.
        mBrokenLineView.updateScale();

    }

    /**
     * 填充直方图
     */
    private void fillHistogram() {
        // Cleared first so that redrawing for another account does not append to the old series.
        myHistogramView.clearData();
        // This uses the same reversal as the line chart. Current-year and last-year money must
        // each have at least as many entries as there are months.
        for (int i = 0; i < currentAnalysis.getMonth().size(); i++) {
            myHistogramView.values.add(0, Float.valueOf(currentAnalysis.getCurrentYearMoney().get(i)));
            myHistogramView.compareValues.add(0, Float.valueOf(currentAnalysis.getLastYearMoney().get(i)));
            myHistogramView.labels.add(0, currentAnalysis.getMonth().get(i) + getString(R.string.month));
        }
        myHistogramView.refreshData();
    }

    /**
     * No months (null or empty) shows only the no-data panel. Otherwise the line chart and
     * histogram are always shown, and the progress rings only when the mark is "1".
     */
    private void applyAnalysis(UsedAnalysisBeen data) {
        if (data.getMonth() == null || data.getMonth().size() <= 0) {
            setSectionVisibility(-1, false, false, false);
        } else {
            if ("1".equals(data.getMark())) {
                setSectionVisibility(0, true, true, true);
            } else {
                setSectionVisibility(0, true, true, false);
            }
        }
    }

    /**
     * Section 0 fills and shows each flagged panel and hides the no-data panel. Section 1 hides
     * everything and is used while a request is pending. Section -1 shows only the no-data panel.
     * The flags matter only for section 0, and any other section value changes nothing.
     */
    private void setSectionVisibility(int section, boolean displayBk, boolean displaybh, boolean displayProgress) {
        switch (section) {
            case 0:
                if (displayBk) {
                    fillBrokenLine();
                    layout_Brokenline.setVisibility(View.VISIBLE);
                } else {
                    layout_Brokenline.setVisibility(View.GONE);
                }
                if (displaybh) {
                    fillHistogram();
                    layout_Histogram.setVisibility(View.VISIBLE);
                } else {
                    layout_Histogram.setVisibility(View.GONE);
                }
                if (displayProgress) {
                    fillUsageProgress();
                    layout_Process.setVisibility(View.VISIBLE);
                } else {
                    layout_Process.setVisibility(View.GONE);
                }
                layout_NoData.setVisibility(View.GONE);
                break;
            case 1:
                layout_Process.setVisibility(View.GONE);
                layout_Histogram.setVisibility(View.GONE);
                layout_Brokenline.setVisibility(View.GONE);
                layout_NoData.setVisibility(View.GONE);
                break;

            case -1:
                layout_Process.setVisibility(View.GONE);
                layout_Histogram.setVisibility(View.GONE);
                layout_Brokenline.setVisibility(View.GONE);
                layout_NoData.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows three tiers: tier one spans 0 to firstLimit, tier two holds secondLimit - firstLimit,
     * and tier three is open-ended above secondLimit. Example: limits 200 and 300 with firstUsed
     * 150 and secondUsed 0 give rings (200, 150) and (100, 0), tier-one labels "150", "remain 50"
     * and "0-200", and a tier-two residue of 100.
     */
    private void fillUsageProgress() {
        String factor = getString(R.string.square);
        first_Progress.setProgress((float) currentAnalysis.getFirstLimit(), (float) currentAnalysis.getFirstUsed());
        second_Progress.setProgress((float) currentAnalysis.getSecondLimit() - (float) currentAnalysis.getFirstLimit(), (float) currentAnalysis.getSecondUsed());
        three_Progress.setProgress(0, (float) currentAnalysis.getThirdUsed());
        textBuilder.delete(0, textBuilder.length());
        textBuilder.append((int) currentAnalysis.getFirstUsed());
        textBuilder.append(factor);
        tv_first_used.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());//剩余容量第一档 = 第一档限制   -第一档已使用  第一档的时候
        // Each side is cast to int before subtracting, so fractions are dropped per value: 200.0
        // and 150.7 give 200 - 150 = 50.
        int remain = (int) currentAnalysis.getFirstLimit() - (int) currentAnalysis.getFirstUsed();
        textBuilder.append(getString(R.string.remain));
        textBuilder.append(remain);
        textBuilder.append(factor);
        tv_first_residue.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("0-");
        textBuilder.append((int) currentAnalysis.getFirstLimit());
        textBuilder.append(factor);
        tv_first_limit.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());

        // There are three cases. With nothing used, only the residue shows, and it is overwritten
        // with the full limit in color_F98070. With partial use, both labels show and the residue
        // is in color_6FCBEB. At or over the limit, the residue is hidden.
        if (currentAnalysis.getFirstUsed() == 0) {
            layout_first_used.setVisibility(View.GONE);
            layout_first_residue.setVisibility(View.VISIBLE);
            tv_first_residue.setText(currentAnalysis.getFirstLimit() + factor);
            tv_first_residue.setTextColor(app.getResources().getColor(R.color.color_F98070));

        } else if (currentAnalysis.getFirstUsed() > 0 && currentAnalysis.getFirstUsed() < currentAnalysis.getFirstLimit()) {
            layout_first_used.setVisibility(View.VISIBLE);
            layout_first_residue.setVisibility(View.VISIBLE);
            tv_first_residue.setTextColor(app.getResources().getColor(R.color.color_6FCBEB));

        } else {
            layout_first_used.setVisibility(View.VISIBLE);
            layout_first_residue.setVisibility(View.GONE);
        }
        //第二档已使用
        textBuilder.append((int) currentAnalysis.getSecondUsed());
        textBuilder.append(factor);
        tv_second_used.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());
        // Tier-two capacity, e.g. 300 - 200 = 100. The used amount and the zero/partial/full cases
        // below are all measured against this capacity, not against secondLimit.
        int remains = (int) currentAnalysis.getSecondLimit() - (int) currentAnalysis.getFirstLimit();
        textBuilder.append(getString(R.string.remain));
        // Unlike tier one, the used amount is not cast to int before the subtraction.
        textBuilder.append(remains - currentAnalysis.getSecondUsed());
        textBuilder.append(factor);
        tv_second_residue.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());
        textBuilder.append((int) currentAnalysis.getFirstLimit());
        textBuilder.append("-");
        textBuilder.append((int) currentAnalysis.getSecondLimit());
        textBuilder.append(factor);
        tv_second_limit.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());

        // This follows the same three-way split as tier one. With nothing used, the residue shows
        // the whole capacity, e.g. 100.
        if (currentAnalysis.getSecondUsed() == 0) {
            layout_second_used.setVisibility(View.GONE);
            layout_second_residue.setVisibility(View.VISIBLE);
            tv_second_residue.setText(remains + factor);
            tv_second_residue.setTextColor(app.getResources().getColor(R.color.color_F98070));
        } else if (currentAnalysis.getSecondUsed() > 0 && currentAnalysis.getSecondUsed() < remains) {
            layout_second_used.setVisibility(View.VISIBLE);
            layout_second_residue.setVisibility(View.VISIBLE);
            tv_second_residue.setTextColor(app.getResources().getColor(R.color.color_6FCBEB));

        } else {
            layout_second_used.setVisibility(View.VISIBLE);
            layout_second_residue.setVisibility(View.GONE);

        }

        // Tier three has no cap, so only its used amount is conditional; the "above secondLimit"
        // label below is always set.
        if (currentAnalysis.getThirdUsed() > 0) {
            layout_three_used.setVisibility(View.VISIBLE);
            textBuilder.append((int) currentAnalysis.getThirdUsed());
            textBuilder.append(factor);
            tv_three_used.setText(textBuilder.toString());
            textBuilder.delete(0, textBuilder.length());
        } else {
            layout_three_used.setVisibility(View.GONE);
        }
        textBuilder.append((int) currentAnalysis.getSecondLimit());
        textBuilder.append(factor);
        textBuilder.append("以上");
        tv_three_limit.setText(textBuilder.toString());
        textBuilder.delete(0, textBuilder.length());
    }

    /**
     * This reads the bound titlebar, pager and group, so it must run after ButterKnife.bind. bills
     * and the tabs both come from Constant.accountBills, which keeps tab indexes aligned with bill
     * indexes.
     */
    private void initState() {
        decimalFormat = new DecimalFormat("#0");
        analysisCache = new HashMap<String, UsedAnalysisBeen>();
        textBuilder = new StringBuilder();
        requester = new GasConsumptionQuery(this);
        bills = Constant.accountBills;
        titlebar.setActivity(this);
        tabs = new GasPagerAdapter(this, pager, group, this);
        tabs.setData(Constant.accountBills, R.drawable.common_seg_bw);
        tabs.setMode(2);
    }

    /**
     * Bills whose urlAddress is "ICA" are never queried and show only the no-data panel. Otherwise
     * a cached analysis renders at once. On a cache miss, a loading dialog opens, every panel is
     * hidden, and a request goes out carrying the index as "position".
     */
    @Override
    public void onInt(int index) {
        AccountBill target = bills.get(index);
        if ("ICA".equals(target.getUrlAddress())) {
            setSectionVisibility(-1, false, false, false);
        } else {
            UsedAnalysisBeen data = analysisCache.get(String.valueOf(index));
            // Assigned even when the cache lookup returns null.
            currentAnalysis = data;
            if (data != null) {
                applyAnalysis(data);
            } else {
                setLoading(true);
                setSectionVisibility(1, false, false, false);
                Map<String, String> arguments = new HashMap<String, String>();
                arguments.put("companyCode", target.getCompanyCode());
                arguments.put("customerId", target.getCustomerId());
                arguments.put("position", String.valueOf(index));
                arguments.put("origin", "Android");
                arguments.put("timestamp", StringUtils.getTimeStamp());
                requester.queryGasConsumption(arguments);
            }
        }
    }

    /**
     * Posts to the UI thread before touching views. A null cache means onDestroy has already run,
     * so the reply is ignored. what 0 carries an analysis for account msg.arg1, and what 1 carries
     * an optional error text.
     */
    @Override
    public void handleMessage(final Message msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (analysisCache == null) {
                    return;
                }
                // Any reply, success or error, closes the loading dialog.
                setLoading(false);
                switch (msg.what) {
                    case 0:
                        currentAnalysis = (UsedAnalysisBeen) msg.obj;
                        if (currentAnalysis != null) {
                            // The result is cached even when the user has moved to another
                            // account, so returning to that tab needs no request.
                            analysisCache.put(String.valueOf(msg.arg1), currentAnalysis);
                            // Only the reply for the currently selected account may redraw, so a
                            // slow reply cannot overwrite the visible tab.
                            if (msg.arg1 == Constant.accountIndex) {
                                applyAnalysis(currentAnalysis);
                            }
                        } else {
                            if (msg.arg1 == Constant.accountIndex) {
                                setSectionVisibility(-1, false, false, false);
                            }
                        }
                        break;
                    case 1:
                        // Shows the message from the reply if present, otherwise the generic
                        // network error string.
                        ToastUtils.showShortText(getApplicationContext(), msg.obj != null ? (String) msg.obj : getString(R.string.network_error));
                        break;

                    default:
                }
            }
        });
    }

    /**
     * Order matters: the layout must exist before bind, and bind before initState uses the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gas_trend);
        ButterKnife.bind(this);
        app = ApplicationController.getInstance();
        initState();
    }

    @Override
    protected void onDestroy() {
        // Nulling the cache is what handleMessage checks to ignore replies arriving after
        // destruction.
        if (analysisCache != null) {
            analysisCache.clear();
            analysisCache = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the tabs on every resume; only account index 0 triggers onInt from here.
        if (tabs != null) {
            tabs.refresh();
            if (Constant.accountIndex == 0)
                onInt(0);
        }
        super.onResume();
    }

    /**
     * Passing true always creates and shows a new dialog. Passing false dismisses it only if it is
     * showing, then drops the reference, so repeated false calls do nothing.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
