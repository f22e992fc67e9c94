/*
 * Shows the feedback replies for the account selected in Constant. Each onResume creates a
 * FeedbackLoader, which posts form parameters for that account to the reply endpoint. A successful
 * response is handed to ServiceOrderParser, which was built with this activity's handler. A
 * failure is sent to the handler as what 1 with a message. The handler hides the progress views
 * and builds the list adapter. The button and pull-to-refresh both call the same loader again.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ServiceOrder;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;
import cn.gallemex.mcs.android.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.ServiceOrderAdapter;
import app.http.ApiClient;
import app.http.ResultCallback;
import navigation.ActivityNavigator;
import app.parser.ServiceOrderParser;

public class ReplyActivity extends BaseWhiteActivity implements XListView.XListViewListener
{
	private TitleBarView titleBar;
	
	private XListView listView;
	
	private List<ServiceOrder> orders;
	
	private ServiceOrderAdapter orderAdapter;
	
	@SuppressWarnings("unused")
	private String loginName;
	
	private ApplicationController app;
	
	private FeedbackLoader feedbackLoader;
	
	private LoadingDialog loadingDialog;
	
	private LinearLayout progressLayout, emptyLayout;
	
	private Button submitButton;

	private FrameLayout loadingFrame;
	
	TextView emptyText;
	
	/**
	 * Every message first hides the progress layout and closes the dialog. A non-empty list (what
	 * 0) installs a new adapter and only then registers the refresh listener, so pull-to-refresh
	 * works only after one successful load. For what 1, a null obj shows the "no records" text;
	 * otherwise the text is cleared and the message is toasted.
	 */
	public Handler handler = new Handler() {
		
        @Override
		public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	progressLayout.setVisibility(View.GONE);
        	dismissLoading();
			switch (msg.what) {
			case 0:
				// Replaces the empty list created in onResume with the parsed result.
				orders = (List<ServiceOrder>) msg.obj;
				if (orders != null && orders.size() > 0) {
					orderAdapter = new ServiceOrderAdapter(getApplicationContext(), orders);
					listView.setAdapter(orderAdapter);
					listView.setXListViewListener(ReplyActivity.this);
				}
				break;

			case 1:
				// 显示空View
				emptyLayout.setVisibility(View.VISIBLE);
				loadingFrame.setVisibility(View.GONE);
				if (msg.obj == null) {
					emptyText.setText("暂未查到相关记录！");
				} else {
					emptyText.setText("");
					ToastUtils.showLongText(app, (String) msg.obj);
				}
				break;
			case -1:
				// 显示空View
				emptyLayout.setVisibility(View.VISIBLE);
				loadingFrame.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	// 结束刷新动作
	private void stopRefreshing() {
		// Stops both list animations and stamps the header with the current time, formatted with
		// DateTool.date_time_format in the China locale.
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat(DateTool.date_time_format,
				Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	/**
	 * Empty because load-more is disabled in onCreate; only pull-to-refresh is turned on.
	 */
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_reply);
		titleBar = (TitleBarView) findViewById(R.id.rl_title_bar);
		titleBar.setActivity(this);
		titleBar.setTitle(getResources().getString(R.string.feedback_histroy));
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		submitButton = (Button) findViewById(R.id.bt_forget);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
		emptyText = (TextView) findViewById(R.id.tv_record_empty);
		loadingFrame = (FrameLayout) findViewById(R.id.rl_loading_frame);
		app = (ApplicationController) getApplication();
		loginName = (String) SPUtils.get(getApplicationContext(),
				"loginName", "");
		listView = (XListView) findViewById(R.id.listview);
		listView.setDivider(null);
		listView.setLayoutAnimation(ActivityNavigator.createListAnimation());
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// Shows a dialog that the handler dismisses when the reply arrives.
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog = new LoadingDialog(ReplyActivity.this);
				loadingDialog.show();
				feedbackLoader.loadFeedbackReply();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after 2000 ms. notifyDataSetChanged runs before the new reply
		// arrives; the fresh data appears when the handler installs a new adapter.
		handler.postDelayed(new Runnable() {
			public void run() {
				feedbackLoader.loadFeedbackReply();
				orderAdapter.notifyDataSetChanged();
				stopRefreshing();
			}
		}, 2000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The loader and list are recreated on every resume, so returning to this screen always
		// fetches again.
		orders = new ArrayList<ServiceOrder>();
		feedbackLoader = new FeedbackLoader(this);
		feedbackLoader.loadFeedbackReply();
	}
	
	@Override
    public void onStop() {
    	super.onStop();
		// The dialog is closed here as well, so it does not outlive the visible screen.
		dismissLoading();
    }

	/**
     * 取消加载等待层.
     */
    public void dismissLoading() {
    	if (loadingDialog != null && loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
		}
	}
    
	class FeedbackLoader {

		Context context;

		ServiceOrderParser feedbackRequest;

		public FeedbackLoader(Context context) {
			this.context = context;
			feedbackRequest = new ServiceOrderParser(context, handler, "feedback");
		}

		public void loadFeedbackReply() {
			// Sends nothing unless the shared account list exists and its size is greater than
			// Constant.accountIndex.
			if (Constant.accountBills!=null&&Constant.accountBills.size() > Constant.accountIndex) {
				Map<String, String> params = new HashMap<>();
				params.put("customerId", Constant.accountBills.get(Constant.accountIndex).getCustomerId());
				params.put("companyCode", Constant.accountBills.get(Constant.accountIndex).getCompanyCode());
				params.put("accountCode", Constant.accountBills.get(Constant.accountIndex).getAccountCode());
				params.put("origin", "Android");
				params.put("timestamp", StringUtils.getTimeStamp());

				ApiClient apiClient = new ApiClient();
				apiClient.postFormParams(params, "https://api.gas.example/v1/external/hotline/feedbackReply",
						new ResultCallback() {
							@Override
							public void onFailure(OkHttpException reason) {
								String error = reason.getErrorMessage();
								LogUtils.i("error = " + error);
								Message message = handler.obtainMessage();
								message.what = 1;
								// An empty error message is replaced by a resource string, so what
								// 1 from this path always carries text, and the handler toasts it.
								message.obj = StringUtils.isEmpty(error) ? app.getResources().getString(R.string.alert_information_load_failure) : error;
								handler.sendMessage(message);
							}

							@Override
							public void onSuccess(Object res) {
								LogUtils.i(res + "");
								// The raw response string goes to the parser, which holds this
								// activity's handler; that is how results reach handleMessage.
								feedbackRequest.parseServiceOrders(
										(String) res, 0);
							}
						}, "ReplyActivity");
			}
		}

	}
}
