/*
 * Loads and lists the business records of the currently selected account. onCreate binds the views
 * and calls loadRecords. loadRecords shows a loading dialog and asks BusinessQueryService for the
 * records of the bill at Constant.accountIndex, passing a WeakHandler. The reply arrives as a
 * Message that the handler forwards to handleMessage, which fills the list on what 0 or shows the
 * hint and a toast on what 1. showState switches the dialog, hint layout and list between loading,
 * success and failure, and onDestroy releases what the controller holds under tag and dismisses
 * the dialog.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.BusinessRecodeBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.adapter.BusinessRecordAdapter;

import app.account.BusinessQueryService;

/**
 * <pre>
 *     desc   : 业务受理记录查询
 * </pre>
 */

public class BusinessRecordsActivity extends BaseWhiteActivity implements View.OnClickListener {
    /**
     * Key under which requests are registered with the controller; the same value goes to
     * queryResidentList and to releaseObject in onDestroy, so the two must stay equal.
     */
    private final String tag = "BusinessRecordsActivity";
    private ApplicationController appController;
    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;
    private ListView listView;
    private List<BusinessRecodeBeen> records;
    private LinearLayout hintLayout;
    private WeakHandler handler;
    private BusinessRecordAdapter adapter;
    /**
     * Holds the activity only weakly, so a queued reply does not keep a finished activity
     * reachable; a message that arrives after the activity is collected is dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BusinessRecordsActivity> activityRef;

        public WeakHandler(BusinessRecordsActivity contText) {
            activityRef = new WeakReference<>(contText);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, onCreate returns before setting the content view, so
        // no views are bound and no query starts.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_business_records);
        appController = ApplicationController.getInstance();
        titleBar = (TitleBarView) findViewById(R.id.id_query_titleview);
        listView = (ListView) findViewById(R.id.list_business_record);
        hintLayout = (LinearLayout) findViewById(R.id.gas_business_record_no_info_hint);
        titleBar.setActivity(BusinessRecordsActivity.this);
        loadRecords();
    }

    private void loadRecords() {
        showState(LOADING);
        // The handler is created once and reused on every refresh.
        if (handler == null) {
            handler = new WeakHandler(this);
        }
        // Constant.accountIndex must be a valid index into Constant.accountBills.
        AccountBill bill = Constant.accountBills.get(Constant.accountIndex);
        BusinessQueryService bqs = new BusinessQueryService(appController, handler);
        // The reply comes back through handler, where what 0 means success and what 1 means
        // failure.
        bqs.queryResidentList(0, tag, bill.getCustomerId(), bill.getCompanyCode());
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                showState(SUCCESS);
                // msg.obj is cast without a check to the record list, and a new adapter replaces
                // the one from any earlier load.
                records = (List<BusinessRecodeBeen>) msg.obj;
                adapter = new BusinessRecordAdapter(records, BusinessRecordsActivity.this);
                listView.setAdapter(adapter);
                break;
            case 1:
                showState(FAILURE);
                // A message carried in msg.obj is shown when present; otherwise the generic
                // load-failed string is used.
                if(msg.obj!=null){
                    ToastUtils.showShortText(appController, (String) msg.obj);
                }else{
                    ToastUtils.showShortText(appController, getString(R.string.business_records_load_failed));
                }
                break;
        }
    }

    /**
     * Only SUCCESS makes the list visible; FAILURE shows the hint but leaves the list as it was,
     * and LOADING hides the hint and opens a dialog.
     */
    private void showState(int state) {
        switch (state) {
            case SUCCESS:
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                hintLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case FAILURE:
                hintLayout.setVisibility(View.VISIBLE);
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                break;
            case LOADING:
                hintLayout.setVisibility(View.GONE);
                // Each load creates a new dialog stored in loadingDialog, which SUCCESS, FAILURE
                // and onDestroy dismiss.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // The refresh button reruns the whole query, loading dialog included.
                loadRecords();
                break;
        }
    }

    /**
     * State codes for showState only; SUCCESS and FAILURE share the values 0 and 1 used as message
     * codes, but the two switches are separate.
     */
    private final static int SUCCESS = 0;
    private final static int FAILURE = 1;
    private final static int LOADING = 2;

    @Override
    protected void onDestroy() {
        // appController stays null when onCreate returned early, hence the check.
        if(appController!=null) {
            appController.releaseObject(tag);
        }
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }
}
