/*
 * Shows stop-gas notices in a paged expandable list. Pages of 10 are fetched from a remote form
 * POST and appended to notices, which the adapter shares. Loading starts from onResume while the
 * list is empty, from pull-up load more, and from the retry button. Every request reports back
 * through handler, which hides the loading view, stops the load-more animation, and switches
 * between the content and error views. Pull-to-refresh is disabled and onRefresh does nothing.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.Notice;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyExpandableListView;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.NoticeExpandableAdapter;

import navigation.ActivityNavigator;

import app.parser.NoticeParser;

import app.http.ApiClient;
import app.http.ResultCallback;

public class CutOffInfoActivity extends BaseWhiteActivity implements View.OnClickListener, MyExpandableListView.XListViewListener {
    private LinearLayout loadingView, errorView;
    private NoticeExpandableAdapter adapter;

    private ApplicationController appController;
    private TitleBarView titleBar;
    private List<Notice> notices;
    /**
     * Sent as the page number and advanced only when a page returns at least one notice, so an
     * empty or failed page is asked for again. For example, after two non-empty loads pageNo is 2
     * and the next request asks for page "2".
     */
    private int pageNo = 0;
    private MyExpandableListView listView;
    private FrameLayout contentView;


    private void initViews() {
        appController = (ApplicationController) getApplication();

        titleBar = (TitleBarView) findViewById(R.id.title_navgation);
        loadingView = (LinearLayout) findViewById(R.id.activity_loading);
        errorView = (LinearLayout) findViewById(R.id.activity_loading_error);
        contentView = (FrameLayout)findViewById(R.id.activity_content_fl);
        notices = new ArrayList<>();

        findViewById(R.id.instantiation_load_button).setOnClickListener(this);
        listView = (MyExpandableListView) findViewById(R.id.xlistview);
        listView.setLayoutAnimation(ActivityNavigator.createListAnimation());
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        adapter = new NoticeExpandableAdapter(this, notices);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    /**
     * All parameters are strings; origin is fixed and timestamp comes from StringUtils. The
     * outcome reaches handler as message 0 for success or 1 with error text for failure.
     */
    private void loadNotices(String pageSize, String pageNo) {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        map.put("origin", "Android");
        map.put("timestamp",StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(map, "https://api.gas.example/v1/external/common/stoppingGasNotice", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String errormessage = e.getErrorMessage();
                LogUtils.i("error = " + errormessage);
                Message message = handler.obtainMessage();
                message.what = 1;
                // An empty error message falls back to the generic network-error string, so the
                // toast always has text.
                message.obj = StringUtils.isEmpty(errormessage) ? appController.getResources().getString(R.string.signinnetworkerror)
                        : errormessage;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object response) {
                LogUtils.i("CutOffInfoActivity",(String)response);
                NoticeParser parser = new NoticeParser(appController,response,null);
                List<Notice> noticeList = parser.parseNotices();
                // A null or empty result leaves pageNo and notices unchanged, yet success is still
                // posted. The content view then shows whatever was loaded before.
                if (noticeList != null && noticeList.size() > 0) {
                    ++CutOffInfoActivity.this.pageNo;
                    notices.addAll(noticeList);
                }
                LogUtils.i("CutOffInfoActivity",notices.size() + "集合的");
                handler.obtainMessage(0).sendToTarget();
            }
        },"CutOffInfoActivity");
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // These run for every message, so the loading view and load-more spinner end whatever
            // the outcome.
            loadingView.setVisibility(View.GONE);
            if (adapter != null) {
                listView.stopLoadMore();
            }
            switch (msg.what) {
                case 0:// 成功
                    errorView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    adapter.refresh();
                    break;

                case 1:// 失败
                case -1://异常
                    errorView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    ToastUtils.showLongText(CutOffInfoActivity.this,(String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Drops rapid repeated load-more triggers so the same page is not requested twice at once.
        if(!AppUtil.isFastDoubleClick()){
            loadNotices("10", String.valueOf(pageNo));
        }
    }

    /**
     * 列表为空时加载数据
     **/
    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while the list is empty, so returning to a filled screen does not refetch. A
        // first load that failed is retried on each resume.
        if (notices.size() == 0) {
            loadNotices("10", String.valueOf(pageNo));
        }
    }

    @Override
    public void onClick(View v) {
        int type = v.getId();
        switch (type) {
            case R.id.instantiation_load_button:// 重新加载
                // Shows the loading view again and asks for the same pageNo that failed.
                loadingView.setVisibility(View.VISIBLE);
                loadNotices("10", String.valueOf(pageNo));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutoff_info);

        initViews();
        // Runs after initViews because titleBar is assigned there.
        titleBar.setActivity(this);
    }

    /***
     * activity被回收 手动对象销毁
     */
    @Override
    protected void onDestroy() {
        // Uses the same tag that loadNotices passes to postFormParams.
        appController.releaseObject("CutOffInfoActivity");
        super.onDestroy();
    }
}
