/*
 * Shows the signed-in user's past business applications in a list and opens their details or
 * contracts. onResume calls loadHistory, which queries the list through BusinessQueryService only
 * while the list is empty. The reply reaches the handler, which replaces applyList and refreshes
 * the adapter. A row's detail button starts QueryHistoryDatileActivity. Its second button calls
 * onRowAction, whose contract reply showContractResult sends either to the e-sign screen or to
 * ContractActivity. The handler, loadHistory and onRowAction share loadingDialog: each request
 * creates and shows one, and the next reply dismisses and clears it.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.HistoryContractResult;
import cn.gallemex.mcs.android.bean.JMApplySearchBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import navigation.ActivityNavigator;

import app.callback.ProgressListener;

import app.account.BusinessQueryService;

public class QueryHistoryBusinessActivity extends BaseWhiteActivity implements
		ProgressListener {

	@BindView(R.id.topbar)
	TitleBarView mTopBar;

	@BindView(R.id.listView)
	ListView mListView;

	@BindView(R.id.layout_NoDate)
	LinearLayout layout_NoDate;
	/**
	 * The handler replaces this list whole on a successful list query. The adapter reads this
	 * outer field on every call, so assigning the new list and notifying is enough to redraw the
	 * rows.
	 */
	private ArrayList<JMApplySearchBeen> applyList;
	/**
	 * Set to the activity itself at the end of onCreate; the adapter's inflater and the intents it
	 * starts use it.
	 */
	private Context context;

	private ApplyListAdapter adapter;
	/**
	 * Created by each request and dismissed and cleared by the handler's next reply; loadHistory
	 * skips its query while one is showing.
	 */
	private LoadingDialog loadingDialog;
	private ApplicationController app;

	/**
	 * Every reply first closes the loading dialog. what 0 is success and 1 is failure. arg1 names
	 * the request: 1 is the list query from loadHistory, and 2 is the contract query from
	 * onRowAction.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (QueryHistoryBusinessActivity.this.loadingDialog != null
					&& QueryHistoryBusinessActivity.this.loadingDialog
							.isShowing()) {
				QueryHistoryBusinessActivity.this.loadingDialog.dismiss();
				QueryHistoryBusinessActivity.this.loadingDialog = null;
			}
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 1:
					// A successful but empty list leaves layout_NoDate hidden; only a failed list
					// query, in case 1 below, shows it.
					applyList = (ArrayList<JMApplySearchBeen>) msg.obj;
					adapter.notifyDataSetChanged();
					break;
				case 2:
					HistoryContractResult result = (HistoryContractResult) msg.obj;
					showContractResult(result);
					break;
				}
				break;
			case 1:
				if (msg.arg1 == 1) {
					layout_NoDate.setVisibility(View.VISIBLE);
				}
				// A failure carries the service's message in obj; without one, the generic
				// unknown-error text is shown instead.
				if (msg.obj != null) {
					ToastUtils.showLongText(QueryHistoryBusinessActivity.this.app,
							(String) msg.obj);
				} else {
					ToastUtils.showLongText(QueryHistoryBusinessActivity.this.app,
							QueryHistoryBusinessActivity.this
									.getString(R.string.unknown_error));
				}
				break;
			}
		}
	};
	
	/**
	 * Chooses how to show a contract: flow infos go to the e-sign history screen, or else a legacy
	 * contract map goes to openContractMap. A null result, or one with neither, shows the same
	 * no-contract toast.
	 */
	private void showContractResult(HistoryContractResult result){
		if (result == null) {
			ToastUtils.showLongText(app, "暂无合同信息");
			return;
		}


		// 支持电子签约
		if (result.hasFlowInfos()) {

			Intent intent = new Intent(context,ESSignHistoryContractActivity.class);
			intent.putExtra("company",result.getCompany());
			intent.putExtra("flowInfos",result.getFlowInfos());
			startActivity(intent);

		} else if(result.hasLegacyContract()) {
			// 不支持电子签 继续用老方式
			openContractMap(result.getContractMap());
		}else{
			ToastUtils.showLongText(app, "暂无合同信息");
		}

	}
	
	private void loadHistory(){

        // app is set in onCreate; this falls back to the controller's singleton if it is still
        // null, and returns silently if that is null too.
        if(app == null)
        {
            app = ApplicationController.getInstance();
        }
        
		if(app== null) return;
		// A logged-out user is sent to LoginRegisterActivity and no query is made; because this
		// runs from onResume, the query is tried again when the user comes back.
		if (!app.isLoggedIn()) {
			ActivityNavigator.start(this, LoginRegisterActivity.class);
            return;
        }
		
		// Queries only while nothing is loaded and no dialog is showing, so coming back after a
		// successful load reuses the list instead of querying again. Request code 1 tags the reply
		// for the handler.
		if ((applyList == null || applyList.size() <= 0)
				&& (loadingDialog == null || !loadingDialog.isShowing())) {
			loadingDialog = new LoadingDialog(QueryHistoryBusinessActivity.this);
			loadingDialog.show();
			BusinessQueryService service = new BusinessQueryService(context, handler);
			service.queryBusinessInfo(1);
		}
	
	}
	
	/**
	 * Wraps the map in a Bundle under "bundle" and opens ContractActivity in view mode ("see") on
	 * the bundled contract page, with an empty label.
	 */
	public void openContractMap(HashMap<String, String> map) {
		if(map == null) return;
		Intent intent = new Intent(context,
				ContractActivity.class);
		Bundle bundle = new Bundle();
		// 传递参数
		bundle.putSerializable("map", map);
		intent.putExtra("bundle", bundle);
		intent.putExtra("label", "");
		intent.putExtra("state", "see");
		intent.putExtra("url", "file:///android_asset/juminyewu/JMNewApplyContract.html");
		intent.putExtra("title", getString(R.string.applycontract));
		
		startActivity(intent);
	}


	/**
	 * The adapter calls this when a row's action button is pressed, passing that row's position.
	 * It requests the contract for the row's apply code under request code 2, which the handler
	 * passes to showContractResult.
	 */
	@Override
	public void onRowAction(int which) {
		loadingDialog = new LoadingDialog(QueryHistoryBusinessActivity.this);
		loadingDialog.show();

		BusinessQueryService service = new BusinessQueryService(context, handler);
		service.queryContractInfo(2, applyList.get(which).getmApplyCode());
	}

	/**
	 * Holds one row's views, stored as the row view's tag, so a recycled row can be rebound
	 * without calling findViewById again.
	 */
	class ApplyViewHolder {
		TextView applyNo;
		TextView address;
		TextView date;
		TextView applyType;
		TextView result;
		Button detailButton;
		Button actionButton;
	}

	class ApplyListAdapter extends BaseAdapter {
		/**
		 * Receives row actions; onCreate sets it to the activity.
		 */
		ProgressListener listener;
		public void setListener(ProgressListener listener) {
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return applyList.size();
		}

		/**
		 * Returns the position itself, not the bean; code that needs the bean reads applyList
		 * directly.
		 */
		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ApplyViewHolder mHolder;
			// New rows are inflated and wired to clickListener once; recycled rows reuse the
			// holder kept in their tag.
			if (view == null) {
				view = LayoutInflater.from(context)
						.inflate(R.layout.historyapply_item, null);
				mHolder = new ApplyViewHolder();
				mHolder.applyNo = (TextView) view.findViewById(R.id.xuhao);
				mHolder.applyType = (TextView) view.findViewById(R.id.type);
				mHolder.date = (TextView) view.findViewById(R.id.date);
				mHolder.address = (TextView) view.findViewById(R.id.address);
				mHolder.result = (TextView) view.findViewById(R.id.result);
				mHolder.detailButton = (Button) view.findViewById(R.id.details);
				mHolder.actionButton = (Button) view.findViewById(R.id.email);
				mHolder.detailButton.setOnClickListener(clickListener);
				mHolder.actionButton.setOnClickListener(clickListener);
				view.setTag(mHolder);
			} else {
				mHolder = (ApplyViewHolder) view.getTag();
			}
			JMApplySearchBeen applySearchBeen = applyList.get(i);

			mHolder.applyNo.setText(applySearchBeen.getmApplyNo());
			String toDay = applySearchBeen.getmDateTime();
			// Keeps only the text before the first space, so a date-time value "D T" shows as "D";
			// a value without a space is shown whole.
			String[] str = toDay.split(" ");
			toDay = str[0];
			mHolder.date.setText(toDay);
			mHolder.address.setText(applySearchBeen.getmAddress());
			// Both buttons are re-tagged with the current position on every bind, because a
			// recycled row can move to another position; clickListener reads this tag.
			mHolder.detailButton.setTag(i);
			mHolder.actionButton.setTag(i);
			mHolder.result.setText(applySearchBeen.getmApplyResult());
			mHolder.applyType.setText(applySearchBeen.getmApplyType());
			String applyType = applySearchBeen.getmApplyType();
			// The action button appears only for the two apply types named here; other rows use
			// GONE so the button takes no space.
			if ("新装".equals(applyType) || "过户".equals(applyType)) {
				mHolder.actionButton.setVisibility(View.VISIBLE);
			} else {
				mHolder.actionButton.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * A field initializer, so the listener exists before the first getView attaches it to the
		 * buttons.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops a tap that AppUtil counts as a fast double click.
				if (AppUtil.isFastDoubleClick()) {
					return;
				}
				// The tag holds the row position as an Integer. It is turned into a string here
				// and parsed back to index applyList.
				String obj = String.valueOf(v.getTag());
				switch (v.getId()) {
				case R.id.details:
					// Hands the row's bean to the detail screen under "been", which that screen
					// reads in onCreate.
					Intent intent = new Intent(context, QueryHistoryDatileActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("been",
							(Serializable) applyList.get(Integer.valueOf(obj)));
					context.startActivity(intent);
					break;
				case R.id.email:
					listener.onRowAction(Integer.valueOf(obj));
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isProcessKilled reports true, the activity finishes before any layout or binding is
		// done, so nothing below runs.
		if (isProcessKilled()) {
			finish();
			return;
		}
		setContentView(R.layout.historys_order);

		ButterKnife.bind(this);
		app = (ApplicationController)getApplication();
		mTopBar.setActivity(this);
		mTopBar.setTitle(getString(R.string.historybusiness));

		
		// applyList starts empty rather than null, so getCount works before the first reply and
		// loadHistory treats the list as not yet loaded.
		applyList = new ArrayList<JMApplySearchBeen>();
		adapter = new ApplyListAdapter();
		adapter.setListener(this);
		mListView.setAdapter(adapter);
		
		context = this;
	}

	@Override
    protected void onResume() {
        super.onResume();
        loadHistory();
	}


}
