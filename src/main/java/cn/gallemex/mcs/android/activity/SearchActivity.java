/*
 * Searches roads by a typed keyword and returns the chosen road to the caller. The search button,
 * the IME search action or the Enter key runs doSearch, which sends the keyword to a lazily
 * created RoadQuery. RoadQuery reports to the handler: what 0 carries the road list, and any other
 * code is a failure with an optional message. Tapping a row puts that road in the result Intent
 * with result code 12 and finishes. The back icon resets the screen instead of leaving it. Objects
 * registered under logTag are released before each new query, on reset and on destroy.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.RoadBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.ArrayList;

import app.adapter.RoadAdapter;
import app.apply.RoadQuery;

public class SearchActivity extends BaseWhiteActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private final String logTag = "SearchActivity";
	private EditText keywordInput;
	private ListView resultList;
	private TextView emptyText;
	private ArrayList<RoadBeen> roads;
	private RoadAdapter roadAdapter;
	private RoadQuery searchRequest;
	private LoadingDialog loadingDialog;
	private ApplicationController app;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showLoading(false);
			// A null or empty list on success leaves the visibility as it was; only a failure
			// switches to the empty text.
			if (msg.what == 0) {
				roads = (ArrayList<RoadBeen>) msg.obj;
				if (roads != null && roads.size() > 0) {
					showResults(true);
					refreshAdapter();
				}
			} else {
				showResults(false);
				if (msg.obj != null) {
					ToastUtils.showShortText(app, (String) msg.obj);
				}
			}
		}

	};

	/**
	 * 实现搜索功能.
	 */
	private void doSearch() {
		// An empty keyword sends no request and shows no dialog.
		if (StringUtils.isEmpty(keywordInput.getText().toString()))
			return;
		showLoading(true);
		app.releaseObject(logTag);
		getSearchRequest().queryRoadByPinyin(keywordInput.getText().toString(), 1);
	}

	/**
	 * 设置搜索结果可见或不可见.
	 */
	private void showResults(boolean show) {
		if (show) {
			emptyText.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		}
	}

	private void refreshAdapter() {
		// The adapter and click listener are set up once; every later call only pushes the current
		// roads into it.
		if (roadAdapter == null) {
			roadAdapter = new RoadAdapter(this, roads);
			resultList.setAdapter(roadAdapter);
			resultList.setOnItemClickListener(this);
		}
		roadAdapter.updateData(roads);
	}

	// 新的查询直接重置搜索界面
	private void resetSearch() {
		// 设置控件不可见，后台查询释放
		showLoading(false);
		showResults(false);
		app.releaseObject(logTag);
		keywordInput.setText("");
		// Before any result arrives, roads is null; otherwise it is cleared in place and the
		// adapter is refreshed, so the old rows disappear.
		if (roads != null) {
			roads.clear();
			refreshAdapter();
		}
	}

	private RoadQuery getSearchRequest() {
		if (searchRequest == null) {
			searchRequest = new RoadQuery(handler, logTag);
		}
		return searchRequest;
	}

	private void initViews() {
		app = ApplicationController.getInstance();
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		resultList = (ListView) findViewById(R.id.lv_search_result);
		emptyText = (TextView) findViewById(R.id.tv_search_nodata);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
		keywordInput.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
			doSearch();
			break;
		case R.id.iv_back:
			// The back icon clears the keyword and results rather than finishing the activity.
			resetSearch();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_road_seacher);
		initViews();
	}

	/**
	 * 页面销毁前，将该页面中的引用数据的LIST释放.
	 */
	@Override
	protected void onDestroy() {
		if (app != null) {
			app.releaseObject(logTag);
		}
		showLoading(false);
		if (searchRequest != null) {
			searchRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The event is null for IME actions, so it is checked before reading its key code. The
		// Enter key alone also triggers a search.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			doSearch();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes roads, the same list the adapter shows. The caller receives the
		// road under "RoadBeen" with result code 12.
		intent.putExtra("RoadBeen", roads.get(position));
		setResult(12, intent);
		finish();
	}

	/**
	 * 显示或取消加载动画.
	 */
	public void showLoading(boolean show) {
		// The dialog is reused while one exists; a false call dismisses it and drops the
		// reference, so the next search creates a fresh one.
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
}
