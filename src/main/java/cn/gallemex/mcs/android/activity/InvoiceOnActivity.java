/*
 * Shows issued invoices per account in Constant.accountBills, loading each pager tab's list on
 * demand and reusing non-empty results. A tab change reaches onInt, which either shows the kept
 * list or starts an InvoiceClient request. The request's reply comes back through handler,
 * carrying the tab index in msg.arg2, and is stored and shown only if that tab is still selected.
 * A row click reaches onRowAction, which opens InvoiceDetailActivity. The tag string given to
 * every InvoiceClient is also passed to appController.releaseObject on tab change, row click and
 * destroy.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyListView;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.InvoiceActionAdapter;

import app.callback.IntListener;
import app.callback.ProgressListener;

import app.account.InvoiceClient;

import widget.pager.GasPagerAdapter;

/**
 * Lists issued invoices with one tab per account. The pager reports tab changes through onInt, and
 * the list reports row clicks through onRowAction. Each tab's loaded list is cached in
 * invoicesByPage under its tab index.
 */
public class InvoiceOnActivity extends BaseWhiteActivity implements IntListener, ProgressListener {
    private ApplicationController appController;
    /**
     * List the adapter shows for the selected tab; it stays null until a tab with data has been
     * shown.
     */
    private List<InvoiceBeen> invoices;

    private GasPagerAdapter pagerHelper;
    private TextView emptyView;
    private MyListView listView;
    private MyViewPager viewPager;
    private RadioGroup tabGroup;
    private LoadingDialog loadingDialog;
    /**
     * Keyed by tab index, and only non-empty replies are stored, so a tab that came back empty is
     * requested again each time it is selected.
     */
    private Map<Integer, List<InvoiceBeen>> invoicesByPage;
    /**
     * Index of the selected tab. The handler compares it with msg.arg2, so a late reply for
     * another tab is stored but not displayed.
     */
    private int position;


    private final String tag = "InvoiceOnActivity";
    private InvoiceActionAdapter invoiceAdapter;
    /**
     * Request code handed to InvoiceClient; the handler accepts a success message only when its
     * arg1 equals this value.
     */
    private final int requestType = 1;

    /**
     * Hiding also drops the dialog reference, so the next show builds a new LoadingDialog.
     */
    private void showLoading(boolean bl) {
        if (bl) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void innitView() {
        appController = ApplicationController.getInstance();
        emptyView = (TextView) findViewById(R.id.tv_empty);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBarView);
        titleBarView.setActivity(this);
        titleBarView.setTitle(getString(R.string.invoice_yikaipiao));
        findViewById(R.id.rightImage).setVisibility(View.GONE);
        invoicesByPage = new HashMap<>();
        viewPager = (MyViewPager) findViewById(R.id.viewpager_tag);
        tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
        listView = (MyListView) findViewById(R.id.listView);
        // invoices is still null here; the list gets its rows later from updateData in onInt or
        // the handler.
        invoiceAdapter = new InvoiceActionAdapter(this, invoices);

        // Row clicks in the adapter come back to this activity's onRowAction.
        invoiceAdapter.setClickListener(this);
        listView.setAdapter(invoiceAdapter);
    }

    private void initPager() {
        // Passing this as the listener routes tab selections to onInt.
        pagerHelper = new GasPagerAdapter(this, viewPager, tabGroup, this);
        pagerHelper.setData(Constant.accountBills, R.drawable.tab_background);
        pagerHelper.setMode(2);
    }

    @Override
    public void onInt(int current) {
        // Releases whatever is held under the same tag before another tab's request can start.
        appController.releaseObject(tag);
        position = current;
        invoices = invoicesByPage.get(position);
        invoiceAdapter.updateData(invoices);
        if (invoices != null && invoices.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            showLoading(true);
            // Tab index maps directly to an entry of Constant.accountBills.
            AccountBill bill=Constant.accountBills.get(current);
            LogUtils.i(bill.getCompanyCode());
            // Accounts with company code QP or DZ use queryInvoiceList, and all others use
            // getFapiaoList; in both cases the tab index travels with the request.
            if("QP".equals(bill.getCompanyCode())||"DZ".equals(bill.getCompanyCode())){
                new InvoiceClient(handler, appController, tag, requestType).queryInvoiceList(bill, current, true);
            }else {
                new InvoiceClient(handler, appController, tag, requestType).getFapiaoList(bill, current, true);

            }
        }
    }

    @Override
    public void onRowAction(int position) {
        appController.releaseObject(tag);
        // Here position is the tapped row, while this.position is the selected tab whose account
        // supplies the company code.
        InvoiceBeen been = invoices.get(position);
        been.setCompanyCode(Constant.accountBills.get(this.position).getCompanyCode());
        Intent intent = new Intent(this, InvoiceDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The whole invoice goes to the detail screen as a Serializable extra under "invoiceBeen".
        intent.putExtra("invoiceBeen", been);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves appController null, which is why onDestroy checks it.
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_carrecharge_record_account);
        innitView();
        initPager();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply ends the loading state, whatever its outcome.
            showLoading(false);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == requestType) {
                        @SuppressWarnings("unchecked")
                        List<InvoiceBeen> result = (List<InvoiceBeen>) msg.obj;
                        // An empty or missing list is not cached; it only makes the empty view
                        // visible.
                        if (result == null || result.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // Example: the user is on tab 1 when the reply for tab 0 arrives; it
                            // is stored under 0 and shown only when tab 0 is selected again.
                            invoicesByPage.put(msg.arg2, result);
                            if (position == msg.arg2) {
                                invoices = result;
                                invoiceAdapter.updateData(invoices);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case 1:
                    // An error message is toasted; without one the empty view is shown instead.
                    if (msg.obj != null)
                        ToastUtils.showLongText(appController, (String) msg.obj);
                    else
                        emptyView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        if (pagerHelper != null) {
            // The pager is refreshed before the explicit onInt(0), so on each resume with
            // accountIndex 0 tab 0 is shown, from the cache or by a new request.
            pagerHelper.refresh();
            if (Constant.accountIndex == 0) { // 默认选中第一个
                onInt(0);
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (appController != null)
            appController.releaseObject(tag);
        super.onDestroy();
    }
}
