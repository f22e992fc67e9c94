/*
 * Lists the user's gas accounts in a pager and, for the selected account, shows its recharge
 * records and balance. onCreate takes the shared Constant.billList; if the list is empty it
 * requests it with tag 1. One Handler receives every reply and routes it by msg.what (0 success, 1
 * failure) and msg.arg1 (1 account list, 2 records, 3 balance). Building the pager selects the
 * page at Constant.accountIndex, and selecting a page calls onInt, which requests that account's
 * records and, when needed, its balance. The account list is the same object as Constant.billList,
 * so clearing it in onDestroy also clears it for the rest of the app.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.VoucherRecordBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountNet;
import app.callback.IntListener;
import navigation.ActivityNavigator;
import widget.pager.GasPagerAdapter;

public class RechargeRecordActivity extends BaseWhiteActivity implements
		IntListener {
	private final String logTag = "RechargeRecordActivity";
	@BindView(R.id.listView)
	ListView listView;
	@BindView(R.id.tv_noRecord)
	TextView tv_noRecord;
	@BindView(R.id.pager)
	MyViewPager pager;
	@BindView(R.id.point_layout)
	RadioGroup point_layout;
	@BindView(R.id.noDate)
	LinearLayout noDate;// 没有获取到缴费记录时显示
	private ApplicationController app;
	private ArrayList<VoucherRecordBeen> voucherRecords;
	private RecordAdapter recordAdapter;
	private GasPagerAdapter pagerAdapter;
	private AccountNet requestHelper;
	/**
	 * Read from the "tonull" extra, which defaults to true; when true, onDestroy empties and nulls
	 * the shared account list.
	 */
	private boolean clearOnExit;// 是否在退出时清空账户列表
	private LoadingDialog loadingDialog;
	/**
	 * Holds the same list object as Constant.billList, not a copy, so changes made here are
	 * visible through Constant as well.
	 */
	private List<AccountBill> bills;// 列表数据

	/**
	 * Handler:处理账户列表、缴费记录和余额的请求结果.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only tag 1 (account list) and tag 2 (records) opened the loading dialog, so only
			// their replies close it, whether they succeeded or failed; balance replies (tag 3)
			// never showed one.
			switch (msg.arg1) {
			case 1:
			case 2:
				showLoading(false);
				break;
			default:
				break;
			}
			switch (msg.what) {
			case 0:
				int caseFlag = msg.arg1;
				if (caseFlag == 1) {
					// The account-list reply is read from Constant.billList rather than from
					// msg.obj.
					bills = Constant.billList;
					if (bills != null && bills.size() > 0) {
						setupPager();
						if (pagerAdapter != null) {
							pagerAdapter.refresh();
						}
					} else {
						// No accounts came back, so the user is sent to bind one and this screen
						// closes.
						ActivityNavigator.start(RechargeRecordActivity.this,
								BindInfoActivity.class);
						finish();
					}
				} else if (caseFlag == 2) {// 显示缴费记录
					// The previous list is emptied before the field is repointed; a null msg.obj
					// becomes an empty list, so refreshRecords shows the no-data layout instead of
					// failing.
					if (voucherRecords != null && voucherRecords.size() > 0) {
						voucherRecords.clear();
					}
					if (msg.obj != null) {
						voucherRecords = (ArrayList<VoucherRecordBeen>) msg.obj;
					} else {
						voucherRecords = new ArrayList<VoucherRecordBeen>();
					}
					refreshRecords();
				} else if (caseFlag == 3) {
					// arg2 echoes the index the balance was requested for, so a reply for an
					// account that is no longer selected is dropped.
					int accountIndex = msg.arg2;
					if (accountIndex == Constant.accountIndex) {
						Object obj = msg.obj;
						if (obj != null) {
							double money = (Double) obj;
							// The pager is updated unless both the new and the stored balance are
							// zero. For example, new 0 with stored 12.5 updates the pager to 0,
							// while new 0 with stored 0 skips a redundant update.
							if (money != 0.0f || bills.get(Constant.accountIndex).getPreMoney() != 0.0f) {
								bills.get(Constant.accountIndex).setPreMoney(money);
								pagerAdapter.updateItem(
										bills,
										Constant.accountIndex);
							}
						}
					}
				}
				break;
			case -1:
			default:
				break;
			case 1:
				if (msg.obj != null) {
					ToastUtils.showShortText(app, (String) msg.obj);
				} else {
					ToastUtils.showShortText(app, "数据加载失败哦");
				}
				break;
			}
		}

	};

	/**
	 * The adapter is created once. Later calls only notify it, because it reads the voucherRecords
	 * field on every call and therefore sees a list that has been replaced.
	 */
	private void refreshRecords() {
		if (voucherRecords != null && voucherRecords.size() > 0) {
			noDate.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (recordAdapter == null) {
				recordAdapter = new RecordAdapter();
				listView.setAdapter(recordAdapter);
			} else {
				recordAdapter.notifyDataSetChanged();
			}
		} else {
			listView.setVisibility(View.GONE);
			noDate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A new pager adapter is built on each call, with this activity as its IntListener, so page
	 * changes arrive in onInt. The initial page is then chosen from Constant.accountIndex.
	 */
	private void setupPager() {
		pagerAdapter = new GasPagerAdapter(this, pager, point_layout, this);
		pagerAdapter.setData(bills,
				R.drawable.select_point_green_white);
		pagerAdapter.setMode(1);
		int index = getSelectedIndex();
		selectPage(index);
	}

	/**
	 * Calling onInt directly loads data for the initial page. An out-of-range index, such as 5
	 * with 2 accounts, falls back to page 0.
	 */
	private void selectPage(int index) {
		if (bills == null || bills.isEmpty())
			return;
		if (index < 0 || index >= bills.size()) {
			index = 0;
		}
		onInt(index);
	}

	/**
	 * 加载用户列表.
	 */
	private void loadBills() {
		// A cached non-empty list is used without a network request.
		if (bills != null && bills.size() > 0) {
			setupPager();
		} else {
			showLoading(true);
			// Tag 1 routes the reply to the account-list branch of the handler.
			requestHelper.queryAccountList(logTag, "", 1);
		}
	}

	/**
	 * 获取用户选中的索引号.
	 */
	private int getSelectedIndex() {
		if (bills == null || bills.isEmpty())
			return 0;
		// Constant.accountIndex is used only when it is in range. For example, index 3 with 2
		// accounts becomes 0.
		int index = Constant.accountIndex;
		if (index >= 0 && index < bills.size()) {
		} else {
			index = 0;
		}
		return index;
	}

	/**
	 * 根据配置用户信息加载查询缴费记录.
	 */
	private void queryBillRecords(final AccountBill bill) {
		if (bill != null) {
			showLoading(true);
			listView.setVisibility(View.GONE);
			// Tag 2 selects the records branch of the handler. The request tag "tag" is also
			// passed to showLog in onDestroy.
			requestHelper.queryRechargeList("tag", 2,
					bill.getCompanyCode(),bill.getCustomerId());
		} else {
			ToastUtils.showLongText(app, "账户编号不能为空");
		}
	}

	/**
	 * A true call always creates a new dialog. A false call dismisses the current dialog if it is
	 * showing and drops the reference, so repeated false calls do nothing.
	 */
	public void showLoading(boolean show) {
		if (show) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	@Override
	public void onInt(int index) {
		if (bills == null || bills.isEmpty()) {
			LogUtils.e(logTag, "SetIndexOfFragment gasList empty");
			return;
		}
		if (index < 0 || index >= bills.size()) {
			LogUtils.e(logTag, "SetIndexOfFragment invalid index=" + index);
			index = 0;
		}
		AccountBill bill = bills.get(index);
		queryBillRecords(bill);
		if (bill.getPreMoney() == 0.00f) {
			requestHelper.queryRechargeBalance(
					3, bill.getCompanyCode(),
					bill.getCustomerId(), index);
		}
	}

	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_recharge_record);
		ButterKnife.bind(this);
		app = (ApplicationController) getApplication();
		requestHelper = new AccountNet(this, handler, logTag);
		clearOnExit = getIntent().getBooleanExtra("tonull", true);
		bills = Constant.billList;
		loadBills();
	}

	@Override
	protected void onDestroy() {
		if(requestHelper!=null){
			requestHelper.showLog(logTag);
			requestHelper.showLog("tag");
		}
		if (voucherRecords != null) {
			voucherRecords.clear();
			voucherRecords=null;
		}

		// The shared list is cleared only when the caller did not pass "tonull" as false.
		if (bills != null && clearOnExit) {
			bills.clear();
			bills=null;
			Constant.billList=null;
		}
		// Closes any dialog still showing before the window goes away.
		showLoading(false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the pager when the user returns to this screen.
		if (pagerAdapter != null) {
			pagerAdapter.refresh();
		}
	}
	class RecordViewHolder {
		TextView typeText;
		TextView dateText;
		TextView amountText;
		TextView statusText;
	}

	/**
	 * Reads voucherRecords live, so getCount follows whatever list the handler last assigned.
	 * getItem returns the position, not the record.
	 */
	class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return voucherRecords == null ? 0 : voucherRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag, which avoids repeated
			// findViewById calls.
			RecordViewHolder holder = null;
			if (convertView == null) {
				holder = new RecordViewHolder();
				convertView = LayoutInflater.from(RechargeRecordActivity.this)
						.inflate(R.layout.item_record, null);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.tv_recharge_ordertype);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.tv_recharge_exetime);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.tv_recharge_orderamount);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.tv_recharge_stats);
				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			VoucherRecordBeen bill = voucherRecords.get(position);
			holder.typeText.setText(bill.getVoucherStyle());
			holder.dateText.setText(bill.getVoucherDate());
			holder.amountText.setText(bill.getVoucherMoney());
			return convertView;
		}
	}
}
