/*
 * Lists repair records for the account chosen in a bottom pager of account tabs. Selecting a tab
 * through onInt copies that account's codes into fields, shows a loading dialog and has
 * RepairOrderFetcher post them with a timestamp to a repairs endpoint. The JSON reply becomes a
 * list of ServiceOrder items, or an error text, sent as a Message to handler, which closes the
 * dialog and shows either the list or the empty layout. onResume refreshes the tabs and loads the
 * first account when Constant.accountIndex is 0. Pull-to-refresh repeats the fetch after two
 * seconds.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.ServiceOrder;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;
import cn.gallemex.mcs.android.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.ServiceOrderAdapter;

import app.http.ApiClient;

import navigation.ActivityNavigator;

import app.parser.ServiceOrderParser;

import app.callback.IntListener;

import app.http.ResultCallback;

import widget.pager.GasPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasRepairRecordsActivity extends BaseWhiteActivity implements
        XListView.IXListViewListener, IntListener {

    private TitleBarView titleBarView;
    private FrameLayout listContainer;
    private LinearLayout emptyLayout;
    private Button refreshButton;
    private XListView listView;
    private ServiceOrderAdapter repairAdapter;
    private RepairOrderFetcher repairFetcher;
    /**
     * Replaced with the list carried by each what=0 message.
     */
    private List<ServiceOrder> repairOrders;
    /**
     * Only the latest dialog is referenced; dismissLoading closes it.
     */
    private LoadingDialog loadingDialog;
    private TextView emptyText;

    /**
     * The three request parameters, set by onInt from the selected account and null until a tab
     * has been chosen.
     */
    private String accountCode;
    private String customerId;
    private String companyCode;

    // 账户数据的来源和账户管理模式
    private List<AccountBill> accountBills;
    private int accountMode;

    MyViewPager viewPager;
    RadioGroup radioGroup;
    private GasPagerAdapter tabHelper;

    /**
     * Every message first closes the loading dialog. what=0 carries a List<ServiceOrder>, what=1
     * an error text that may be null, and what=-1 shows the empty layout with no text.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            switch (msg.what) {
                case -1:
                    emptyLayout.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    emptyLayout.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    // A toast appears only for non-empty text. For example, a "0000" reply with no
                    // items sends what=1 without obj, so only the empty layout shows.
                    if (!StringUtils.isEmpty((String) msg.obj))
                        ToastUtils.showLongText(GasRepairRecordsActivity.this, (String) msg.obj);
                    break;
                case 0:
                    repairOrders = (List<ServiceOrder>) msg.obj;
                    // Only this path sets the "no records" text. Error paths keep whatever
                    // emptyText already shows.
                    if (repairOrders == null || repairOrders.size() <= 0) {
                        emptyText.setText("暂无保修记录");
                        emptyLayout.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                        // A new adapter is built for each response. The refresh listener is
                        // attached only here, so pull-to-refresh works only after a list has been
                        // shown.
                        repairAdapter = new ServiceOrderAdapter(
                                GasRepairRecordsActivity.this, repairOrders);
                        listView.setAdapter(repairAdapter);
                        listView.setXListViewListener(GasRepairRecordsActivity.this);
                    }
                    break;
            }
        }
    };

    private void loadRepairs() {
        // Each call closes any dialog still showing, then makes a new one kept in loadingDialog
        // for dismissLoading().
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The fetcher is created on the first load and reused afterwards.
        if (repairFetcher == null)
            repairFetcher = new RepairOrderFetcher(this);
        repairFetcher.fetchRepairs();
    }

    private void initViewPager() {
        // get views to operate radiogroup and viewpager
        viewPager = (MyViewPager) findViewById(R.id.ly_gas_services_bottom_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.ly_gas_services_bottom_radiogroup);
        tabHelper = new GasPagerAdapter(this, viewPager, radioGroup, this);
        // The tabs are built from the same Constant.accountBills list that onCreate stores in
        // accountBills, so a tab position indexes that list in onInt.
        tabHelper.setData(Constant.accountBills, R.drawable.select_point_green_white);
        tabHelper.setMode(3);
    }


    /**
     * 完成刷新
     */
    private void finishRefresh() {
        // Stops both the header and footer indicators and stamps the current time in
        // DateTool.date_time_format with a China locale.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(new SimpleDateFormat(DateTool.date_time_format, Locale.CHINA).format(new Date()));
    }

    private void initViews() {
        viewPager = (MyViewPager) findViewById(R.id.ly_gas_services_bottom_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.ly_gas_services_bottom_radiogroup);
        initViewPager();
        titleBarView = (TitleBarView) findViewById(R.id.topbar);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_pay_page_layout);
        listContainer = (FrameLayout) findViewById(R.id.list_container);
        refreshButton = (Button) findViewById(R.id.refresh_pay_page_button);
        emptyText = (TextView) findViewById(R.id.empty_text);

        // Pull-to-refresh is on and load-more is off, so only onRefresh can be triggered from the
        // list.
        listView = (XListView) findViewById(R.id.repair_order_list);
        listView.setLayoutAnimation(ActivityNavigator.createListAnimation());
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        // The button on the empty layout retries the load for the account currently stored in the
        // fields.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRepairs();
            }
        });
    }

    /**
     * Does nothing when no dialog exists or it is already closed.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onTabReset() {

    }

    @Override
    public void onInt(int position) {
        // position indexes accountBills; a position outside the list throws before any request is
        // made.
        accountCode = accountBills.get(position).getAccountCode();
        customerId = accountBills.get(position).getCustomerId();
        companyCode = accountBills.get(position).getCompanyCode();
        loadRepairs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_gpayrepair);
        accountMode = Constant.accountMode;
        // Stored before initViews builds the tabs, so onInt finds the list set.
        accountBills = Constant.accountBills;
        initViews();
        titleBarView.setActivity(this);
        titleBarView.setTitle(getResources().getString(R.string.repair_record));
    }

    @Override
    protected void onDestroy() {
        ApplicationController.getInstance().releaseObject("GasRepairRecordsActivity");
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // After 2000 ms it fetches again, then at once notifies the old adapter and stops the
        // indicator. The new result arrives later through handler, which builds a fresh adapter.
        // repairFetcher and repairAdapter exist here because the listener is only attached after a
        // list was shown.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                repairFetcher.fetchRepairs();
                repairAdapter.notifyDataSetChanged();
                finishRefresh();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tabHelper is null when onCreate stopped early, since only initViews creates it.
        if (tabHelper != null) {
            tabHelper.refresh();
            // When Constant.accountIndex is 0, the first account is loaded directly on each
            // resume.
            if (Constant.accountIndex == 0) {
                onInt(0);
            }
        }
    }

    class RepairOrderFetcher {
        ServiceOrderParser requestHelper;
        Context context;

        public RepairOrderFetcher(Context context) {
            this.context = context;
            // The parser gets the activity's handler and the "repairs" key.
            requestHelper = new ServiceOrderParser(context, handler, "repairs");
        }

        public void fetchRepairs() {
            Map<String, String> params = new HashMap<>();
            // Values are null when no account has been selected yet.
            params.put("customerId", customerId);
            params.put("companyCode", companyCode);
            params.put("accountCode", accountCode);
            params.put("origin", "Android");
            params.put("timestamp", StringUtils.getTimeStamp());
            //参数键值对打印
            for (Map.Entry<String, String> e : params.entrySet()) {
                LogUtils.i(e.getKey() + " " + e.getValue());
            }
            ApiClient apiClient = new ApiClient();
            apiClient.postFormParams(params, "https://mp.utility.example/v1/external/hotline/gasRepairsList", new ResultCallback() {
                @Override
                public void onFailure(OkHttpException error) {
                    // The error message is sent as what=1, with the server_exception text used
                    // when the message is empty.
                    String err = error.getErrorMessage();
                    LogUtils.i("error = " + err);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = (StringUtils.isEmpty(err)) ? ApplicationController.getInstance().getResources().getString(R.string.server_exception) : err;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(Object responseObj) {
                    String response = (String) responseObj;
                    LogUtils.i(response + "");
                    requestHelper.parseServiceOrders(response, 0);
                    Message msg = handler.obtainMessage();
                    // handler reads only what and obj, so arg1 has no effect there.
                    msg.arg1 = 0;
                    try {
                        JSONObject result = new JSONObject(response);
                        String code = result.getString("resultCode"); // 0000
                        String info = result.getString("resultInfo");
                        // 其它错误信息
                        if ("0000".equals(code)) {
                            JSONArray orders = result.getJSONArray("result");
                            List<ServiceOrder> list = new ArrayList<>();
                            for (int i = 0; i < orders.length(); i++) {
                                ServiceOrder entity = new ServiceOrder();

                                JSONObject order = orders.getJSONObject(i);

                                // getString throws when a key is absent, so one incomplete item
                                // turns the whole reply into the server_not_callback error.
                                String gasClass = order.getString("gasClass");
                                String orderContent = order.getString("orderContent");
                                String replyContent = order.getString("replyContent");
                                String createDate = order.getString("createDate");
                                // An empty reply is shown as the waiting_reply text.
                                if (replyContent.equals(""))
                                    replyContent = context.getResources().getString(R.string.waiting_reply);

                                entity.setReplyContent(replyContent);
                                entity.setCreateDateStr(createDate);
                                entity.setGasClass(gasClass);
                                entity.setOrderContent(orderContent);
                                list.add(entity);
                            }
                            // Zero items gives what=1 with no obj, which shows the empty layout
                            // without a toast.
                            if (list.size() > 0) {
                                msg.what = 0;
                                msg.obj = list;
                            } else {
                                msg.what = 1;
                            }

                        } else {
                            msg.what = 1;
                            msg.obj = info;
                        }

                    } catch (JSONException e) {
                        // Reached for malformed JSON or any missing key, including resultCode and
                        // resultInfo.
                        msg.what = 1;
                        msg.obj = context.getString(R.string.server_not_callback);
                    }
                    // Exactly one message is sent per successful response, whichever branch was
                    // taken.
                    handler.sendMessage(msg);
                }
            }, "GasRepairRecordsActivity");
        }

    }

}
