/*
 * Shows the unpaid bills of the account selected in a pager, together with a chart of bills and
 * the latest meter reading. Account data comes from the shared Constant.accountBills and
 * Constant.accountIndex. onInt, the IntListener callback handed to GasPagerAdapter, switches
 * accounts. It then either replays the cached bill list through a delayed handler message 11 or
 * asks AccountBillRequester, which is given the same handler, to fetch the list. Both paths end in
 * showBills, and tapping a row records Constant.billIndex and opens MicroBillDetailActivity.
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

import app.account.AccountBillRequester;
import app.adapter.AccountBillAdapter;
import app.callback.IntListener;
import navigation.ActivityNavigator;
import widget.pager.GasPagerAdapter;

public class MicroPayBillActivity extends BaseWhiteActivity implements IntListener, View.OnClickListener {
  public final String tag = "MicroPayBillActivity";
  private ApplicationController appController;
  private List<AccountBill> accoutlist;
  /**
   * billlist holds every bill of the current account; unPayList is the subset still owed and is
   * the same list instance the adapter displays, so it is cleared and refilled, never replaced.
   */
  private List<AccountBillDetail> billlist, unPayList;
  private AccountBillAdapter billAdapter;
  private int arrayIndex;
  private LoadingDialog loadingDialog;
  private AccountBillRequester billRequester;
  private GasPagerAdapter controller;
  @BindView(R.id.top_bar_micro_unpaid) RelativeLayout mTopBar;
  @BindView(R.id.micro_pager) MyViewPager pager;
  @BindView(R.id.micro_ponitlayout) RadioGroup point_layout;
  @BindView(R.id.lsv_microbill) ListView lsv_microbill;
  @BindView(R.id.micro_scrollview) ScrollView mScrollView;
  @BindView(R.id.brokenlineview) MyBrokenLineView mBrokenLineView;
  @BindView(R.id.reading_number) TextView tv_readingNum;
  @BindView(R.id.brokenline_layout) LinearLayout layout_brokenline;
  @BindView(R.id.nopaid_layout) LinearLayout layout_noPayBill;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the base class reports the process was killed, setup stops here: no views are bound and
    // controller stays null, so onResume does nothing.
    if (isProcessKilled()) {
      return;
    }
    setContentView(R.layout.activity_micropaybill);
    ButterKnife.bind(this);
    accoutlist = Constant.accountBills;
    arrayIndex = Constant.accountIndex;
    // Constant.accountIndex must be a valid position in Constant.accountBills or get throws; the
    // bill list it returns may be null, and later code checks for that.
    billlist = accoutlist.get(arrayIndex).getAbdList();
    initViews();
  }

  @Override protected void onDestroy() {
    if (billRequester != null) {
      billRequester.printLog(tag);
    }
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
    if (controller != null) {
      if (Constant.accountIndex == 0) {
        onInt(Constant.accountIndex);
      } else {
        controller.refresh();
      }
    }
  }

  /**
   * Each request opens a new loading dialog, which the handler closes on its next message; the
   * requester is built once, reused, and given the account index with each query.
   */
  private void requestBills(int index) {
    loadingDialog = new LoadingDialog(this);
    loadingDialog.show();
    String companyCode = accoutlist.get(index).getCompanyCode();
    String customerid = accoutlist.get(index).getCustomerId();
    if (billRequester == null) {
      billRequester = new AccountBillRequester(handler, appController, tag);
    }
    billRequester.queryBillsAndShow(companyCode, customerid, index);
  }

  public Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // The dialog is closed before the switch, so every message ends the loading state, even a
      // stale one that is then ignored.
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      switch (msg.what) {
      case 0:
        // A what-0 reply is kept only when its arg2 equals Constant.accountIndex; a null or empty
        // bill list leaves the list and chart hidden.
        if (msg.arg2 != (Constant.accountIndex)) {
          return;
        }
        billlist = accoutlist.get(arrayIndex).getAbdList();
        if (billlist != null && billlist.size() > 0) {
          showBills();
        }
        break;
      case 11:
        if (billlist != null) {
          showBills();
        }
        break;
      case 1:
        // The error text is taken from msg.obj, which must be a String; without it a fixed
        // fallback message is shown.
        if (msg.obj != null) {
          ToastUtils.showShortText(appController.getApplicationContext(), (String) msg.obj);
        } else {
          ToastUtils.showShortText(appController.getApplicationContext(), "数据加载失败哦");
        }
        break;
      default:
      }
    }
  };

  private void showBills() {
    updateSummary();
    billAdapter.updateData(unPayList);
    // An empty unpaid list reveals the no-bill panel; onInt hides that panel on each non-ICA
    // switch, so it does not carry over from another account.
    if (unPayList.size() <= 0) {
      layout_noPayBill.setVisibility(View.VISIBLE);
    }
    lsv_microbill.setVisibility(View.VISIBLE);
    layout_brokenline.setVisibility(View.VISIBLE);
  }

  private void updateSummary() {
    double totalUnPay = 0;

    unPayList.clear();
    StringBuilder sb = new StringBuilder();
    mBrokenLineView.clearData();
    tv_readingNum.setText("");
    boolean isFirst = true;
    // Bills of the skipped type are left out of the total, the list and the chart. Every other
    // bill goes into the chart, paid or not, and only the first of them supplies the reading text.
    for (AccountBillDetail billDetail : billlist) {
      if (billDetail.getBillType().equals("保险费")) {
        continue;
      }
      // Appending "" turns a null status into the text "null", which matches neither unpaid value,
      // so such a bill is not counted.
      String status = billDetail.getPaiedStatus() + "";
      if (status.equals("未付款") || status.equals("欠费")) {
        // Both amounts of an unpaid bill count toward arrears: money 30.5 plus idle money 2.0 adds
        // 32.5.
        totalUnPay += billDetail.getMoney() + billDetail.getIdleMoney();
        unPayList.add(billDetail);
      }

      if (isFirst) {
        sb.append("截止");
        sb.append(DateTool.getYearOrMonthOrDay(billDetail.getCurrentReadDate(), 2));
        sb.append(getString(R.string.unit________year));
        sb.append(DateTool.getYearOrMonthOrDay(billDetail.getCurrentReadDate(), 5));
        sb.append(getString(R.string.unit__month));
        sb.append("燃气表读数：");
        sb.append(billDetail.getCurrentReading());// 本期指数
        tv_readingNum.setText(sb.toString().trim());
        isFirst = false;
      }
      mBrokenLineView.addDetail(billDetail);
    }
    controller.setArrears(totalUnPay);
    mBrokenLineView.updateScale();
  }

  private void initViews() {
    appController = (ApplicationController) getApplication();
    TextView topbarTitle = (TextView) findViewById(R.id.tv_topbar_mainpaylsit);
    TextView tv_title_companyName = (TextView) findViewById(R.id.tv_title_name);
    tv_title_companyName.setText(getString(R.string.micro_title_name));
    topbarTitle.setText(getString(R.string.micro_topbar_title));
    unPayList = new ArrayList<>();
    billAdapter = new AccountBillAdapter(appController, unPayList);
    lsv_microbill.setAdapter(billAdapter);
    lsv_microbill.setFocusable(false);
    controller = new GasPagerAdapter(this, pager, point_layout, this);
    controller.setData(accoutlist, R.drawable.select_point_green_white);
    controller.setButtonText(getString(R.string.__pay));
    controller.setMode(3);
    lsv_microbill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes unPayList, so indexOf maps it back to the bill's place in
        // billlist; when two entries are equal, the first one wins.
        int p = billlist.indexOf(unPayList.get(position));
        Constant.billIndex = p;
        Intent intent = new Intent(MicroPayBillActivity.this, MicroBillDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("billDetail", (Serializable) billlist.get(Constant.billIndex));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
  }

  @Override public void onInt(int position) {
    this.arrayIndex = position;
    // The list is taken out of the layout while the chart is only made invisible and keeps its
    // space; showBills makes both visible again.
    lsv_microbill.setVisibility(View.GONE);
    layout_brokenline.setVisibility(View.INVISIBLE);
    if ("ICA".equals(accoutlist.get(arrayIndex).getUrlAddress())) {
      layout_noPayBill.setVisibility(View.VISIBLE);
    } else {
      layout_noPayBill.setVisibility(View.GONE);
      billlist = accoutlist.get(position).getAbdList();
      if (billlist != null && billlist.size() > 0) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // A cached list is shown through message 11 after 300 ms, with the loading dialog up
        // meanwhile, so it goes through the same handler path as fetched data.
        handler.sendEmptyMessageDelayed(11, 300);
      } else {
        requestBills(position);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.tv_topbar_mainpaylsit:
      ActivityNavigator.start(this, MicroBillActivity.class);
      // falls through: this screen closes after opening the bill list
    case R.id.tv_back:
      finish();
      break;
    default:
    }
  }
}
