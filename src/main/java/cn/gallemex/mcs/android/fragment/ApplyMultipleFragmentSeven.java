/*
 * Final review step of the multi-person application. It builds read-only label and value rows from
 * the shared JMStateBeen filled by earlier steps, and shows the bean's images in a grid without
 * delete buttons. On submit, the bean goes through a ResidentSaver labelled "applyLager". A
 * non-empty reply map gets extra bean fields and is handed to ContractActivity, then the host
 * activity finishes. An empty reply or a failure shows a toast instead. setStateBeen must be
 * called before the view is created, because buildDetailRows calls fillData right away.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ContractActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;

import java.util.HashMap;

import app.adapter.ImagePickerAdapter;

import app.apply.ResidentSaver;

import app.callback.StateListener;
import app.callback.StatusListener;

public class ApplyMultipleFragmentSeven extends BaseFragment implements
		View.OnClickListener, StatusListener {

	private MyGridView gridView;
	private TextView customerIdView, gasNameView, gasAddressView,
			companyNameView, contactNameView, contactPhoneView,
			businessTypeView, peopleNumView,jtfsView;
	private LinearLayout container;

	private ApplicationController appController;
	private ImagePickerAdapter imageAdapter;
	private LoadingDialog loadingDialog;
	/**
	 * Pixel size of 15dp, computed in onViewCreated before buildDetailRows. It is used as row
	 * padding and as the divider width.
	 */
	private int padding;

	private JMStateBeen stateBeen;
	private StateListener stateListener;
	private final String TAG = "ApplayMultipleFragmentSeven";

	@Override
	public String getLogTag() {
		return null;
	}

	/**
	 * Appends one horizontal row to container, with the label from textId followed by valueView.
	 * Rows appear in the order the calls are made.
	 */
	private void addRow(LinearLayout.LayoutParams layoutParams,
			LinearLayout.LayoutParams labelParams, TextView valueView,
			LinearLayout.LayoutParams valueParams, int textId) {
		LinearLayout row = createRow(layoutParams);
		addLabelView(row, labelParams, getString(textId));
		addValueView(row, valueView, valueParams);
	}

	/**
	 * valueView must not already have a parent, since ViewGroup.addView throws
	 * IllegalStateException in that case. Each value view is created fresh in buildDetailRows.
	 */
	private void addValueView(LinearLayout row, TextView valueView,
			LinearLayout.LayoutParams valueParams) {
		valueView.setLayoutParams(valueParams);
		valueView.setTextSize(16);
		valueView.setTextColor(getResources().getColor(R.color.color66));
		row.addView(valueView);
	}

	private void addLabelView(LinearLayout row,
			LinearLayout.LayoutParams labelParams, String textString) {
		TextView label = new TextView(getActivity());
		label.setTextSize(16);
		label.setTextColor(getResources().getColor(R.color.darkgray));
		label.setText(textString);
		// A minimum width of 8 ems gives shorter labels a common width, so the values line up in a
		// column.
		label.setMinEms(8);
		label.setLayoutParams(labelParams);
		row.addView(label);
	}

	/**
	 * Adds a strip as wide as padding and 1dp high, in the same colour as the rows. It goes
	 * between rows of one group.
	 */
	private void addDivider(LinearLayout.LayoutParams layoutParams) {
		View divider = new View(getActivity());
		divider.setLayoutParams(layoutParams);
		divider.setBackgroundColor(getResources().getColor(R.color.colora6));
		container.addView(divider);
	}

	/**
	 * Adds a full-width 10dp block in colorec that closes each group of rows.
	 */
	private void addSeparator(LinearLayout.LayoutParams layoutParams) {
		View separator = new View(getActivity());
		separator.setLayoutParams(layoutParams);
		separator.setBackgroundColor(getResources().getColor(R.color.colorec));
		container.addView(separator);
	}

	private LinearLayout createRow(LinearLayout.LayoutParams layoutParams) {
		LinearLayout row = new LinearLayout(getActivity());
		row.setLayoutParams(layoutParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(getResources().getColor(R.color.colora6));
		row.setPadding(padding, padding, padding, padding);
		container.addView(row);
		return row;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		return inflater.inflate(R.layout.fragment_multiple_six,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		appController = ApplicationController.getInstance();

		gridView = (MyGridView) view.findViewById(R.id.gridView);
		container = (LinearLayout) view.findViewById(R.id.container);

		view.findViewById(R.id.submit).setOnClickListener(this);

		// Delete buttons are hidden because this step only displays images; fillData supplies the
		// bitmaps.
		imageAdapter = new ImagePickerAdapter(getActivity(), null, 2);
		imageAdapter.setShowDeleteButton(false);
		gridView.setAdapter(imageAdapter);

		padding = AppUtil.Dp2Px(appController, 15);

		buildDetailRows();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Builds three groups, each closed by a separator: account (id, name, address, company),
	 * contact (name, phone), and business (type, people count, JTFS value). Each LayoutParams
	 * object is shared by every row or strip of its kind. fillData runs last, so every value view
	 * already exists when it is set.
	 */
	private void buildDetailRows() {
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams labelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams valueParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams dividerParams = new LayoutParams(padding,
				AppUtil.Dp2Px(appController, 1));
		LinearLayout.LayoutParams separatorParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, AppUtil.Dp2Px(appController, 10));

		customerIdView = new TextView(getActivity());
		addRow(layoutParams, labelParams, customerIdView, valueParams,
				R.string.account_id); 
		addDivider(dividerParams);

		gasNameView = new TextView(getActivity());
		addRow(layoutParams, labelParams, gasNameView, valueParams,
				R.string.account_name);
		addDivider(dividerParams);

		gasAddressView = new TextView(getActivity());
		addRow(layoutParams, labelParams, gasAddressView, valueParams,
				R.string.user_address);

		companyNameView = new TextView(getActivity());
		addRow(layoutParams, labelParams, companyNameView, valueParams,
				R.string.account_company);
		addSeparator(separatorParams);

		contactNameView = new TextView(getActivity());
		addRow(layoutParams, labelParams, contactNameView, valueParams,
				R.string.contact_name);
		addDivider(dividerParams);

		contactPhoneView = new TextView(getActivity());
		addRow(layoutParams, labelParams, contactPhoneView, valueParams,
				R.string.contact_tel);

		addSeparator(separatorParams);

		businessTypeView = new TextView(getActivity());
		addRow(layoutParams, labelParams, businessTypeView, valueParams,
				R.string.business_type);
		addDivider(dividerParams);
		
		peopleNumView = new TextView(getActivity());
		addRow(layoutParams, labelParams, peopleNumView, valueParams,
				R.string.people_tail); 
		addDivider(dividerParams);
		
		jtfsView = new TextView(getActivity());
		addRow(layoutParams, labelParams, jtfsView, valueParams,
				R.string.jtfs); 
		
		addSeparator(separatorParams);

		fillData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * The saver is created once and reused. The user code is stamped on the state just before
	 * sending. The loading dialog is closed in onReply or onFailure.
	 */
	private void submit() {
		// Created on the first submit, reused on later attempts, and destroyed and cleared in
		// onDestroy.
		if (stateListener == null) {
			stateListener = new ResidentSaver(this, TAG, "applyLager");
		}
		showLoading(true);
		stateBeen.setmUserCode(appController.user.getUsrCode());
		stateListener.submit(stateBeen, 0);
	}

	/**
	 * Adds five bean values to the reply map under the keys name, id, address, tell and
	 * gascompany. put overwrites any reply entry with the same key. The map travels as a
	 * Serializable inside the "bundle" extra, with the "applyLager" label, an empty state, a local
	 * asset page and a title.
	 */
	private void onSubmitSuccess(HashMap<String, String> data) {
		data.put("name", stateBeen.getmGasUseName());
		data.put("id", stateBeen.getmID());
		data.put("address", stateBeen.getmGasAddress());
		data.put("tell", stateBeen.getmTell());
		data.put("gascompany", stateBeen.getmGasCompany());
		Intent intent = new Intent(getActivity(), ContractActivity.class);

		Bundle bund = new Bundle();
		bund.putSerializable("map", data);
		intent.putExtra("bundle", bund);
		intent.putExtra("label", "applyLager");
		intent.putExtra("state", "");
		intent.putExtra("url", "file:///android_asset/juminyewu/JMNewApplyContract.html");
		intent.putExtra("title",getString(R.string.jmyw_header_text7));

		startActivity(intent);
		// The bean is dropped before finishing. A later fillData or submit on this fragment would
		// need a new one from setStateBeen.
		stateBeen = null;
		getActivity().finish();
	}

	public void setStateBeen(JMStateBeen stateBeen) {
		this.stateBeen = stateBeen;
	}

	@Override
	public void onReply(Message msg) {
		showLoading(false);
		// The reply object is expected to be a HashMap. Any other type throws ClassCastException
		// here, while null or an empty map takes the failure toast.
		HashMap<String, String> data = (HashMap<String, String>) msg.obj;
		if (data != null && data.size() > 0) {
			onSubmitSuccess(data);
		} else {
			ToastUtils.showLongText(appController, "提交失败");
		}
	}

	@Override
	public void onFailure(Message msg) {
		showLoading(false);
		if (msg.obj != null) {
			ToastUtils.showLongText(appController, (String) msg.obj);
		} else {
			ToastUtils.showLongText(appController, "提交失败");
		}
	}

	@Override
	public void showLoading(boolean show) {
		if (show) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		// Releases requests under TAG, closes the loading dialog, and destroys the saver so a late
		// reply finds no listener state.
		appController.releaseObject(TAG);
		showLoading(false);
		if (stateListener != null) {
			stateListener.onDestroy();
			stateListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Copies the bean into the rows built by buildDetailRows, so it must not run before them.
	 */
	public void fillData() {
		customerIdView.setText(stateBeen.getmCustomerId());
		gasNameView.setText(stateBeen.getmGasName());
		gasAddressView.setText(stateBeen.getmGasAddress());
		companyNameView.setText(stateBeen.getmGasCompanyName());
		businessTypeView.setText(stateBeen.getmBusinessType());
		
		// The int count is converted with String.valueOf, so a count of 0 shows "0" rather than
		// being treated as a resource id.
		peopleNumView.setText(String.valueOf(stateBeen.getmPeopleNum()));
		
		// A null JTFS value shows as an empty string.
		jtfsView.setText(stateBeen.getmJTFS()==null?"":stateBeen.getmJTFS());
		
		contactNameView.setText(stateBeen.getmJBR_name());
		contactPhoneView.setText(stateBeen.getmJBR_tell());
		imageAdapter.setBitmaps(stateBeen.getList1());
	}

}
