/*
 * Loads the caller's FJ state records from GasServiceApi.queryNonResident and lists them. A tap
 * opens FJStatueDatileActivity for that record. queryStates shows a loading dialog and starts the
 * request with the Handler below. The Handler dismisses the dialog and reacts by message code: 0
 * delivers the list, 1 shows an error, 2 opens ApplyResultActivity. onResume queries only while no
 * records are held, and onDestroy dismisses the dialog and releases the objects registered under
 * the tag.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.FJQuearyAdapter;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.FJStateBean;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import navigation.ActivityNavigator;

import app.callback.IntListener;

import app.account.GasServiceApi;

public class FJQueryIntentionActivity extends BaseWhiteActivity implements IntListener {
    /**
     * The same tag is given to GasServiceApi and to app.releaseObject in onDestroy.
     */
    private String tag = "FJSelectQueryActivity";
    private ApplicationController app;
    private LoadingDialog loadingDialog;

    private RecyclerView recyclerView;
    private FJQuearyAdapter adapter;

    private ArrayList<FJStateBean> stateList;

    /**
     * This Handler is bound to the thread that creates the activity, so the list and dialog are
     * updated on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply code closes the loading dialog first, including unrecognised ones.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    stateList = (ArrayList<FJStateBean>) msg.obj;
                    // An empty or null reply leaves the adapter's rows untouched. stateList is
                    // still replaced, so the next onResume queries again.
                    if (stateList != null && stateList.size() > 0) {
                        adapter.setItems(stateList);
                    }
                    break;
                case 1:
                    // The default connection-failure text is used only when the message carries no
                    // text of its own.
                    String errorHint = getString(R.string.msg_connect_failed);
                    if (msg.obj != null) {
                        errorHint = (String) msg.obj;
                    }
                    ToastUtils.showShortText(app, errorHint);
                    break;
                case 2:
                    // openApplyResult also finishes this screen.
                    openApplyResult();
                    break;
            }
        }
    };

    private void initViews() {
        TitleBarView titleBarView = findViewById(R.id.iv_topbar);
        titleBarView.setActivity(this);
        titleBarView.setTitle(getString(R.string.fj_query_accept_apply));

        app = ApplicationController.getInstance();

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // stateList is still null here; rows arrive later through setItems.
        adapter = new FJQuearyAdapter(this, stateList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);
    }

    private void openApplyResult() {
        Intent intent = new Intent(this, ApplyResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The "id" extra carries a drawable resource id, not a record id.
        intent.putExtra("id", R.drawable.icon_state_submit);
        intent.putExtra("title", getString(R.string.fj_query_accept_apply));
        intent.putExtra("result", getString(R.string.fj_apply_result_info));
        intent.putExtra("hint", getString(R.string.fj_query_process));
        intent.putExtra("btn", getString(R.string.return_home));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fj_quearu_accept);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the detail screen with records already loaded does not repeat the
        // request. An empty result does cause another request on each resume.
        if (stateList == null || stateList.size() <= 0) {
            queryStates();
        }
    }

    private void queryStates() {
        // A new dialog is created for each request, and the Handler dismisses whichever one the
        // field currently holds.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new GasServiceApi(handler, app, tag, 0).queryNonResident();
    }

    @Override
    public void onInt(int index) {
        ActivityNavigator.startWithExtra(this, FJStatueDatileActivity.class, "bean", stateList.get(index));
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // app is set in initViews, which onCreate always calls, so it is non-null here.
        app.releaseObject(tag);
        super.onDestroy();
    }
}
