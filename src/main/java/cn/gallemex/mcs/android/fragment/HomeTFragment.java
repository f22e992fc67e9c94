/*
 * Home-screen fragment that turns taps into navigation. Taps come from fixed buttons, the banner
 * and the grid pager (through onInt). Most routes pass through gates in order: login, active
 * session, then bound account bills. When the session is not active, loadUser shows a loading
 * dialog and starts an account query tagged with a requestType. The result comes back on handler,
 * which replays the matching navigation from msg.arg1 or shows a toast. Views are bound once, on
 * the first onResume, using rootView saved in onViewCreated and activity saved in onAttach.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.AboutUsActivity;
import cn.gallemex.mcs.android.activity.ApplyForGasFeiSelectActivity;
import cn.gallemex.mcs.android.activity.BindInfoActivity;
import cn.gallemex.mcs.android.activity.CancelRecoveryBillActivity;
import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.activity.CutOffInfoActivity;
import cn.gallemex.mcs.android.activity.FeedBackActivity;
import cn.gallemex.mcs.android.activity.GasKnowledgeActivity;
import cn.gallemex.mcs.android.activity.GasOutletsActivity;
import cn.gallemex.mcs.android.activity.InvoiceActivity;
import cn.gallemex.mcs.android.activity.MicroBillActivity;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.activity.NameCertificationActivity;
import cn.gallemex.mcs.android.activity.PersonalAccountActivity;
import cn.gallemex.mcs.android.activity.ReadingMeterActivity;
import cn.gallemex.mcs.android.activity.SendBottleActivity;
import cn.gallemex.mcs.android.activity.VoucherRuleActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BannerBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.sms.receiver.NetReceiver;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.NetUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyTabWidget;

import java.util.ArrayList;

import app.callback.IntListener;
import helper.AppInfo;
import helper.ActionHelper;
import navigation.ActivityNavigator;
import pay.MiniProgramLauncher;
import widget.pager.BannerView;
import widget.pager.GridPagerController;
import app.account.AccountRequests;

public class HomeTFragment extends BaseFragment implements
		View.OnClickListener, NetReceiver.NetStateListener, IntListener, BannerView.OnBannerClickListener {
	private RelativeLayout cancelRecoveryLayout; //停用回收及信息
	private LinearLayout businessApplyLayout; //业务申请
	private LinearLayout businessApplyIconLayout; //业务申请图标
	private LinearLayout payBillLayout; //缴费服务
	private LinearLayout billQueryLayout; //账单查询
	private LinearLayout knowledgeLayout; //用气科普
	private LinearLayout outletsLayout; //查找网点
	private LinearLayout cutOffLayout;
	private LinearLayout phoneLayout;
	private ImageView bindImage;
	private ViewPager viewPager; // 显示九宫格图标的ViewPager
	private BannerView bannerView; // 广告图片自动轮播控件
	private LinearLayout dotsLayout; //页面小圆点


	/**
	 * Host activity cached in onAttach; every navigation, the receiver registration and the
	 * dialogs use it, so it must be set before the view is created.
	 */
	private Activity activity;
	/**
	 * Set only by initViews; a non-null value marks the views as bound, so initViews returns early
	 * on later resumes and onPause/onDestroy know there is something to release.
	 */
	private ApplicationController application;
	private ImageView accountImage;
	private ImageView certificationImage;
	/**
	 * A new dialog is created by each loadUser call; dismissLoading closes whichever one is
	 * current.
	 */
	private LoadingDialog loadingDialog = null;
	private View rootView;
	private NetReceiver netReceiver;
	private IntentFilter netFilter;
	private MyTabWidget.TabListener tabListener;
	/**
	 * Banner data delivered by handler case 16; null or empty means no remote banners yet, which
	 * ensureBannerLoading checks.
	 */
	private ArrayList<BannerBeen> banners;
	/**
	 * Cleared when a banner result arrives (success or failure with arg1 16) and on pause or
	 * destroy.
	 */
	boolean bannerLoading = false;
	/**
	 * Receives the outcome of AccountRequests built in loadUser; msg.arg1 carries the requestType
	 * given there, so the tap that needed a fresh session resumes here.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before branching so every outcome, including the error toast, closes the
			// dialog opened by loadUser.
			dismissLoading();
			String page = null;
			Class<?> cls = null;
			switch (msg.what) {
			case 0:
				// arg1 mirrors the requestType passed to loadUser, e.g. 1 pay bill, 0 meter
				// reading, 15 bill query, 5 bottle delivery, 9 feedback, 11 stop/recovery, plus 7
				// invoices and 16 banner images.
				switch (msg.arg1) {
				case 1:
					// 进入燃气缴费页面
					page = "缴费服务";
					cls = MicroPayBillActivity.class;
					openGasPage(page, cls);
					break;
				case 5:
					// This path checks type 2 bills and sends "lpg" to the bind page, unlike the
					// gas paths, which check type 1.
					if (!application.hasAccountBills(2)) {
						showBindInfo("lpg");
						break;
					}
					activity.startActivity(new Intent(activity,
							SendBottleActivity.class));
					break;
				case 0:
					// 进入抄表用气页面
					page = "抄表服务";
					cls = ReadingMeterActivity.class;
					openGasPage(page, cls);
					break;
				case 9:
					page = "意见反馈";
					cls = FeedBackActivity.class;
					if (!application.hasAccountBills(3)) {
						showBindInfo("gas");
					} else {
						startPage(page, cls);
					}
					break;
				case 15:
					page = "账单查询";
					cls = MicroBillActivity.class;
					openGasPage(page, cls);
					break;
				case 7:
					// 进入我的发票
					page = "我的发票";
					cls = InvoiceActivity.class;
					openGasPage(page, cls);
					break;
				case 11:
					openCancelRecovery();
					break;
				case 16:
					// 广告图片加载完成
					bannerLoading = false;
					Object obj = msg.obj;
					banners = (ArrayList<BannerBeen>) obj;
					// An empty or missing list leaves the local drawables set by initBanner on
					// screen.
					if (banners == null || banners.size() <= 0) {
						break;
					}
					// Each banner contributes only its picture path, in list order, so banner
					// positions match the order of banners.
					ArrayList<Object> imgUrls = new ArrayList<>(banners.size());
					for (BannerBeen bannerBeen : banners) {
						imgUrls.add(bannerBeen.getPicpath());
					}
					bannerView.setImages(imgUrls);
					break;
				}
				break;
			case 1:
				// A failed banner load only clears the flag and shows no toast.
				if(msg.arg1 == 16){
					bannerLoading = false;
					break;
				}
				// Uses the error text from the response when present, else a generic failure
				// message.
				if(msg.obj != null){
					ToastUtils.showShortText(application, (String)msg.obj);
				}else{
					ToastUtils.showShortText(application, "数据加载失败哦");
				}
			}
		}
	};

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		activity = getActivity();
		super.onAttach(context);
	}

	@Override
	public void onClick(View view) {
		// Drops a tap that follows another too closely, so one gesture cannot open two screens.
		if(AppUtil.isFastDoubleClick()){
			return;
		}
		Class<?> intentClazz = null;
		Class<?> cls = null;
		String page = null;
		switch (view.getId()) {
			case R.id.activity_home_business_apply_icon_btn:
			case R.id.activity_home_business_apply_btn://业务申请点击事件
				tabListener.onTabSelected(3, "业务申请");
				break;
			// Gated in order: not logged in opens login; inactive session reloads with requestType
			// 11, which handler sends to openCancelRecovery; otherwise the bill check runs now.
			case R.id.activity_home_cancel_recovery_btn://停用回收
				if(!application.isLoggedIn()){
					openLogin();
					break;
				}
				if(!ApplicationController.getInstance().isSessionActive()){
					loadUser(application.user, 11);
					break;
				}
				openCancelRecovery();
				break;
			case R.id.activity_home_pay_bill_btn:
				// 进入燃气缴费页面
				page = "缴费服务";
				cls = MicroPayBillActivity.class;
				openBillPage(cls, 1, page);
				break;
			case R.id.activity_home_phone:
				callHotline();
				break;
			case R.id.activity_home_check_knowledge_btn://燃气科普
				intentClazz = GasKnowledgeActivity.class;
				ActivityNavigator.start(activity, intentClazz);
				break;
			// Needs no login; the outlet screen gets type "gas" and opens without animation.
			case R.id.activity_home_find_outlet_btn: {//查找网点
				Intent intent = new Intent(activity,
						GasOutletsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("type","gas");
				startActivity(intent);
			}
				break;
			case R.id.activity_home_check_bill_btn:
				// 进入账单查询页面
				page = "账单查询";
				cls = MicroBillActivity.class;
				openBillPage(cls, 15, page);
				break;
			case R.id.activity_home_failure_btn://关于停用
				intentClazz = CutOffInfoActivity.class;
				ActivityNavigator.start(activity, intentClazz);
				break;
			// Both account entries require only login, with no session or bill check.
			case R.id.activity_home_bind_info_btn://绑定
				page = "账户管理";
				intentClazz = BindInfoActivity.class;
				openAccountPage(page, intentClazz);
				break;
			case R.id.activity_home_bind_info_image://账户管理
				page = "账户管理";
				intentClazz = PersonalAccountActivity.class;
				openAccountPage(page, intentClazz);
				break;
			// Decided by application.user being non-null rather than by isLoggedIn.
			case R.id.activity_home_certification_image://实名认证
					if(application.user != null){
						ActivityNavigator.start(getActivity(), NameCertificationActivity.class);

					}else{
						ActivityNavigator.start(getActivity(), LoginRegisterActivity.class);
					}
					break;
		default:
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Receiver and filter are built here so they exist before onViewCreated registers them.
		netReceiver = new NetReceiver(this);
		netFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container.
		return inflater.inflate(R.layout.activity_home_t, container, false);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onViewCreated.
		activity.unregisterReceiver(netReceiver);
		if(application!=null){
			// Uses the same "HomeFragment" tag that loadUser passes to queryAccountList.
			application.releaseObject("HomeFragment");
			bannerLoading = false;
		}
		if(bannerView!=null){
			bannerView.release();
		}
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll stops while hidden and restarts in onResume.
		if(bannerView!=null){
			bannerView.stopAutoScroll();
		}
		if(application!=null){
			application.releaseObject("HomeFragment");
			bannerLoading = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but only the first call binds views; later calls return at once.
		initViews();
		if(bannerView!=null){
			bannerView.startAutoScroll();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		dismissLoading();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		// Registered per created view; onDestroy unregisters it.
		activity.registerReceiver(netReceiver, netFilter);
		LogUtils.i("onViewCreated");
	}

	/**
	 * Checks bills only, not login or session; handler calls it after the session has been
	 * reloaded.
	 */
	private void openGasPage(String page, Class<?> intentClazz) {
		if (!application.hasAccountBills(1)) {
			showBindInfo("gas");
		} else {
			startPage(page, intentClazz);
		}
	}

	private void openCancelRecovery() {
		if (!application.hasAccountBills(1)) {
			showBindInfo("gas");
		} else {
			ActivityNavigator.start(activity,
					CancelRecoveryBillActivity.class);
		}
	}

	/**
	 * Gate order is login, then session, then bills. Example: logged in with an inactive session,
	 * tapping pay bill calls loadUser(user, 1); the reply with arg1 1 goes through openGasPage,
	 * and if type 1 bills exist MicroPayBillActivity opens.
	 */
	private void openBillPage(Class<?> cls, int requestType, String page) {
		if(!application.isLoggedIn()){
			openLogin();
		}else if(!ApplicationController.getInstance().isSessionActive()){
			loadUser(application.user, requestType);
		}else{
			if (!application.hasAccountBills(1)) {
				showBindInfo("gas");
			} else {
				startPage(page, cls);
			}
		}


	}

	private void openAccountPage(String page, Class<?> intentClazz) {
		if(!application.isLoggedIn()){
			openLogin();
		}else {
			startPage(page, intentClazz);
		}
	}

	/**
	 * Records the page name through ActionHelper before starting the screen, so each tracked entry
	 * is logged once per navigation.
	 */
	private void startPage(String page, Class<?> intentClazz) {
		new ActionHelper(page).record();
		ActivityNavigator.start(activity, intentClazz);
	}


	/**
	 * Shows a blocking dialog, then queries accounts. requestType goes both to the AccountRequests
	 * constructor and to the query, and comes back to handler as arg1.
	 */
	public void loadUser(User user, int requestType) {
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();
		AccountRequests accountRequests = new AccountRequests(application, handler, requestType);
		accountRequests.queryAccountList("HomeFragment", requestType);
	}

	public void setTabListener(MyTabWidget.TabListener tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * Sets the flag only when no banners are held and no load is already flagged; while the flag
	 * is set, further calls change nothing.
	 */
	private void ensureBannerLoading(){
		if((banners==null || banners.size()<=0) && !bannerLoading){
			bannerLoading = true;
		}
	}

	@Override
	public void onBannerClick(int position) {
		if(AppUtil.isFastDoubleClick()){
			return;
		}
		switch (position) {
			case 0:
				ActivityNavigator.start(activity, GasKnowledgeActivity.class);
				break;
			case 1:
				if(!application.isLoggedIn()){
					openLogin();
					break;
				}
				if(!ApplicationController.getInstance().isSessionActive()){
					loadUser(application.user, 11);
					break;
				}
				openCancelRecovery();
				break;
			case 2:
				if(!application.isLoggedIn()){
					openLogin();
					break;
				}
				startPage("新装燃气", ApplyForGasFeiSelectActivity.class);
				break;
		}
	}

	@Override
	public void onInt(int type) {
		if(AppUtil.isFastDoubleClick()){
			dismissLoading();
			return;
		}
		String page = null;
		Class<?> intentClazz = null;
		switch (type) {
			case 0:
				page = "缴费服务";
				intentClazz = MicroPayBillActivity.class;
				openBillPage(intentClazz, 1, page);
				break;
			case 1:
				// 进入抄表用气页面
				page = "抄表服务";
				intentClazz = ReadingMeterActivity.class;
				openBillPage(intentClazz, 0, page);
				break;
			case 2:
				// Tab indices 2 to 5 are passed to tabListener together with a title;
				// setTabListener must have been called before any tab case runs.
				tabListener.onTabSelected(4, "液化气服务");
				break;
			case 3:
				// 进入业务申请页面
				tabListener.onTabSelected(3, "业务申请");
				break;
			case 4:
				tabListener.onTabSelected(5, "燃气报修");
				break;
			case 5:
				new ActionHelper("员工识别").record();
				openStaffScanner();
				break;
			case 6:
				if (!NetUtils.isNetworkConnected(application)) {
					ToastUtils.showLongText(application, getString(R.string.no_network));
					break;
				}
				// Shows a mini-program dialog only when a network is connected, otherwise a long
				// toast.
				new MiniProgramLauncher(activity).showMiniProgramDialog();
				break;
			case 7:
				// 进入液化气服务页面
				if (!application.isLoggedIn()) {
					openLogin();
					break;
				}
				if(!ApplicationController.getInstance().isSessionActive()){
					loadUser(application.user, 5);
					break;
				}
				if (!application.hasAccountBills(2)) {
					showBindInfo("lpg");
					break;
				}
				intentClazz = SendBottleActivity.class;
				activity.startActivity(new Intent(activity, intentClazz));
				break;
			case 8:
				if (!application.isLoggedIn()) {
					openLogin();
					break;
				}
				// Shows the bind page only when the session is active and no type 1 bills exist;
				// with an inactive session it goes straight to the voucher screen with an empty
				// type.
				if (!application.hasAccountBills(1) && ApplicationController.getInstance().isSessionActive()) {
					showBindInfo("gas");
				} else {
					page = "便民信息";
					intentClazz = VoucherRuleActivity.class;
					// openPageWithType checks login again before starting the screen.
					openPageWithType(page, "", intentClazz);
				}
				break;
			case 9:
				if (!application.isLoggedIn()) {
					openLogin();
					break;
				}
				// 发票服务
				page = "我的发票";
				intentClazz = InvoiceActivity.class;
				startPage(page, intentClazz);
				break;
			case 10:
				// 进入便民信息
				tabListener.onTabSelected(2, "便民信息");
				break;
			case 11:
				// 意见反馈
				if (!application.isLoggedIn()) {
					openLogin();
					break;
				}
				if(!ApplicationController.getInstance().isSessionActive()){
					// requestType 9 resumes in the handler, which checks type 3 bills like this
					// path.
					loadUser(application.user, 9);
					break;
				}
				if (!application.hasAccountBills(3)) {
					showBindInfo("gas");
				} else {
					page = "意见反馈";
					intentClazz = FeedBackActivity.class;
					startPage(page, intentClazz);
				}
				break;
			case 12:
				// 关于我们
				page = "关于我们";
				intentClazz = AboutUsActivity.class;
				startPage(page, intentClazz);
				break;
		}
	}

	@Override
	public void onNetStateChanged(boolean state) {
		if(state){
			ensureBannerLoading();
		}
	}

	/**
	 * Depends on rootView from onViewCreated and activity from onAttach; both must be set before
	 * the first onResume.
	 */
	private void initViews() {
		if(application!=null){
			return;
		}
		application = (ApplicationController) activity.getApplication();
		// Each cast must match the widget type in the layout, or a ClassCastException is thrown
		// here.
		cancelRecoveryLayout = ((RelativeLayout) rootView
				.findViewById(R.id.activity_home_cancel_recovery_btn));
		businessApplyLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_business_apply_btn));
		businessApplyIconLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_business_apply_icon_btn));

		payBillLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_pay_bill_btn));
		billQueryLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_check_bill_btn));
		knowledgeLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_check_knowledge_btn));
		outletsLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_find_outlet_btn));
		cutOffLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_failure_btn));
		phoneLayout = ((LinearLayout) rootView
				.findViewById(R.id.activity_home_phone));
		accountImage = ((ImageView) rootView.findViewById(R.id.activity_home_bind_info_btn));
		bindImage = ((ImageView) rootView.findViewById(R.id.activity_home_bind_info_image));
		certificationImage = ((ImageView) rootView.findViewById(R.id.activity_home_certification_image));
		cancelRecoveryLayout.setOnClickListener(this);
		businessApplyLayout.setOnClickListener(this);
		businessApplyIconLayout.setOnClickListener(this);
		payBillLayout.setOnClickListener(this);
		billQueryLayout.setOnClickListener(this);
		knowledgeLayout.setOnClickListener(this);
		outletsLayout.setOnClickListener(this);
		cutOffLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		accountImage.setOnClickListener(this);
		bindImage.setOnClickListener(this);
		certificationImage.setOnClickListener(this);
		// initBanner runs before initHeader; both read rootView.
		initBanner();
		initHeader();
	}


	private void initHeader(){
		dotsLayout = rootView.findViewById(R.id.dot_container);
		viewPager = rootView.findViewById(R.id.home_viewpager);
		GridPagerController controller = new GridPagerController(viewPager,activity,dotsLayout);
		controller.setClickListener(this);
		TextView textView = rootView.findViewById(R.id.activity_home_greetings);
		String hint = getString(R.string.lily_greetings);
		int color = getResources().getColor(R.color.identifyColor);
		SpannableStringBuilder style = new SpannableStringBuilder(hint);
		// Colours the characters at indices 4, 5 and 6 (the end index is exclusive); the greeting
		// string must be at least 7 characters, or setSpan throws.
		style.setSpan(new ForegroundColorSpan(color), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
		textView.setText(style);
	}


	/**
	 * 初始化banner
	 */
	private void initBanner(){
		RelativeLayout bannerContainer = rootView.findViewById(R.id.bannerContainer);
		ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
		// Integer math left to right: a screenHeight of 1921 gives 1921 * 1 / 2 = 960 pixels.
		// Constant.screenHeight must be filled in before this runs.
		params.height =  Constant.screenHeight * 1/2;
		bannerContainer.setLayoutParams(params);
		// The BannerView is built once and reused; later calls only reset its images.
		if(bannerView==null){
			RadioGroup radioGroup = rootView.findViewById(R.id.radioGroup);
			ViewPager viewPager = rootView.findViewById(R.id.bannerView);
			bannerView = new BannerView(viewPager,activity,radioGroup, ImageView.ScaleType.FIT_XY);
			bannerView.setIndicatorResource(R.drawable.banner_indicator);
			bannerView.setListener(this);
		}
		// Three local drawables shown until remote banners arrive; AppInfo.useAltIcons picks
		// between two sets.
		ArrayList<Object> imageUrls = new ArrayList<>(3);
		if(AppInfo.useAltIcons){
			imageUrls.add(R.drawable.bg_banner_first);
			imageUrls.add(R.drawable.bg_banner_third);
			imageUrls.add(R.drawable.bg_banner_second);
		}else{
			imageUrls.add(R.drawable.bg_banner_first0);
			imageUrls.add(R.drawable.bg_banner_third0);
			imageUrls.add(R.drawable.bg_banner_second0);
		}
		bannerView.setCache(true,3);
		bannerView.setImagesKeepPlaying(imageUrls);
		ensureBannerLoading();
	}

	/**
	 * Null-checked so it can run from handler, onStop, onDestroy and onInt even when loadUser
	 * never ran.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}


	/**
	 * Opens BindInfoActivity whenever a bill check finds no bound account.
	 */
	public void showBindInfo(String failureType) {
		Class<?> clazz = BindInfoActivity.class;
		ActivityNavigator.start(activity, clazz);
	}

	public void openLogin() {
		ActivityNavigator.start(activity, LoginRegisterActivity.class);
	}


	/**
	 * Passes type as the "type" extra and suppresses the transition animation.
	 */
	private void openPageWithType(String page, String type, Class<?> aClass) {
		if(!application.isLoggedIn()){
			openLogin();
		}else{
			new ActionHelper(page).record();
			Intent dIntent = new Intent(activity,aClass);
			dIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			dIntent.putExtra("type",type);
			activity.startActivity(dIntent);
		}
	}

	public void callHotline() {
		// ACTION_DIAL opens the dialer with the number filled in; the user places the call, so no
		// call permission is needed.
		Intent intentCall = new Intent();
		intentCall.setAction(Intent.ACTION_DIAL);// 点击操作动作
		intentCall.setData(Uri.parse("tel:5550100"));// 通过uri致电要拨打的号码
		startActivity(intentCall);
	}

	/**
	 * 打开扫码页面进行员工识别
	 */
	public void openStaffScanner() {
		// Opens the scanner with a "flag" extra of 2 and the staff-identify title string.
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("title", getString(R.string.staff_identify));
		startActivity(intent);
	}

}
