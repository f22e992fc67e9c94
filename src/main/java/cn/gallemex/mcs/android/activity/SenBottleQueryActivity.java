/*
 * Shows the load history for one account, picked from a pager of account tabs. onCreate takes the
 * starting account from Constant.lpgBills at Constant.lpgAccountIndex and builds the tabs and the
 * list. A tab change through onInt, or onResume while the pager is on page 0, sets customerId and
 * companyCode and calls loadData. loadData shows the progress layout and asks one lazily created
 * LpgOrderApi for the history. The reply comes back to handler, which hides the progress layout
 * and shows the list, the empty layout or the error layout depending on msg.what. Row taps go to
 * onRowAction, which opens the phone dialer.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.SenBottleHistoryAdapter;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.PubBean;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.SpacesItemDecoration;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.List;

import app.callback.IntListener;
import app.callback.ProgressListener;

import app.account.LpgOrderApi;

import widget.pager.GasPagerAdapter;

/**
 * Shows load history for the account picked in the pager tabs. Tab switches arrive through onInt.
 * onRowAction is the callback handed to the history adapter.
 */
public class SenBottleQueryActivity extends BaseWhiteActivity implements IntListener, ProgressListener {

    @BindView(R.id.topbar)
    TitleBarView mTopBar;

    /**
     * The pager and group are handed to GasPagerAdapter in initTabs, and onResume reads the
     * pager's current item to decide whether to reload.
     */
    @BindView(R.id.pager_)
    MyViewPager pager;
    @BindView(R.id.group_point)
    RadioGroup group;

    @BindView(R.id.myRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * 没有数据
     */
    @BindView(R.id.layout_no_content)
    LinearLayout mLayoutNoContent;

    /**
     * 加载中
     */
    @BindView(R.id.layout_process)
    LinearLayout mLayoutProcess;

    /**
     * 网络错误
     */
    @BindView(R.id.layout_no_message)
    LinearLayout mLayoutNetWorkError;

    /**
     * 刷新按钮
     */
    @BindView(R.id.refresh_btn)
    Button mRefreshBtn;
    /**
     * Created on the first loadData call and reused after that. Its tag matches the one passed to
     * releaseObject in onInt and onStop.
     */
    private LpgOrderApi request;

    private SenBottleHistoryAdapter adapter;

    /**
     * Stays null until the handler gets its first what == 0 reply. After that it holds msg.obj,
     * which loadData empties in place before each new query.
     */
    private List<PubBean> pubBeans;

    /**
     * Refers to the same list object as Constant.lpgBills; it is not a copy.
     */
    private List<AccountBill> accountBills;

    /**
     * customerId and companyCode are the two keys sent to queryLoadHistory. Both come from the
     * same AccountBill, first at Constant.lpgAccountIndex and then at each selected tab position.
     */
    private String customerId;

    private String companyCode;

    private GasPagerAdapter tabHelper;

    private ApplicationController app;

    /**
     * Tabs are built from the same Constant.accountBills that onCreate copies into accountBills, so
     * a tab position is also an index into accountBills.
     */
    private void initTabs() {
        // Passing this as the listener makes each tab selection call onInt. The tabs are built
        // from Constant.lpgBills, the same list that accountBills refers to.
        tabHelper = new GasPagerAdapter(this, pager, group, this);
        tabHelper.setData(Constant.lpgBills, R.drawable.select_point_green_white);
        tabHelper.setMode(5);
    }

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * on the UI thread and can touch the views directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress layout is hidden before the switch, so it disappears for every reply,
            // including unknown codes.
            mLayoutProcess.setVisibility(View.GONE);
            switch (msg.what) {
                // Code 0 is a reply that carries data. msg.obj goes through an unchecked cast, and
                // a null or empty list leads to the no-content layout instead of the list.
                case 0:
                    pubBeans = (List<PubBean>) msg.obj;
                    if(pubBeans!=null&&pubBeans.size()>0) {
                        mLayoutNoContent.setVisibility(View.GONE);
                        mLayoutNetWorkError.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setItems(pubBeans);
                    }else {
                        mLayoutNoContent.setVisibility(View.VISIBLE);
                        mLayoutNetWorkError.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                // Code -1 shows the network error layout without a toast.
                case -1:
                    mLayoutNoContent.setVisibility(View.GONE);
                    mLayoutNetWorkError.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    break;
                // Code 1 shows the message text as a toast when one is present, then the same
                // error layout as -1.
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showLongText(app, (String) msg.obj);
                    }
                    mLayoutNoContent.setVisibility(View.GONE);
                    mLayoutNetWorkError.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onInt(int pos) {
        // This uses the same tag given to LpgOrderApi and runs before the new account's query
        // starts.
        app.releaseObject("SenBottleQueryActivity");
        // pos is used directly as an index into accountBills, so it must be within
        // Constant.accountBills.
        customerId = accountBills.get(pos).getCustomerId();
        // Both keys are read from the same list entry, so customerId and companyCode always belong
        // to the same account.
        companyCode = accountBills.get(pos).getCompanyCode();
        loadData();
    }

    @Override
    public void onRowAction(int pos) {
        // The row position is ignored, and every row dials the same fixed number. ACTION_DIAL only
        // opens the dialer with the number filled in; it does not place the call.
        Intent i = new Intent();
        i.setAction("android.intent.action.DIAL");
        i.setData(Uri.parse("tel:" + "5550100"));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_bottle_query);

        ButterKnife.bind(this);

        // Constant.lpgAccountIndex must be a valid index into this list, or the next two lines
        // throw.
        accountBills =  Constant.lpgBills;
        customerId = accountBills.get(Constant.lpgAccountIndex).getCustomerId();
        companyCode = accountBills.get(Constant.lpgAccountIndex).getCompanyCode();

        // app must be set here, because onResume → onInt → loadData passes it to LpgOrderApi and
        // the handler uses it for toasts.
        app = (ApplicationController) getApplication();

        initTopBar();

        // This must run after ButterKnife.bind, because it uses pager and group.
        initTabs();

        // Refresh hides both message layouts, shows the list again and repeats the query with the
        // current customerId and companyCode.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLayoutNoContent.setVisibility(View.GONE);
                mLayoutNetWorkError.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                loadData();
            }
        });

        // The 10 dp gap is converted to pixels before it is passed to the decoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(AppUtil.Dp2Px(this, 10F)));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // pubBeans is still null here, so the adapter starts with no list, and the handler
        // supplies the rows later with setItems.
        adapter = new SenBottleHistoryAdapter(this, pubBeans);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // tabHelper is set in onCreate, so on every resume the tabs are refreshed. If the pager is
        // on page 0, onInt(0) then reloads that account; on other pages no load is started here.
        if (tabHelper != null) {
            tabHelper.refresh();
            if (pager.getCurrentItem() == 0) onInt(0);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Release happens only when a query was ever issued and the application reference exists.
        if (request != null && app != null) {
            app.releaseObject("SenBottleQueryActivity");
        }
    }

    public void loadData() {
        // The held list is emptied and passed to the adapter again, so old rows are cleared while
        // the new query is running.
        if (pubBeans != null) {
            pubBeans.clear();
            adapter.setItems(pubBeans);
        }

        //加载中
        mLayoutProcess.setVisibility(View.VISIBLE);
        // The first call creates the request, bound to handler, the application and this
        // activity's tag; later calls reuse it.
        if (request == null)
            request = new LpgOrderApi(handler, app, "SenBottleQueryActivity", 0);

        request.queryLoadHistory(customerId, companyCode, 0);
    }


    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.send_bottle_query_title));
    }
}
