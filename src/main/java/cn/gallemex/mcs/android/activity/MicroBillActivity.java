/*
 * Shows the bills of the account selected in a pager: a list of bill details and, for accounts
 * whose URL address is not "ICA", a line chart with a latest-reading heading. The account list and
 * the selected index come from static fields on Constant, which other screens also use. Page
 * changes arrive through onInt. It either posts a delayed message to redisplay an account's cached
 * details, or starts a request with a requester that holds the handler. The handler dismisses the
 * loading dialog and, on success, calls showBillList, and tapping a row opens
 * MicroBillDetailActivity with that detail.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyBrokenLineView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AccountBillAdapter;

import navigation.ActivityNavigator;

import app.callback.IntListener;

import app.account.AccountBillRequester;

import widget.pager.GasPagerAdapter;

/**
 * Description:流量计费单据界面
 * 点击ListView某项相应的单据，显示对应的详细信息
 *
 */

public class MicroBillActivity extends BaseWhiteActivity implements IntListener, View.OnClickListener {
    public final String logTag = "MicroBillActivity";
    @BindView(R.id.rl_topbar)
    RelativeLayout mTopBar;
    @BindView(R.id.view_page)
    MyViewPager pager;
    @BindView(R.id.radioGroup_point)
    RadioGroup point_layout;
    @BindView(R.id.lsv_microbill)
    ListView lsv_microbill;
    @BindView(R.id.sv_brokenline)
    ScrollView mScrollView;
    @BindView(R.id.pubFlowLayout_brokenLineView)
    MyBrokenLineView mBrokenLineView;
    @BindView(R.id.tv_readingNum)
    TextView tv_readingNum;
    @BindView(R.id.layout_brokenline)
    LinearLayout layout_brokenline;

    /**
     * Shared reference to Constant.accountBills, set in onCreate; every index into it assumes that
     * list is non-null and the index is in range.
     */
    private List<AccountBill> accountBills;
    /**
     * Details of the account being shown; replaced by onInt and by a completed load, and read by
     * showBillList, drawBrokenLine and the row click handler.
     */
    private List<AccountBillDetail> billDetails;
    /**
     * Account index last passed to onInt; case 0 of the handler reads details from this position.
     */
    private int currentIndex;
    private int mode = 2;

    private GasPagerAdapter pagerController;
    private AccountBillAdapter billAdapter;

    private ApplicationController application;
    private LoadingDialog loadingDialog;
    AccountBillRequester billLoader;
    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * activity, here the main thread, and may touch views directly.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Every message ends the current loading phase, so the dialog shown in onInt is closed
            // before any branch returns early.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // 账单加载完成
                case 0:
                    // A result for an account other than the one now selected is dropped, so a
                    // slow reply cannot overwrite the page the user switched to.
                    if (msg.arg2 != Constant.accountIndex) {
                        return;
                    }
                    billDetails = accountBills.get(currentIndex).getAbdList();
                    // An empty or missing list leaves the list and chart hidden, as onInt left
                    // them.
                    if (billDetails == null || billDetails.size() <= 0) {
                        return;
                    }
                    showBillList();
                    break;
                // 已有缓存账单，延迟显示
                case 11:
                    // Posted 400 ms after onInt found cached details; the null check covers
                    // billDetails having been set to null in between.
                    if (billDetails != null) {
                        showBillList();
                    }
                    break;
                // 加载失败
                case 1:
                    // msg.obj is cast to String, so a failure message must carry text or nothing;
                    // without text a default message is shown.
                    if (msg.obj != null) {
                        ToastUtils.showShortText(application.getApplicationContext(), (String) msg.obj);
                        break;
                    } else {
                        ToastUtils.showShortText(application.getApplicationContext(), "数据加载失败哦");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void loadIcaBill() {
        String companyCode = accountBills.get(Constant.accountIndex).getCompanyCode();
        String customerId = accountBills.get(Constant.accountIndex).getCustomerId();
    }

    private void showBillList() {

        billAdapter.updateData(billDetails);
        lsv_microbill.setVisibility(View.VISIBLE);
        // Accounts whose URL address is "ICA" show the list only; the chart layout is hidden and
        // nothing is drawn.
        if ("ICA".equals(accountBills.get(Constant.accountIndex).getUrlAddress())) {
            layout_brokenline.setVisibility(View.GONE);
        } else {
            layout_brokenline.setVisibility(View.VISIBLE);
            drawBrokenLine();
        }


    }

    /**
     * Rebuilds the chart from billDetails, clearing the previous points and heading first so
     * switching accounts does not stack data. Example: unpaid details with money 30.5 and idle
     * money 2, and money 10 and idle money 0, give arrears 42.5, which is handed to the pager
     * controller.
     */
    private void drawBrokenLine() {

        StringBuilder builder = new StringBuilder();
        mBrokenLineView.clearData();
        tv_readingNum.setText("");
        new ArrayList<>();
        double totalArrears = 0;
        boolean bo = true;
        for (final AccountBillDetail detail : billDetails) {
            // 保险费不计入折线图

            if (detail.getBillType().equals("保险费")) continue;
            // Appending "" turns a null status into the text "null", so it matches neither status
            // and adds no arrears.
            String s = detail.getPaiedStatus() + "";
            if ("未付款".equals(s) || "欠费".equals(s)) {
                totalArrears = totalArrears + detail.getMoney() + detail.getIdleMoney();
            }
            // Only the first detail that passes the type filter sets the reading heading; a
            // reading of "123.7" is shown as 123. A reading that is not a number makes parseDouble
            // throw.
            if (bo) {
                builder.append("截止");
                builder.append(DateTool.getYearOrMonthOrDay(detail.getCurrentReadDate(), 2));
                builder.append(getString(R.string.year));
                builder.append(DateTool.getYearOrMonthOrDay(detail.getCurrentReadDate(), 5));
                builder.append(getString(R.string.month));
                builder.append("燃气表读数：");
                builder.append((int) Double.parseDouble(detail.getCurrentReading()));
                tv_readingNum.setText(builder.toString().trim());
                bo = false;
            }
            mBrokenLineView.addDetail(detail);
        }
        pagerController.setArrears(totalArrears);

        // Runs once, after every point has been added.
        mBrokenLineView.updateScale();
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound list, pager and radio group, and
     * after billDetails is set, so the adapter starts with the current account's details.
     */
    private void initViews() {
        application = (ApplicationController) getApplication();
        billAdapter = new AccountBillAdapter(application, billDetails);
        lsv_microbill.setAdapter(billAdapter);
        lsv_microbill.setFocusable(false);


        // The activity is passed as the IntListener, so page selections in the pager come back
        // through onInt.
        pagerController = new GasPagerAdapter(this, pager, point_layout, this);
        pagerController.setData(accountBills, (R.drawable.svg_default_click));
        pagerController.setTitle(getString((R.string.billing_flow)));
        pagerController.setMode(3);


        lsv_microbill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ICA 账单不进入详情界面
                if (!"ICA".equals(accountBills.get(Constant.accountIndex).getUrlAddress())) {
                    // position is the clicked row. The detail at that position is passed as a
                    // Serializable extra, so the cast requires AccountBillDetail to be
                    // Serializable.
                    Constant.billIndex = position;
                    // Constant.billIndex keeps the tapped position in shared state before the
                    // detail screen is opened without animation.
                    Intent intent = new Intent(MicroBillActivity.this, MicroBillDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("billDetail", (Serializable) billDetails.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtras(b);
                    startActivity(intent);
                }


            }
        });
    }


    /**
     * Creates the requester once and reuses it; it is tagged "MicroBillActivity", the same tag
     * released in onInt and onDestroy. When results arrive, the handler compares msg.arg2 with
     * Constant.accountIndex to decide whether to show them.
     */
    private void requestBills() {
        String companyCode = accountBills.get(Constant.accountIndex).getCompanyCode();
        String customerId = accountBills.get(Constant.accountIndex).getCustomerId();
        if (billLoader == null) {
            billLoader = new AccountBillRequester(handler, application, "MicroBillActivity");
        }
        billLoader.queryBillsAndShow(companyCode, customerId, Constant.accountIndex);
    }

    @Override
    public void onInt(int index) {
        currentIndex = index;
        billDetails = accountBills.get(index).getAbdList();
        if (billDetails != null && billDetails.size() > 0) {
            loadingDialog = new LoadingDialog(MicroBillActivity.this);
            loadingDialog.show();
            lsv_microbill.setVisibility(View.GONE);
            layout_brokenline.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessageDelayed(11, 400);
        } else {
            lsv_microbill.setVisibility(View.GONE);
            layout_brokenline.setVisibility(View.INVISIBLE);
            loadingDialog = new LoadingDialog(MicroBillActivity.this);
            loadingDialog.show();
            application.releaseObject("MicroBillActivity");
            if ("ICA".equals(accountBills.get(index).getUrlAddress())) {
                loadIcaBill();
            } else {
                requestBills();
            }
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_go_back:
                ActivityNavigator.start(MicroBillActivity.this, MicroPayBillActivity.class);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If isProcessKilled is true, onCreate stops before the layout and bindings exist;
        // pagerController stays null, which onResume checks.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_microbill);
        ButterKnife.bind(this);
        // The account list and index are read from Constant, so they must be filled before this
        // activity starts.
        accountBills = Constant.accountBills;
        currentIndex = Constant.accountIndex;

        billDetails = accountBills.get(currentIndex).getAbdList();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // application is only set in initViews, so it is null if onCreate returned early.
        if (application != null) {
            application.releaseObject("MicroBillActivity");
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Index 0 is reloaded by calling onInt directly; other indexes are handled by refreshing
        // the pager controller.
        if (pagerController != null) {
            if (Constant.accountIndex == 0) {
                onInt(Constant.accountIndex);
            } else {
                pagerController.refresh();
            }

        }
    }
}
