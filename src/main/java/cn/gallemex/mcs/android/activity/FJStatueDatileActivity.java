/*
 * Shows the progress of one application, passed in the launching Intent, as a list of stages in a
 * RecyclerView. initViews fills the header from that bean, and builds the stage list straight from
 * it when the bean is accepted. onResume calls requestData only while the list is still null or
 * empty. requestData shows a loading dialog and asks GasServiceApi for the status by apply number,
 * with the handler as callback. The handler dismisses the dialog, rebuilds the list on message 0
 * and toasts an error on message 1, and onDestroy dismisses the dialog and releases the tag the
 * request used.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.FJStatusAdapter;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.FJStateBean;
import cn.gallemex.mcs.android.bean.FJStatusBean;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import app.account.GasServiceApi;

public class FJStatueDatileActivity extends BaseWhiteActivity {

    private ApplicationController appController;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private ArrayList<FJStatusBean> statusList;
    private FJStatusAdapter statusAdapter;
    private FJStateBean stateBean;
    /**
     * Copied from the bean's isAccept. It picks the title, the header labels and whether the stage
     * list is built locally in initViews.
     */
    private boolean accept = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Message 0 carries an FJStateBean in obj; message 1 may carry an error string.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message output) {
            super.handleMessage(output);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            statusAdapter.setItems(statusList);

            switch (output.what) {
                case 0:
                    FJStateBean sBean = (FJStateBean) output.obj;
                    buildStatusList(sBean);
                    statusAdapter.setItems(statusList);
                    break;
                case 1:
                    // The default failure text is replaced by the string in obj when one is
                    // present.
                    String info = getString(R.string.my_project_faild);
                    if (output.obj != null) {
                        String error = (String) output.obj;
                        info = error;
                    }
                    ToastUtils.showShortText(appController, info);
                    break;
            }
        }
    };

    /**
     * Replaces statusList with one bean per entry of R.array.status_list. The index fixes the item
     * type: 1 for index 0, 2 for 1–2, 3 for 3–5, 4 for 6 and 5 for 7–8. A stage counts as accepted
     * when its time field is non-empty, and index 0 always does. Indexes 2 and 3 test the same
     * SheJiSJ field, and 6 and 7 test the same ShiGongSJ field. For example, with only ShouliSJ
     * set, entries 0 and 1 are accepted and the rest are not. Entries past index 8 get only a
     * name.
     */
    private void buildStatusList(FJStateBean sBean) {
        statusList = new ArrayList<>();
        String[] statusArray = getResources().getStringArray(R.array.status_list);
        for (int i = 0; i < statusArray.length; i++) {
            FJStatusBean bean = new FJStatusBean();
            bean.setmJDName(statusArray[i]);
            if (0 == i) {
                bean.setmJDItemType(1);
                bean.setmJDAccept(true);
            } else if (1 == i) {
                bean.setmJDItemType(2);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getShouliSJ()));
            } else if (2 == i) {
                bean.setmJDItemType(2);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getSheJiSJ()));
            } else if (3 == i) {
                bean.setmJDItemType(3);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getSheJiSJ()));
            } else if (4 == i) {
                bean.setmJDItemType(3);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getHeTongSJ()));
            } else if (5 == i) {
                bean.setmJDItemType(3);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getFuKuanSJ()));
            } else if (6 == i) {
                bean.setmJDItemType(4);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getShiGongSJ()));
            } else if (7 == i) {
                bean.setmJDItemType(5);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getShiGongSJ()));
            } else if (8 == i) {
                bean.setmJDItemType(5);
                bean.setmJDAccept(!StringUtils.isEmpty(sBean.getTongQiSJ()));
            }
            statusList.add(bean);
        }
    }

    private void initViews() {
        TitleBarView viewById = (TitleBarView) findViewById(R.id.title_bar);
        viewById.setActivity(this);
        appController = ApplicationController.getInstance();
        // When the "bean" extra is missing, the header stays unfilled and statusList stays null.
        stateBean = (FJStateBean) getIntent().getSerializableExtra("bean");
        if (stateBean != null) {
            accept = stateBean.isAccept();
            TextView applyNum = (TextView) findViewById(R.id.textView_apply_num);
            TextView state_code = (TextView) findViewById(R.id.state_code);
            TextView state_type = (TextView) findViewById(R.id.textView_state_type);
            applyNum.setText(StringUtils.getStatues(stateBean.getmBussinessStatus()));
            state_code.setText(stateBean.getmApplyNo());
            state_type.setText(stateBean.getmBussinessTyep());
            TextView textView_start_time = (TextView) findViewById(R.id.textView_start_time);
            TextView texView_gas_address = (TextView) findViewById(R.id.textView_gas_address);
            // Accepted applications relabel three tip views as project address, name and manager
            // and fill two of them. Building the list here also stops onResume from requesting it.
            if (accept) {
                buildStatusList(stateBean);
                viewById.setTitle(getString(R.string.fj_statue_title_2));
                TextView starttime_tip = (TextView) findViewById(R.id.starttime_tip);
                TextView gas_address_tip = (TextView) findViewById(R.id.gas_address_tip);
                TextView gas_account_tip = (TextView) findViewById(R.id.gas_account_tip);
                starttime_tip.setText(getString(R.string.project_address));
                gas_address_tip.setText(getString(R.string.project_name));
                gas_account_tip.setText(getString(R.string.project_manager));
                textView_start_time.setText(stateBean.getmProjectAddress());
                texView_gas_address.setText(stateBean.getmProjectName());
            } else {
                viewById.setTitle(getString(R.string.fj_statue_title_1));
                textView_start_time.setText(stateBean.getmApplyTime());
                texView_gas_address.setText(stateBean.getmGasAddress());
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // statusList may still be null here; the handler supplies items later through setItems.
        statusAdapter = new FJStatusAdapter(this, statusList);
        recyclerView.setAdapter(statusAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 初始化动画类
    }

    /**
     * A new LoadingDialog is created on every call. The tag "FJStatueDatileActivity" given to
     * GasServiceApi is the same string onDestroy passes to releaseObject.
     */
    private void requestData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new GasServiceApi(handler,
                appController, "FJStatueDatileActivity", 0)
                .queryProjectStatusByApplyNo(appController.user.getUsrCode(),
                        appController.user.getUsrMobile(), stateBean.getmApplyNo(),
                        stateBean.getmBusinessRemark(), stateBean.getmGallemexCode());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fj_status_datile);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        appController.releaseObject("FJStatueDatileActivity");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs only when no list exists. Lists built from an accepted bean or already
        // loaded are not fetched again on each resume.
        if (statusList == null || statusList.size() <= 0)
            requestData();
    }

}
