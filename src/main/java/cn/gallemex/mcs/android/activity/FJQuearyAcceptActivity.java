/*
 * Lists the FJStateBean records passed in the "list" extra and opens FJStatueDatileActivity for a
 * tapped row. initViews reads the list, sets up the RecyclerView with an FJQuearyAdapter, and
 * registers this activity as the adapter's IntListener. onInt maps the reported index back into
 * the same list.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.callback.IntListener;

import navigation.ActivityNavigator;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.FJQuearyAdapter;
import cn.gallemex.mcs.android.bean.FJStateBean;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

public class FJQuearyAcceptActivity extends BaseWhiteActivity implements IntListener {
    private TitleBarView titleBar;

    private RecyclerView recyclerView;

    private ArrayList<FJStateBean> stateList;

    private void initViews() {
        titleBar = findViewById(R.id.iv_topbar);
        titleBar.setActivity(this);
        titleBar.setTitle(getString(R.string.fj_select_accept_apply));

        // FJSearchMobileActivity fills this extra with a header bean inserted at index 0 ahead of
        // the query results.
        stateList = (ArrayList<FJStateBean>) getIntent().getSerializableExtra("list");

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This uses the three-argument constructor with 1. FJQueryIntentionActivity uses the
        // two-argument form.
        FJQuearyAdapter adapter = new FJQuearyAdapter(this, stateList, 1);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fj_quearu_accept);

        initViews();
    }

    @Override
    public void onInt(int index) {
        // The index is used directly as a list position, so the adapter's row indices must line up
        // with stateList, including the header entry at 0.
        ActivityNavigator.startWithExtra(this, FJStatueDatileActivity.class, "bean", stateList.get(index));
    }
}
