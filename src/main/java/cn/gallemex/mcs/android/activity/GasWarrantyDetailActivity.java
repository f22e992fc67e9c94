/*
 * Shows the form for a gas appliance repair request and posts it to the hotline service. onCreate
 * reads the shared account list and the selected index from Constant, then builds the title bar
 * and the account pager. The pager reports each account choice through onInt, which rewrites the
 * account fields that go into the request. Tapping apply calls submitApply, which checks the three
 * inputs and then starts a RepairSubmitter. Replies come back through the handler, which closes
 * the loading dialog first and then opens the result screen or shows a toast.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import navigation.ActivityNavigator;

import app.parser.SimpleResultParser;

import app.callback.IntListener;

import app.http.ApiClient;
import app.http.ResultCallback;

import widget.pager.GasPagerAdapter;

/**
 * 燃气家电维修：提交申请界面<br/>
 */
public class GasWarrantyDetailActivity extends BaseWhiteActivity implements IntListener{

	@BindView(R.id.topBar)
	TitleBarView mTopBar;
	@BindView(R.id.et_contact)
	EditText et_contact;

	@BindView(R.id.et_contactMobile)
	EditText et_contactMobile;

	@BindView(R.id.et_remarks)
	EditText et_remarks;

	@BindView(R.id.pager)
	MyViewPager pager;

	@BindView(R.id.group)
	RadioGroup group;

	private GasPagerAdapter pagerHelper;
	private LoadingDialog loadingDialog;
	private ApplicationController app;

	private List<AccountBill> accountBills;
	private int selectedIndex;
	private String accountCode,customerId,companyCode;
	
	private String loginName, title ;
	private String contactName ,contactPhone,remarks ;
	
	/**
	 * Every outcome of a submit ends here, so the loading dialog opened by RepairSubmitter is only
	 * closed in this method. what 0 opens the result screen and finishes this form. what -1 shows
	 * the text carried in msg.obj. what 1 always shows the fixed failure text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			switch (msg.what) {
			case -1:
				ToastUtils.showShortText(getApplicationContext(), (String) msg.obj);
				break;
			case 0:
				ActivityNavigator.start(GasWarrantyDetailActivity.this, GasWarrantyResultActivity.class);
				finish();
				break;
			case 1:
				ToastUtils.showShortText(getApplicationContext(), "申请报修失败！");
				break;
			}
		}
	};

	private void initPager() {
		pager = (MyViewPager) findViewById(R.id.pager);
		group = (RadioGroup) findViewById(R.id.group);

		pagerHelper = new GasPagerAdapter(this, pager, group, this);
		pagerHelper.setData(accountBills, R.drawable.radio_drawable_nosmall_selector);
		pagerHelper.setMode(4);
	}

	/**
	 * title must be non-null, or the first equals call throws. Two fixed service names get shorter
	 * titles, and any other title is shown unchanged.
	 */
	public void initTitleBar() {
		mTopBar.setActivity(this);
		if (title.equals("免费安检")) {
			mTopBar.setTitle("安全检查");
		} else if ("免费更换金属软管".equals(title)) {
			mTopBar.setTitle("更换金属软管");
		} else {
			mTopBar.setTitle(title);
		}
		
		TextView mRepairTip = (TextView) findViewById(R.id.tv_gasIssue) ;
		SpannableStringBuilder style=new SpannableStringBuilder(mRepairTip.getText().toString()); 
		// The green spans cover fixed character ranges of the tip text from the layout. setSpan
		// throws if that text has fewer than 34 characters.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 27, 34, Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
		mRepairTip.setText(style);
	}

	/**
	 * Creating an instance shows the loading dialog at once, so it must be followed by submit, or
	 * the dialog stays open with nothing to close it.
	 */
	class RepairSubmitter {

		Context context;
		public RepairSubmitter(Context context) {
			this.context = context;
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
		}

		/**
		 * Sends the form fields saved by submitApply together with the account fields last set by
		 * onCreate or onInt, so submitApply must run first.
		 */
		public void submit() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("gasClass", title);
			params.put("linkman", contactName);
			params.put("telephone", contactPhone);
			params.put("content", remarks);
			params.put("customerId", customerId);
			params.put("companyCode", companyCode);
			params.put("accountCode", accountCode);
			params.put("origin", "Android");
			params.put("timestamp", StringUtils.getTimeStamp());
			
			ApiClient client = new ApiClient();
			client.postFormParams(params, "https://service.example/v1/external/hotline/gasRepairs", new ResultCallback() {

				@Override
				public void onFailure(OkHttpException err) {
					String errStr = err.getErrorMsg();
					LogUtils.i("error = " + errStr);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// When the error has no text, the string resource is used instead.
					msg.obj = StringUtils.isEmpty(errStr) ? app.getResources().getString(R.string.warn_failed_report): errStr;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(Object responseObj) {
					LogUtils.i("" + responseObj);
					// The parser receives the same handler, so anything it posts is handled by
					// handleMessage.
					new SimpleResultParser(context, responseObj, handler).handleSimpleResult();
				}

			}, "GasWarrantyDetailActivity");
		}
	}

	// 点击申请
	public void submitApply() {
		// The fields are checked in order, and the first empty one stops the submit with its own
		// warning. For example, a name with a blank phone number shows the phone warning and sends
		// nothing.
		contactName = et_contact.getText().toString().trim();
		contactPhone = et_contactMobile.getText().toString().trim();
		remarks = et_remarks.getText().toString().trim();

		if (StringUtils.isEmpty(contactName)) {
			ToastUtils.showShortText(this, R.string.warn_contact_empty);
			et_contact.setFocusable(true);
			et_contact.requestFocus();
			return;
		}

		if (StringUtils.isEmpty(contactPhone)) {
			ToastUtils.showShortText(this, R.string.warn_contact_phone);
			et_contact.setFocusable(true);
			et_contact.requestFocus();
			return;
		}
		if (StringUtils.isEmpty(remarks)) {
			ToastUtils.showShortText(this, R.string.warn_remarks_empty);
			et_contact.setFocusable(true);
			et_contact.requestFocus();
			return;
		}
		new RepairSubmitter(this).submit();
	}

	@Override
	public void onInt(int position) {// Selects the account bill used for submitting
		// position must be a valid index into accountBills, because there is no bounds check here.
		accountCode = accountBills.get(position).getAccountCode();
		customerId = accountBills.get(position).getCustomerId();
		companyCode = accountBills.get(position).getCompanyCode();
	}
	
	@OnClick(R.id.btn_apply)
	public void onClickApply(View view) {
		submitApply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns true, no layout is set and the pager is never built, which is why
		// onResume checks pagerHelper for null.
		if (isProcessKilled()) {
			return;
		}
		
		this.setContentView(R.layout.activity_gas_warranty_detail);

		ButterKnife.bind(this);
		
		// Constant.accountBills must be non-null and Constant.accountIndex must be in range, or
		// get throws before the screen is built.
		accountBills = Constant.accountBills;
		selectedIndex = Constant.accountIndex;
		app = (ApplicationController) this.getApplication();
		//Initialize for submit
		accountCode = accountBills.get(selectedIndex).getAccountCode();
		customerId = accountBills.get(selectedIndex).getCustomerId();
		companyCode = accountBills.get(selectedIndex).getCompanyCode();
		loginName = (String) SPUtils.get(this, "loginName", "");
		
		title = getIntent().getStringExtra("title");
		initTitleBar();
		initPager();
	}

	@Override
	protected void onResume() {
		// After a refresh, if Constant.archiveLoadState is 0, the selection goes back to the first
		// account, replacing any earlier choice.
		if(pagerHelper!=null){
			pagerHelper.refresh();
			if(Constant.archiveLoadState==0){
				onInt(0);
			}
		}
		super.onResume();
	}
}
