/*
 * Shows one past application's address and name, then requests its processing history and draws it
 * as a vertical timeline. onCreate reads the row bean that the list screen passes as "been",
 * stores its apply code and gas company, and calls requestDetail. The service's reply reaches the
 * handler, which dismisses the loading dialog and, for a non-empty list, calls showApplyItems.
 * That method adds one timeline row per item through addTimelineItem and marks the first and last
 * rows differently.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMApplySearchBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import app.account.BusinessQueryService;

public class QueryHistoryDatileActivity extends BaseWhiteActivity {

	@BindView(R.id.topbar)
	TitleBarView topbar;
	/**
	 * Timeline rows are appended here in list order.
	 */
	@BindView(R.id.layout_parent)
	LinearLayout viewGroup;
	@BindView(R.id.tv_account)
	TextView tv_account;
	@BindView(R.id.tv_address)
	TextView tv_address;
	@BindView(R.id.tv_name)
	TextView tv_name;

	private LoadingDialog loadingDialog;
	private ApplicationController app;
	
	/**
	 * Copied from the passed bean in onCreate and sent with the detail query.
	 */
	private String applyCode;
	private String gasCompany;
	private String applyType;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (QueryHistoryDatileActivity.this.loadingDialog != null
					&& QueryHistoryDatileActivity.this.loadingDialog.isShowing()) {
				QueryHistoryDatileActivity.this.loadingDialog.dismiss();
				QueryHistoryDatileActivity.this.loadingDialog = null;
			}
			
			switch(msg.what)
			{
			case 0:
				// Only a non-empty list under request code 1 is drawn; an empty or null list
				// leaves the timeline blank and shows no message.
				if(msg.arg1 == 1) {
					ArrayList<JMApplySearchBeen> items = (ArrayList<JMApplySearchBeen>) msg.obj;
					if(items!=null && items.size()>0) {
						showApplyItems(items);
					}
				}
				break;
			case 1:
				if (msg.obj != null) {
					ToastUtils.showLongText(QueryHistoryDatileActivity.this.app,
							(String) msg.obj);
				} else {
					ToastUtils.showLongText(QueryHistoryDatileActivity.this.app,
							QueryHistoryDatileActivity.this
									.getString(R.string.unknown_error));
				}
				break;
			}
		}
	};
	
	/**
	 * Flags the last item as lOrD and the first as lastOrFrist. A one-item list sets both, so that
	 * single row is red and has its header line hidden.
	 */
	private void showApplyItems(ArrayList<JMApplySearchBeen> list) {
		int count = list.size();
		for(int i = 0 ;i < list.size(); i++) {
			JMApplySearchBeen item = list.get(i);
			addTimelineItem(item.getmState(), item.getmDateTime(), (i==count-1), (i==0));
		}
		
	}
	
	/**
	 * lOrD marks the last row: its trailing line is removed and its dot and texts turn red.
	 * lastOrFrist marks the first row: its header line becomes INVISIBLE, which keeps its space so
	 * the rows stay aligned.
	 */
	private void addTimelineItem(String state, String time, boolean lOrD, boolean lastOrFrist){

		View v = LayoutInflater.from(this)
				.inflate(R.layout.detail_item_method, null);
		
		TextView textRight = (TextView) v.findViewById(R.id.text_right1);
		TextView textLeft = (TextView) v.findViewById(R.id.text_left1);
		View lineView = v.findViewById(R.id.line_normal);
		String dateTime = time;
		// Times of 18 or more characters lose their last three. For example, a 19-character time
		// with seconds becomes 16 characters, ending at the minutes. Shorter or empty times are
		// shown unchanged.
		if(!StringUtils.isEmpty(dateTime) && dateTime.length()>=18) {
			dateTime = dateTime.subSequence(0, dateTime.length() - 3).toString();
		}
		textLeft.setText(dateTime);
		textRight.setText(state);

		if (lOrD) {
			lineView.setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.img_shot)).setImageResource(R.drawable.red_dot);
			textRight.setTextColor(this.getResources().getColor(R.color.red));
			textLeft.setTextColor(this.getResources().getColor(R.color.red));
		}
		
		if(lastOrFrist) {
			v.findViewById(R.id.line_header).setVisibility(View.INVISIBLE);
		}
		viewGroup.addView(v);
		
	}
	
	private void requestDetail() {
		loadingDialog = new LoadingDialog(QueryHistoryDatileActivity.this);
		loadingDialog.show();
		// The handler checks for request code 1; the apply code and gas company come from the bean
		// read in onCreate.
		BusinessQueryService service = new BusinessQueryService(QueryHistoryDatileActivity.this.app, handler);
		service.queryBusinessDetailInfo(1, applyCode,gasCompany);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the process was killed, this returns before any layout or binding, so the view
		// fields stay unset.
		if (isProcessKilled()) {
			return;
		}
		setContentView(R.layout.act_history_detail);
		
		ButterKnife.bind(this);

		app = (ApplicationController) getApplication();

		topbar.setActivity(this);
		topbar.setTitle(getString(R.string.historybusiness));
		JMApplySearchBeen applySearchBeen = (JMApplySearchBeen) this.getIntent()
				.getSerializableExtra("been");
		// Without the bean there is nothing to query, so the screen closes.
		if (applySearchBeen == null){ finish(); return; }
		applyCode = applySearchBeen.getmApplyCode();
		applyType = applySearchBeen.getmApplyType();
		gasCompany = applySearchBeen.getmGasCompany();
		
		tv_address.setText(applySearchBeen.getmAddress());
		tv_name.setText(applySearchBeen.getmApplyName());
		
		requestDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
