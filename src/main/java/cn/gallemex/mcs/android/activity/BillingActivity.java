/*
 * Shows a paged list of gas account bills and, for the selected page, that bill's detail: amounts,
 * meter readings, tiered or flat pricing, balances and service-point contacts. onCreate takes the
 * bill list and start index from Constant, and initPager hands them to a GasPagerAdapter with this
 * activity as its IntListener. onInt picks a page. It then either shows the detail already held in
 * the bill's abdList through refreshBillDetails and showBillInfo, or queries it with
 * AccountBillRequester. Replies come back through handler, which closes the loading dialog and
 * then refreshes the page or shows a toast. A separate confirm-dialog path sends a request through
 * HotlineService, and its success opens ApplyResultActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.AccountBillRequester;
import app.dialog.DialogFactory;
import app.callback.IntListener;
import navigation.ActivityNavigator;
import widget.pager.GasPagerAdapter;
import app.apply.HotlineService;

public class BillingActivity extends BaseWhiteActivity implements View.OnClickListener,IntListener{


	/**
	 * Cast from getApplication() in onCreate and used as the toast context; onDestroy releases the
	 * "MicroBillDetailActivity" tag through it, the same tag given to HotlineService and
	 * AccountBillRequester.
	 */
	private ApplicationController application;
	@BindView(R.id.titleBar)
	TitleBarView mTopBar;
	@BindView(R.id.mypager)
	MyViewPager pager;
	@BindView(R.id.group)
	RadioGroup group;
	private GasPagerAdapter pagerController;
	@BindView(R.id.layout_detail_money)
	TextView mDetailMoney;
	@BindView(R.id.layout_detail_totalmoney)
	TextView mDetailTotalMoney;
	@BindView(R.id.layout_detail_oldread)
	TextView mOldReading;
	@BindView(R.id.layout_detail_midlemoney_)
	TextView midleMoney;
	@BindView(R.id.layout_billing)
	LinearLayout layout_billing;
	@BindView(R.id.layout_nobilling)
	LinearLayout layout_nobilling;

	/**
	 * Pattern "#0.00" always prints two decimals and at least one integer digit: 0.5 becomes
	 * "0.50", 1234.567 becomes "1234.57".
	 */
	private DecimalFormat amountFormat;
	/**
	 * The same list object as Constant.accountBills, which the pager also receives; selectedIndex
	 * and every index passed to onInt are read from it with get, so they must be within its size.
	 */
	private List<AccountBill> bills;
	private LoadingDialog loadingDialog;
	private int selectedIndex;
	/**
	 * Set by refreshBillDetails before showBillInfo and showLadderInfo read it; it stays null
	 * until the first successful pick.
	 */
	private AccountBillDetail selectedDetail;
	/**
	 * Text and colors mFirstLadder had on inflation, saved in onCreate so the tiered branch of
	 * showBillInfo can restore them after the flat-price branch has overwritten both.
	 */
	private CharSequence firstLadderText;
	private ColorStateList firstLadderColors;
	private final int initialType = 1;
	 @BindView(R.id.layout_detail_bike_consumption)LinearLayout mLayoutConsumption;
	 @BindView(R.id.layout_detail_householdsfirst)LinearLayout mLayoutFirst;
	 @BindView(R.id.layout_detail_householdssecond)LinearLayout mLayoutSecond;
	 @BindView(R.id.layout_detail_householdsthree)LinearLayout mLayoutThree;
	 @BindView(R.id.layout_detail_fixedgasmeter_ladder)TextView mFirstLadder;
	 @BindView(R.id.rl_shoucikaizhang)RelativeLayout mLayoutShoucikaizhang;
	 @BindView(R.id.layout_detail_bike_consumption_one)TextView mFirstLadderConsumption;
	 @BindView(R.id.layout_detail_bike_consumptionmoney_one)TextView mFirstLadderMoney;
	 @BindView(R.id.layout_detail_buyvalueincita_)TextView mSecondLadder;
	 @BindView(R.id.layout_detail_bike_consumption_two)TextView mSecondLadderConsumption;
	 @BindView(R.id.layout_detail_bike_consumptionmoney_two)TextView mSecondLadderMoney;
	 @BindView(R.id.layout_detail_numberofbikes_)TextView mThreeLadder;
	 @BindView(R.id.layout_detail_bike_consumption_three)TextView mThreeLadderConsumption;
	 @BindView(R.id.layout_detail_bike_consumptionmoney_three)TextView mThreeLadderMoney;
	 @BindView(R.id.carbon_reduction_explain_rl)RelativeLayout mCarbonLayout;
	 @BindView(R.id.layout_carbon_emission)TextView mCarbonEmission;
	 @BindView(R.id.layout_detail_category)TextView mDetailReadType;
	 @BindView(R.id.layout_detail_last_read)TextView mDetailReadValue;
	 @BindView(R.id.layout_detail_giveamount_last_)TextView mDetailLastBalance;
	 @BindView(R.id.layout_detail_houseravings_results_)TextView mDetailCurrBalace;
	 @BindView(R.id.layout_detail_next_read)TextView mDetailNextRead;
	 @BindView(R.id.layout_detail_pay_date)TextView mDetailLastPayDate;
	 @BindView(R.id.layout_detail_first_populationdate)TextView mFirstPopluationdate;
	 @BindView(R.id.tv_phone)TextView tv_phone;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before the layout is set and views are bound, so pagerController stays null; the
		// null checks in onResume and onDestroy cover this case.
		if (isProcessKilled()){
			return;
		}
		setContentView(R.layout.activity_billing);
		application = (ApplicationController) getApplication();
		amountFormat = new DecimalFormat("#0.00");
		ButterKnife.bind(this); //bind butterknife
		firstLadderText = mFirstLadder.getText();
		firstLadderColors = mFirstLadder.getTextColors();
		this.bills = Constant.accountBills;
		
		
		selectedIndex = Constant.accountIndex;

		
		mTopBar.setActivity(this);
		
		initPager();
	}
	
	@Override
	protected void onDestroy() {
		if (application != null) {
			application.releaseObject("MicroBillDetailActivity");
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		if (pagerController != null) {
			pagerController.refresh();
			// Only page 0 is reloaded here, and only when Constant.accountIndex is 0.
			if (Constant.accountIndex == 0)
				onInt(0);
		}
		super.onResume();
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
	 * needed; the argument must already carry the "tel:" scheme, which onClick prepends.
	 */
	public void dialPhone(String phoneNumber){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(phoneNumber));
		startActivity(intent);

	}
	
	private void initPager() {
		
		pagerController = new GasPagerAdapter(this, pager,group,this);
		pagerController.setData(Constant.accountBills, R.drawable.ic_timebase);
		pagerController.setMode(2);

	}
	
	public void showLoading(boolean doShow) {
		if (doShow){
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Every message first closes the loading dialog. A what of -1 shows obj as a toast, 1 shows
	 * obj or a fallback hint, and 0 means success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BillingActivity.this.showLoading(false);
			switch (msg.what) {
			case -1:
				ToastUtils.showShortText(getApplicationContext(), (String) msg.obj);
				break;
			case 1:
				if (msg.obj == null) {
					String hint = null;
					// With no message text, arg1 equal to initialType (1) gives the
					// submission-failed hint, and any other arg1 gives the data-load hint.
					if (msg.arg1 == initialType)
						hint = "提交信息失败！";
					else
						hint = "数据加载失败哦";
					ToastUtils.showShortText(application, hint);
					return;
				}
				ToastUtils.showShortText(application, (String) msg.obj);
				break;
			case 0:
				// Success for a reply with arg1 equal to initialType: opens ApplyResultActivity
				// with a drawable id, title, result, hint and button text, then finishes this
				// activity.
				if (msg.arg1 == initialType) { //补单申请已提交
					BillingActivity.this.showLoading(false);
					Intent it = new Intent(BillingActivity.this, ApplyResultActivity.class);
					it.putExtra("id", R.drawable.ct);
					it.putExtra("title", getString(R.string.apply_title));
					it.putExtra("result", getString(R.string.resubbill_success));
					it.putExtra("hint", "您的补单申请已经受理，我们的工作人员将尽快与您取得联系。");
					it.putExtra("btn", getString(R.string.look_apply));
					startActivity(it);
					finish();
					break;
				}

				// Applied only while the reply's arg2 and Constant.accountIndex both match the page
				// still shown. A late reply for another page is dropped.
				if (selectedIndex == Constant.accountIndex &&
						selectedIndex == msg.arg2
					&& bills.get(selectedIndex).getAbdList() != null 
					&& bills.get(selectedIndex).getAbdList().size() > 0)
					refreshBillDetails();
				break;
			}
		}
	};

	/**
	 * Requires selectedDetail to be set. Fills prices, amounts, readings, balances, dates and the
	 * service-point block, and sets the three ladder labels' click listeners, which onClick routes
	 * to AmountChartActivity.
	 */
	@SuppressLint("NewApi")
	private void showBillInfo() {
		// Any status other than the literal "未付款" shows layout_nobilling, and the rest of the
		// method is skipped.
		if (selectedDetail.getPaiedStatus().toString().equals("未付款")==false) {
			layout_nobilling.setVisibility(View.VISIBLE);
		}else {
			layout_billing.setVisibility(View.VISIBLE);
			// ParseDouble throws on null or non-numeric text, so a detail with a non-numeric
			// ladder field stops here after layout_billing has already been made visible.
			Double consumptionOne = ParseDouble(selectedDetail.getLadderFirst());
			Double consumptionTwo = ParseDouble(selectedDetail.getLadderSecond());
			Double consumptionThree = ParseDouble(selectedDetail.getLadderThree());

			
			double money = selectedDetail.getMoney();
			double idleMoney = selectedDetail.getIdleMoney();
			// The tiered test compares this text, so only a price that prints exactly as "3.0",
			// "3.3" or "4.2" takes the tiered branch; a price that prints as "3" or "3.00" takes
			// the flat one.
			String str = X2String(selectedDetail.getPrice());
			
			// Tiered branch: each ladder volume is multiplied by its fixed rate of 3.0, 3.3 or
			// 4.2, whatever the price was. For example, a first ladder of "10" gives 10 × 3.0 = 30
			// and shows the RMB string plus "30.00".
			if (str.equals("3.0")||str.equals("3.3")||str.equals("4.2")) {
				
				mFirstLadderConsumption.setText(selectedDetail.getLadderFirst() + "m³");
				mFirstLadderMoney.setText(getResources().getString(R.string.RMB) +
						amountFormat.format(consumptionOne * ParseDouble("3.0")));			
				mSecondLadderConsumption.setText(selectedDetail.getLadderSecond() + "m³");
				mSecondLadderMoney.setText(getResources().getString(R.string.RMB) +
						amountFormat.format(consumptionTwo * ParseDouble("3.3")));			
				mThreeLadderConsumption.setText(selectedDetail.getLadderThree() + "m³");
				mThreeLadderMoney.setText(getResources().getString(R.string.RMB) +
						amountFormat.format(consumptionThree * ParseDouble("4.2")));	
				
				mFirstLadder.setText(firstLadderText);
				mFirstLadder.setTextColor(firstLadderColors);
				mLayoutConsumption.setVisibility(View.VISIBLE);
				this.showLadderInfo(false);
				
			}else {
				// Flat branch: mFirstLadder is relabelled and turned black, the first row shows
				// total consumption with the price per m³, and the ladder breakdown is hidden.
				TextView mFirstLadderPrice = (TextView)findViewById(R.id.layout_detail_bike_consumption_price);
				mFirstLadder.setText(this.getString(R.string.no_ladder));
				mFirstLadder.setTextColor(this.getResources().getColor(R.color.black));
				mFirstLadderConsumption.setText(selectedDetail.getConsumption() + "m³");
				mFirstLadderPrice.setText(str + "元/m³");
				
				mLayoutConsumption.setVisibility(View.GONE);
				showLadderInfo(true);
			}
			
			AccountBill bill = this.bills.get(selectedIndex);
			mDetailMoney.setText(getString(R.string.RMB) +
					amountFormat.format(money));
			// Exact zero test: with idleMoney 0 both extra rows are hidden; with money 50 and
			// idleMoney 12.5 they show "12.50" and a total of "62.50".
			if(idleMoney==0){
				findViewById(R.id.layout_detail_idle_money_row).setVisibility(View.GONE);
				findViewById(R.id.layout_detail_total_money_row).setVisibility(View.GONE);
			}else{
				findViewById(R.id.layout_detail_idle_money_row).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_detail_total_money_row).setVisibility(View.VISIBLE);
				midleMoney.setText(getString(R.string.RMB) + 
						amountFormat.format(idleMoney));
				mDetailTotalMoney.setText(getString(R.string.RMB) +
						amountFormat.format(money+idleMoney));
			}
			
			mDetailReadValue.setText(selectedDetail.getCurrentReading());
			mOldReading.setText(selectedDetail.getLastReading());
			// Consumption times 0.2162, formatted with two decimals: a consumption of "100" shows
			// "21.62kg".
			mCarbonEmission.setText(X2String(amountFormat.format(ParseDouble(selectedDetail.getConsumption())*0.2162))+"kg");
			mDetailReadType.setText(X2String(selectedDetail.getReadStatus()));
			mDetailLastBalance.setText(getString(R.string.RMB) + 
					X2String(amountFormat.format(selectedDetail.getLastBalance())));
			mDetailCurrBalace.setText(getString(R.string.RMB) +
					X2String(amountFormat.format(selectedDetail.getCurrentBalance())));
			mFirstPopluationdate.setText(selectedDetail.getFirstBillYM());
			mDetailLastPayDate.setText(DateTool.getdatetimeNow(selectedDetail.getLastPayDay()));
			mDetailNextRead.setText(DateTool.getdatetimeNow(selectedDetail.getNextSelfdateStart()));
			mFirstLadder.setOnClickListener(this);
			mSecondLadder.setOnClickListener(this);
			mThreeLadder.setOnClickListener(this);
			//网点位置、联系电话、联系时间
			String site = bills.get(selectedIndex).getNetPointAddress();
			String phone = bills.get(selectedIndex).getContactNumber();
			String contime  = bills.get(selectedIndex).getContactTime();
			TextView mSiteTV = (TextView)findViewById(R.id.site_value);
			TextView mContimeTV = (TextView)findViewById(R.id.site_contime);
			   // If any of the three values is empty, the address, its label and the contact time
			   // are hidden, while tv_phone keeps whatever text it had before.
			   if(StringUtils.isEmpty(site)||StringUtils.isEmpty(phone)||StringUtils.isEmpty(contime)){
				   findViewById(R.id.site_value).setVisibility(View.GONE);
				   findViewById(R.id.tv_site).setVisibility(View.GONE);
				   findViewById(R.id.site_contime).setVisibility(View.GONE);
			   }else{
				   mSiteTV.setText(getString(R.string.site) + site);
				   tv_phone.setText(phone);
				   mContimeTV.setText(getString(R.string.contime)+contime);
			   }


		}

	}
	
	/**
	 * Plain Double.parseDouble: "12.5" gives 12.5, while null throws NullPointerException and
	 * non-numeric text throws NumberFormatException.
	 */
	@Override
	public Double ParseDouble(String consumptionOne) {
		return Double.parseDouble(consumptionOne);
	}

	/**
	 * String.valueOf, so a null value becomes the text "null" rather than throwing.
	 */
	@Override
	public String X2String(Object value) {
		return String.valueOf(value);
	}

	/**
	 * ladder info
	 */
	private void showLadderInfo(boolean showAll) {
		//这里判断是否为阶梯气价
		StringBuilder sb=new StringBuilder();
		// The first sentence, with the yearly accumulated volume baseThree, is always shown; the
		// two tier sentences are added only when showAll is false, which is the tiered-price case.
		sb.append("截止本次账单，贵户用气年度累计气量已达");
		sb.append(selectedDetail.getBaseThree()+"");
		sb.append("立方米。");

		if(!showAll){ //阶梯气价
			
			//第一档的气量
			double baseFirst = Double.parseDouble(selectedDetail.getBaseFirst());
			//第二档的气量
			double baseSecond = Double.parseDouble(selectedDetail.getBaseSecond());
			//年度累计气量
			double baseThree = Double.parseDouble(selectedDetail.getBaseThree());
			
			double ladder1 = 0;
			double ladder2 = 0;
			
			// Remaining volume per tier from the accumulated total. With baseFirst 400, baseSecond
			// 1200 and baseThree 300, ladder1 is 100 and ladder2 is 800. With baseThree 500,
			// ladder1 is 0 and ladder2 is 700. Above 1200, both are 0.
			if (baseThree <= baseFirst) {
				ladder1 = baseFirst - baseThree;
				ladder2 = baseSecond - baseFirst;
			}
			else if (baseThree <= baseSecond) {
				ladder1 = 0;
				ladder2 = baseSecond - baseThree;
			}
			else {
				ladder1 = ladder2 = 0;
			}
			
			sb.append("第一档可用气量");
			sb.append(baseFirst + "立方米，");
			sb.append("剩余" + ladder1 + "立方米。");
			
			sb.append("第二档可用气量");
			// The subtraction runs before the string join, so with the numbers above this shows
			// 800.0; doubles print with a decimal part, e.g. "400.0".
			sb.append(baseSecond - baseFirst + "立方米，");
			sb.append("剩余" + ladder2 + "立方米。");
		}
		
		TextView info = (TextView) findViewById(R.id.layout_detail_ladder_info);
		info.setText(sb.toString().trim());
	}

	private HotlineService hotlineService;
	/**
	 * Sends the request for the shown bill once the user confirms in showRequestConfirm, reusing
	 * one HotlineService bound to handler. The reply arrives at handler, whose initialType
	 * branches hold the success page and the submission-failed hint.
	 */
	private void requestBillDetail() {
		if(hotlineService == null){
			hotlineService = new HotlineService(handler,"MicroBillDetailActivity");
		}
		
    	AccountBill bill = this.bills.get(selectedIndex);
        
		Map<String, String> props = new HashMap<String, String>();
		props.put("gasClass", getString(R.string.household));
		props.put("customerId", bill.getCustomerId());
		props.put("companyCode", bill.getCompanyCode());
		props.put("accountCode", bill.getAccountCode());
		props.put("origin", "Android");
		props.put("timestamp", StringUtils.getTimeStamp());
		
		showLoading(true);
		hotlineService.sendServiceRequest(props, initialType, 0,0);
	}

	/**
	 * Shows the page at index: hides both layouts and stores the index. It then uses the bill's
	 * abdList if it has entries, or queries the bills and waits for handler.
	 */
	@Override
	public void onInt(int index) {
		// Both layouts stay hidden until refreshBillDetails shows one.
		layout_billing.setVisibility(View.GONE);
		layout_nobilling.setVisibility(View.GONE);
		this.selectedIndex = index;
		AccountBill bill = this.bills.get(index);
		// The else belongs to the inner if, so for a bill whose getUrlAddress() is "ICA" neither
		// branch runs and both layouts stay hidden.
		if (!"ICA".equals(bill.getUrlAddress()))
		if (bill.getAbdList() != null && bill.getAbdList().size() > 0) {
			refreshBillDetails();
		}else {
			showLoading(true);
			new AccountBillRequester(handler, application, "MicroBillDetailActivity", selectedIndex).queryBills(
					bill.getCompanyCode(), bill.getCustomerId());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titBarLeftBtn:
				ActivityNavigator.start(this,
						MainActivity.class);
				finish();
				break;
			case R.id.sub_bill_btn://补开账单按钮事件的触发
				showRequestConfirm();
				break;
			case R.id.tv_phone:
				dialPhone("tel:"+tv_phone.getText().toString().trim());
				break;
			case R.id.layout_detail_fixedgasmeter_ladder:
			case R.id.layout_detail_buyvalueincita_:
			case R.id.layout_detail_numberofbikes_:
				ActivityNavigator.start(this,
						AmountChartActivity.class);
				break;
		}
	}

	/**
	 * Picks the detail to show: the first abdList entry, or the second when the first has bill
	 * type "保险费". If neither of those two is a non-"保险费" entry, it returns without showing
	 * anything. The list must be non-empty, which both callers check.
	 */
	public void refreshBillDetails() {
		selectedDetail = this.bills.get(selectedIndex).getAbdList().get(0);

		String strtemp = selectedDetail.getBillType();
		if ("保险费".equals(strtemp)) {
			if (this.bills.get(selectedIndex).getAbdList().size() <= 1)
				return;

			selectedDetail = this.bills.get(selectedIndex).getAbdList().get(1);
			strtemp = selectedDetail.getBillType();
			if ("保险费".equals(strtemp))
				return;
		}
		showBillInfo();
	}
	
	/**
	 * request confirm
	 */
	public void showRequestConfirm() {
		DialogFactory.createAlertDialog(this, 0, "温馨提示",
				getString(R.string.confired_request_bill_detail),
				"取消", new String[] { "确定" },
				new DialogFactory.DialogCallback() {
					@Override
					public void cancel() {
						
					}
					
					@Override
					public void confirm(String label) {
						if (label.equals("确定")) {
							requestBillDetail(); //请求服务器
						}
					}
				});
	}
	
	
}
