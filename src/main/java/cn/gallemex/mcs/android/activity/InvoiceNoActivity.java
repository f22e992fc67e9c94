/*
 * Shows the invoices of the account chosen in a pager fed from Constant.accountBills, loading each
 * account's list on demand and caching it by pager position. onInt is the pager's callback: it
 * serves a cached non-empty list at once. Otherwise it shows a loading dialog and asks
 * InvoiceClient for the list, choosing queryInvoiceList or getFapiaoList by the account's company
 * code. The handler stores each non-empty reply under msg.arg2 and displays it only if that
 * position is still selected. Tapping a row copies the account's customer id and company code into
 * the invoice before InvoiceOpenActivity opens.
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
import app.account.InvoiceClient;
import app.adapter.InvoiceAdapter;
import app.callback.IntListener;
import app.callback.ProgressListener;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyListView;
import cn.gallemex.mcs.android.view.TitleBarView;
import widget.pager.GasPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invoice list per account. The pager selects an account, onInt loads that account's invoices, and
 * a tapped item (onRowAction) opens InvoiceOpenActivity.
 */
public class InvoiceNoActivity extends BaseWhiteActivity implements IntListener,ProgressListener
{
    private final String TAG = "InvoiceNoActivity";
    /**
     * Passed as the last InvoiceClient argument. The handler ignores success messages whose arg1
     * differs.
     */
    private final int typeDefault = 1;

    private ApplicationController controller;
    private TextView emptyView; //有数据为隐式
    /**
     * Keyed by pager position. Only non-empty replies are stored, so a position whose list came
     * back empty is requested again each time it is selected.
     */
    private Map<Integer, List<InvoiceBeen>> invoicesByType;
    /**
     * List backing the adapter and indexed by onRowAction. It stays null until a list is cached or
     * received.
     */
    private List<InvoiceBeen> invoices;
    private InvoiceAdapter adapter;
    private GasPagerAdapter pagerHelper;
    private MyViewPager viewPager;
    private RadioGroup typeGroup;
    private MyListView listView;
    private int selectedPosition;
    private LoadingDialog loadingDialog;

    private void setupPager() {
        pagerHelper = new GasPagerAdapter(this, viewPager, typeGroup, this);
        pagerHelper.setData(Constant.accountBills,R.drawable.list_item_divider);
        pagerHelper.setMode(2);
    }

    private void initViews() {
        controller = ApplicationController.getInstance();
        emptyView = (TextView) findViewById(R.id.empty);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.invoice_title);
        titleBarView.setActivity(this);
        titleBarView.setTitle(getString(R.string.invoice));
        invoicesByType = new HashMap<>();

        viewPager = (MyViewPager) findViewById(R.id.gas_pager);
        typeGroup = (RadioGroup) findViewById(R.id.group_service_type);
        listView = (MyListView) findViewById(R.id.listView);
        // The adapter starts with invoices still null; the first onInt supplies data.
        adapter = new InvoiceAdapter(this, invoices);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isProcessKilled()) {
            return;
        }

        setContentView(R.layout.activity_invoice_no);
        initViews();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.releaseObject(TAG);
        }
        // Dismisses a loading dialog that is still open when the activity ends.
        showLoading(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // pagerHelper is null when onCreate returned early. When Constant.accountIndex is 0, position
        // 0 is served again on every resume.
        if (pagerHelper != null) {
            pagerHelper.refresh();
            if (Constant.accountIndex == 0) {
                onInt(0);
            }
        }
        super.onResume();
    }

    @Override
    public void onInt(int position) {
        // Anything still registered under TAG is released before the position changes.
        // selectedPosition is set before the request so that a later reply can be compared with
        // it.
        controller.releaseObject(TAG);
        selectedPosition = position;
        invoices = invoicesByType.get(position);
        adapter.updateData(invoices);
        if (invoices != null && invoices.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            showLoading(true);
            // The pager position indexes Constant.accountBills directly, so it must stay within
            // that list. QP and DZ accounts use queryInvoiceList, and every other code uses
            // getFapiaoList. Both calls receive the position, and the handler files replies by
            // msg.arg2.
            AccountBill accountBill = Constant.accountBills.get(selectedPosition);
            LogUtils.i(accountBill.getCompanyCode());
            if ("QP".equals(accountBill.getCompanyCode())||"DZ".equals(accountBill.getCompanyCode())){
                InvoiceClient invoiceClient = new InvoiceClient(handler, controller, TAG, typeDefault);
                invoiceClient.queryInvoiceList(accountBill,selectedPosition,false);
            }else {
                InvoiceClient invoiceClient = new InvoiceClient(handler, controller, TAG, typeDefault);
                invoiceClient.getFapiaoList(accountBill, selectedPosition,false);
            }
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == typeDefault) {
                        List<InvoiceBeen> list = (List<InvoiceBeen>) msg.obj;
                        // A reply for a position the user has left is still cached but not shown.
                        // For example, with position 1 selected, a list arriving with arg2 0 fills
                        // the cache for 0 and leaves the screen alone.
                        if (list != null && list.size() > 0) {
                            invoicesByType.put(msg.arg2, list);
                            if (selectedPosition == msg.arg2) {
                                emptyView.setVisibility(View.GONE);
                                invoices = list;
                                adapter.updateData(invoices);
                            }
                            break;
                        }
                        // Reached for a null or empty list. It shows the empty view whichever
                        // position the reply was for.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // An error with text only shows a toast; without text, the empty view is shown
                    // instead.
                    if (msg.obj != null) {
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onRowAction(int position) {
        controller.releaseObject(TAG);
        InvoiceBeen invoice = invoices.get(position);
        if (invoice.getInvoiceType().equals("2")) {
            invoice.setCompanyName(getCompanyName(Constant.accountBills.get(selectedPosition).getCompanyCode()));
        }
        invoice.setCustomerId(Constant.accountBills.get(selectedPosition).getCustomerId());
        invoice.setCompanyCode(Constant.accountBills.get(selectedPosition).getCompanyCode());
        Intent intent = new Intent(this, InvoiceOpenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("invoiceBeen", invoice);
        startActivity(intent);
    }

    private String getCompanyName(String comanycode) {
        // Maps six company codes to display strings; for example, PD gives the pudong string. Any
        // other code leaves res at 0 and returns null.
        int res = 0;
        if (comanycode.equals("JS")) {
            res = R.string.no_wallet;
        } else if (comanycode.equals("SB")) {
            res = R.string.shibei;
        } else if (comanycode.equals("PD")) {
            res = R.string.pudong;
        } else if (comanycode.equals("CM")) {
            res = R.string.chongming;
        } else if (comanycode.equals("DZ")) {
            res = R.string.dongzhou;
        } else if (comanycode.equals("QP")) {
            res = R.string.qingpu;
        }
        if (res != 0)
            return getString(res);
        return null;
    }
}
