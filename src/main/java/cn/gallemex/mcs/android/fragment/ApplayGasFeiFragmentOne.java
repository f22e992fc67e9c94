/*
 * First step of a company gas-access application form. On creation it fills the manager fields
 * from userBean and wires inputs, radio groups and buttons. onStart asks the server for an
 * application number. Typing a full 18-character credit code triggers a lookup of the company name
 * and legal representative. Both replies arrive on handler and are told apart by arg1. Company
 * name, chosen area and address feed a live confirmation sentence. The next button runs submit,
 * which checks the fields in a fixed order, writes them into the shared stateBean, and reports 1
 * through the listener so the host can advance.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.account.GasServiceApi;
import app.callback.IntListener;
import app.callback.StringListener;
import app.callback.TextWatcherAdapter;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.FJMStateBeen;
import cn.gallemex.mcs.android.bean.GasBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import app.dialog.ListDialog;

public class ApplayGasFeiFragmentOne extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Activity activity;
	private ListDialog picker;
	private String[] options;
	private LinearLayout applicantLayout;
	private EditText creditCodeInput;
	private EditText companyNameInput;
	private EditText legalNameInput;
	private EditText addressInput;
	private EditText applicantNameInput;
	private EditText applicantIdInput;
	private EditText applicantPhoneInput;

	private TextView areaView;
	private UserIDMsgBeen userBean;
	private LoadingDialog loadingDialog;

	private TextView managerNameView;
	private TextView managerIdView;
	private TextView managerPhoneView;

	private TextView summaryView;
	private RadioGroup ownerRadioGroup;
	private RadioButton ownerYesRadio;
	private RadioButton managerSelfRadio;
	private RadioGroup representRadioGroup;
	private RadioButton representNoRadio;
	private RadioButton representYesRadio;
	private EditText legalIdInput;

	private String TAG = "ApplayGasFeiFragmentOne";
	/**
	 * One API object, built in initViews, serves both the application-number query and the licence
	 * lookup, and it posts its replies to handler.
	 */
	private GasServiceApi submitTask;

	/**
	 * Sent back as arg1; the constructor receives this value for the application-number reply.
	 */
	private final int TYPE_APPLY_NO = 1;
	/**
	 * Passed with each licence lookup so the handler can tell that reply apart.
	 */
	private final int TYPE_COMPANY_INFO = 2;

	/**
	 * Holds the last complete code that was looked up, or "" after any other edit. submit checks
	 * this field rather than the box text. For example, deleting one character from a valid code
	 * leaves 17, which resets this field, so submit stops at the credit-code toast.
	 */
	private String creditCode;
	/**
	 * Filled by the TYPE_APPLY_NO reply; while it is empty, onStart keeps requesting it.
	 */
	private String applyNo;
	private ApplicationController controller;

	public FJMStateBeen stateBean;

	public void setBeans(UserIDMsgBeen userBean, FJMStateBeen stateBean) {
		this.userBean = userBean;
		this.stateBean = stateBean;
	}

	private IntListener listener;

	private void initViews(View view) {
		// Uses controller, which onAttach sets, so this relies on attach happening before view
		// creation.
		submitTask = new GasServiceApi(handler, controller, TAG, TYPE_APPLY_NO);
		options = getResources().getStringArray(R.array.applyGasAreas);
		applicantLayout = (LinearLayout) view.findViewById(R.id.shenqrxx);
		creditCodeInput = (EditText) view.findViewById(R.id.tongyshxydm);
		companyNameInput = (EditText) view.findViewById(R.id.companyname);
		legalNameInput = (EditText) view.findViewById(R.id.farenhangbrxm);
		legalIdInput = (EditText) view.findViewById(R.id.farenzjhm);
		areaView = (TextView) view.findViewById(R.id.anzzt);
		addressInput = (EditText) view.findViewById(R.id.aresss);
		applicantNameInput = (EditText) view.findViewById(R.id.shenqrxm);
		applicantIdInput = (EditText) view.findViewById(R.id.shenqrzjhm);
		applicantPhoneInput = (EditText) view.findViewById(R.id.shenqrshj);

		managerNameView = (TextView) view.findViewById(R.id.jingbrxm);
		// userBean must have been set through setBeans before the view is created; a null bean
		// throws here.
		managerNameView.setText(userBean.getName());
		managerIdView = (TextView) view.findViewById(R.id.jingbrzjhm);
		managerIdView.setText(userBean.getIdNum());
		managerPhoneView = (TextView) view.findViewById(R.id.jingbrshj);
		managerPhoneView.setText(userBean.getUserMobile());

		summaryView = (TextView) view.findViewById(R.id.tv_summary);

		ownerRadioGroup = (RadioGroup) view.findViewById(R.id.shifbwbdcqr);
		representRadioGroup = (RadioGroup) view.findViewById(R.id.shifdbshqrjr);
		ownerYesRadio = (RadioButton) view.findViewById(R.id.shifbwbdcqr_yes);
		managerSelfRadio = (RadioButton) view.findViewById(R.id.shifdbshqrjr_self);
		representNoRadio = (RadioButton) view.findViewById(R.id.shifdbshqrjr_no);
		representYesRadio = (RadioButton) view.findViewById(R.id.shifdbshqrjr_yes);
		ownerRadioGroup.setOnCheckedChangeListener(this);
		representRadioGroup.setOnCheckedChangeListener(this);

		view.findViewById(R.id.btn_next).setOnClickListener(this);
		view.findViewById(R.id.btn_select_area).setOnClickListener(this);

		creditCodeInput.addTextChangedListener(new TextWatcherAdapter(new StringListener() {
			@Override
			public void onValue(String value) {
				// Cleared first, so any edit invalidates the previous code until a new complete
				// one is typed.
				creditCode = "";
				// only a complete 18-character code is looked up
				if(StringUtils.isEmpty(value)||value.trim().length() != 18) {
					return;
				}

				showLoading(true);
				// Stores the value as typed, while the length test above measures the trimmed
				// text.
				creditCode = value;
				// Each complete code sends a new lookup and passes whatever applyNo holds at that
				// moment.
				submitTask.queryBusinessLicense(value, applyNo, TYPE_COMPANY_INFO);
			}
		}));
		companyNameInput.addTextChangedListener(new TextWatcherAdapter(new StringListener() {
			@Override
			public void onValue(String value) {
				updateSummary();
			}
		}));
		addressInput.addTextChangedListener(new TextWatcherAdapter(new StringListener() {
			@Override
			public void onValue(String value) {
				updateSummary();
			}
		}));
	}

	private void showLoading(boolean isShow) {
		if (isShow) {
			// An open dialog is closed before a new one is created, so back-to-back lookups leave
			// only one on screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the loading dialog, but only what == 0 changes any state; other
			// replies just close it.
			showLoading(false);
			if (msg.what == 0) {
				switch (msg.arg1) {
					case TYPE_APPLY_NO:
						// obj is cast to String here; a reply carrying another type throws a
						// ClassCastException.
						applyNo = (String) msg.obj;
						break;
					case TYPE_COMPANY_INFO:
						Bundle data = msg.getData();
						// Setting this text fires the company-name watcher, so the summary
						// refreshes with the looked-up name.
						companyNameInput.setText(data.getString("companyName"));
						legalNameInput.setText(data.getString("farenName"));
						break;
				}
			}
		}
	};

	private void updateSummary() {
		String companyName = companyNameInput.getText().toString().trim();
		String companyArea = areaView.getText().toString().trim();
		String companyAddress = addressInput.getText().toString().trim();

		// Example: company A, area X and address Y give 您是否代表A申请在X的Y燃气接入服务吗?. Empty inputs still
		// leave the fixed text pieces in place.
		String str = new StringBuilder()
				.append("您是否代表")
				.append(companyName)
				.append("申请在")
				.append(companyArea)
				.append("的")
				.append(companyAddress)
				.append("燃气接入服务吗?")
				.toString().trim();
		summaryView.setText(str);
	}

	private void submit() {
		// This local copy is the box text, and it is what goes into stateBean; the emptiness check
		// further down reads the field set by the watcher instead.
		String creditCode = this.creditCodeInput.getText().toString();
		String companyName = this.companyNameInput.getText().toString();
		String legalName = this.legalNameInput.getText().toString();
		String legalId = this.legalIdInput.getText().toString();
		String area = this.areaView.getText().toString();
		String address = this.addressInput.getText().toString();
		boolean isOwner = this.ownerYesRadio.isChecked();
		boolean representSelf = this.managerSelfRadio.isChecked();
		String applicantName;
		String applicantId;
		String applicantPhone;
		// When the self button is checked, the applicant is the manager, so the three applicant
		// inputs are ignored.
		if (representSelf) {
			applicantName = this.managerNameView.getText().toString();
			applicantId = this.managerIdView.getText().toString();
			applicantPhone = this.managerPhoneView.getText().toString();
		} else {
			applicantName = this.applicantNameInput.getText().toString();
			applicantId = this.applicantIdInput.getText().toString();
			applicantPhone = this.applicantPhoneInput.getText().toString();
		}
		String managerName = this.managerNameView.getText().toString();
		String managerId = this.managerIdView.getText().toString();
		String managerPhone = this.managerPhoneView.getText().toString();


		// The checks stop at the first failure and show one toast for it, so later problems only
		// appear after earlier ones are fixed.
		if (StringUtils.isEmpty(this.creditCode)) {
			ToastUtils.showLongText(controller, "请输入正确的统一社会信用代码");
			return;
		} else if (StringUtils.isEmpty(companyName)) {
			ToastUtils.showLongText(controller, "公司全称不能为空");
			return;
		} else if (StringUtils.isEmpty(legalName)) {
			ToastUtils.showLongText(controller, "法人代表名称不能为空");
			return;
		} else if (StringUtils.isEmpty(area)) {
			ToastUtils.showLongText(controller, "请选择安装区域");
			return;
		} else if (StringUtils.isEmpty(address)) {
			ToastUtils.showLongText(controller, "请输入安装地址");
			return;
		} else if (!ownerYesRadio.isChecked()&&!representNoRadio.isChecked()){
			ToastUtils.showLongText(controller, "请选择是否不动产产权人");
			return;
		} else if (!managerSelfRadio.isChecked()&&!representYesRadio.isChecked()){
			ToastUtils.showLongText(controller, "请选择是否代表公司申请燃气接入");
			return;
		}else if(representYesRadio.isChecked()&&
				(StringUtils.isEmpty(applicantName)||StringUtils.isEmpty(applicantId)||StringUtils.isEmpty(applicantPhone))){
			ToastUtils.showLongText(controller, "请填写申请人信息");
			return;
		}else if(StringUtils.isEmpty(managerName)||StringUtils.isEmpty(managerId)||StringUtils.isEmpty(managerPhone)){
			ToastUtils.showLongText(controller, "经办人信息不能为空");
			return;
		}

		// stateBean is the object handed in through setBeans and is filled in place. Only after it
		// is complete does onInt(1) tell the host to move on.
		stateBean.setApplyNo(applyNo);
		stateBean.setTongYDM(creditCode);
		stateBean.setCompanyName(companyName);
		stateBean.setFaRen(legalName);
		stateBean.setFaRrnID(legalId);
		stateBean.setArea(area);
		stateBean.setGasBeen(buildGasBean(area));
		stateBean.setAddress(address);
		stateBean.setShiFCHQR(isOwner);
		stateBean.setShiFJRDB(representSelf);
		stateBean.setShenQRXM(applicantName);
		stateBean.setShenQRID(applicantId);
		stateBean.setShenQRSHJ(applicantPhone);
		stateBean.setJingBRXM(managerName);
		stateBean.setJingBRID(managerId);
		stateBean.setJingBRSHJ(managerPhone);
		listener.onInt(1);
	}

	/**
	 * Maps the chosen area to a company name and code. For example, 金山 gives JS. Any area that
	 * matches no branch, including an empty one, falls to the last branch and gets DZ.
	 */
	private GasBeen buildGasBean(String area){
		GasBeen gasBean = new GasBeen();
		String companyCode;
		if(area.equals("浦东")||area.equals("闵行（浦江镇）")){
			gasBean.setCompanyName(getString(R.string.areaPuDong));
			companyCode = "PD";
		}else if(area.equals("青浦（徐泾镇除外）")){
			gasBean.setCompanyName(getString(R.string.areaQingPu));
			companyCode = "QP";
		}else if(area.equals("虹口")||area.equals("嘉定")||area.equals("杨浦")||
				area.equals("宝山")||area.equals("普陀（苏州河以北）")||area.equals("静安（苏州河以北）")){
			gasBean.setCompanyName(getString(R.string.areaShangHai));
			companyCode = "SB";
		}else if(area.equals("金山")){
			gasBean.setCompanyName(getString(R.string.areaJinShan));
			companyCode = "JS";
		}else if(area.equals("崇明")){
			gasBean.setCompanyName(getString(R.string.areaChongMing));
			companyCode = "CM";
		}else{
			gasBean.setCompanyName(getString(R.string.areaDuZhuang));
			companyCode = "DZ";
		}
		gasBean.setCompanyCode(companyCode);
		return gasBean;
	}

	@Override
	public String getLogTag() {
		return null;
	}

	public void setListener(IntListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity is kept for building dialogs; controller is set here, before initViews
		// needs it.
		this.activity = getActivity();
		controller = ApplicationController.getInstance();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the self and yes buttons change the applicant section; other ids, including changes
		// in the owner group, leave it as it is.
		switch (checkedId){
			case R.id.shifdbshqrjr_self:
				applicantLayout.setVisibility(View.GONE);
				break;
			case R.id.shifdbshqrjr_yes:
				applicantLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				submit();
				break;
			case R.id.btn_select_area:
				showAreaPicker(R.string.label_area, options);
				break;
		}
	}

	public void showAreaPicker(int titleId, final String[] items) {
		// pos indexes the items array that was passed in. Choosing an entry sets the area,
		// refreshes the summary and closes this dialog.
		picker = new ListDialog(activity, items, new IntListener() {
			@Override
			public void onInt(int pos) {
				areaView.setText(items[pos]);
				updateSummary();
				picker.dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.apply_gas_fee_one_fragment,
				container, false);
		// Views are wired during onCreateView, so userBean and controller must be ready by this
		// point.
		initViews(root);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment starts; once a number has arrived, no further query
		// is sent.
		if(StringUtils.isEmpty(applyNo)){
			submitTask.queryApplyNo();
		}
	}
}
