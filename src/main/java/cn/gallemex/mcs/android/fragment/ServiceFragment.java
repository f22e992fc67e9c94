/*
 * Shows a service menu in which a radio group picks a category. Each category fills up to three
 * icon grids with icon and text arrays from resources, sets their section titles and shows or
 * hides their sections. A tap on a grid item goes to the ServiceRouter method for whichever radio
 * is checked, along with the grid number (1 to 3) and the item position. selectedType keeps the
 * chosen category; onResume re-applies it through selectType, which checks a radio and so triggers
 * onTypeSelected. onAttach must run before onViewCreated, because initViews reads resources from
 * activity.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.IconGridAdapter;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.ServiceRouter;
import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.MyGridView;

public class ServiceFragment extends BaseFragment {
	/**
	 * Set through setTopMargin and applied only in initViews, so it must be set before the view is
	 * created to take effect.
	 */
	private int topMargin;
	/**
	 * Uses the numbers in selectType's cases; 1 is the default, and 6 is never stored.
	 */
	private int selectedType = 1;
	private RadioButton radioType1;
	private RadioButton radioType2;
	private RadioButton radioType3;
	private RadioButton radioType4;
	private RadioButton radioType5;
	private RadioButton radioType7;
	private TextView primaryTitle;
	private TextView secondaryTitle;
	private TextView tertiaryTitle;
	private LinearLayout primaryLayout;
	private LinearLayout secondaryLayout;
	private LinearLayout tertiaryLayout;
	private RelativeLayout container;
	private MyGridView primaryGrid;
	private MyGridView secondaryGrid;
	private MyGridView tertiaryGrid;
	private IconGridAdapter primaryAdapter;
	private IconGridAdapter secondaryAdapter;
	private IconGridAdapter tertiaryAdapter;
	private ApplicationController application;
	private ServiceRouter serviceHandler;
	private Resources resources;
	private Activity activity;

	/**
	 * Reads a typed array of resource ids, turning any entry that is not a resource into 0. The
	 * array is recycled before returning, because TypedArray instances are pooled.
	 */
	private int[] loadResourceIds(int resId) {
		TypedArray typedArray = resources.obtainTypedArray(resId);
		int length = typedArray.length();
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
		return result;
	}

	private void initViews(View view) {
		resources = activity.getResources();
		container = (RelativeLayout) view.findViewById(R.id.rl_container);
		// The cast requires the container's parent to be a LinearLayout; otherwise this throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) container
				.getLayoutParams();
		params.setMargins(0, this.topMargin, 0, 0);
		container.setLayoutParams(params);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.rg_service_type);
		radioType1 = (RadioButton) view.findViewById(R.id.rb_type_1);
		radioType2 = (RadioButton) view.findViewById(R.id.rb_type_2);
		radioType3 = (RadioButton) view.findViewById(R.id.rb_type_3);
		radioType4 = (RadioButton) view.findViewById(R.id.rb_type_4);
		radioType5 = (RadioButton) view.findViewById(R.id.rb_type_5);
		radioType7 = (RadioButton) view.findViewById(R.id.rb_type_7);
		// All content changes go through this listener, including checks made in code by
		// selectType.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				onTypeSelected(checkedId);
			}

		});
		// The adapters start with no data and are filled by setAdapterData on the first category
		// change.
		primaryAdapter = new IconGridAdapter(null, activity, null, -1);
		secondaryAdapter = new IconGridAdapter(null, activity, null, -1);
		tertiaryAdapter = new IconGridAdapter(null, activity, null, -1);
		primaryGrid = (MyGridView) view.findViewById(R.id.gv_service_primary);
		secondaryGrid = (MyGridView) view
				.findViewById(R.id.gv_service_secondary);
		tertiaryGrid = (MyGridView) view.findViewById(R.id.gv_service_tertiary);
		primaryGrid.setAdapter(primaryAdapter);
		secondaryGrid.setAdapter(secondaryAdapter);
		tertiaryGrid.setAdapter(tertiaryAdapter);
		primaryLayout = (LinearLayout) view
				.findViewById(R.id.ll_service_primary_layout);
		secondaryLayout = (LinearLayout) view
				.findViewById(R.id.ll_service_secondary_layout);
		tertiaryLayout = (LinearLayout) view
				.findViewById(R.id.ll_service_tertiary_layout);
	}

	/**
	 * Each case sets selectedType, section visibility, titles and grid data in turn. A null title
	 * leaves the old text in place, and null arrays leave that adapter's old data in place; the
	 * sections involved are hidden in those cases.
	 */
	private void onTypeSelected(int checkedId) {
		switch (checkedId) {
		// 缴费
		case R.id.rb_type_1:
			selectedType = 1;
			// With all sections hidden, only the primary grid remains, since setLayoutVisibility
			// never hides it.
			setLayoutVisibility(View.GONE, View.GONE, View.GONE);
			setTitles(null, null, null);

			setAdapterData(
					loadResourceIds(R.array.service_billing_type_icon_selector),
					null, null,
					resources
							.getStringArray(R.array.service_billing_type_text),
					null, null);
			break;
		// 天燃气便民
		case R.id.rb_type_2:
			selectedType = 2;
			setLayoutVisibility(View.GONE, View.GONE, View.GONE);
			setTitles(null, null, null);
			setAdapterData(
					loadResourceIds(R.array.service_convenience_type_icon_selector),
					null,
					null,
					resources
							.getStringArray(R.array.service_convenience_type_text),
					null, null);
			break;
		// 天燃气业务申请
		case R.id.rb_type_3:
			selectedType = 3;
			setLayoutVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			setTitles(getString(R.string.main_classify_consult),
					getString(R.string.main_classify_apply),
					getString(R.string.main_classify_predeposit));
			setAdapterData(
					loadResourceIds(R.array.service_natural_gas_consult_type_icon_selector),
					loadResourceIds(R.array.service_natural_gas_apply_type_icon_selector),
					loadResourceIds(R.array.service_natural_gas_predeposit_type_icon_selector),
					resources
							.getStringArray(R.array.service_natural_gas_consult_type_text),
					resources
							.getStringArray(R.array.service_natural_gas_apply_type_text),
					resources
							.getStringArray(R.array.service_natural_gas_predeposit_type_text));
			break;

		// 液化石油气业务申请
		case R.id.rb_type_4:
			selectedType = 4;
			setLayoutVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			setTitles(getString(R.string.main_classify_consult),
					getString(R.string.main_classify_apply),
					getString(R.string.main_classify_purchase_business));
			setAdapterData(
					loadResourceIds(R.array.service_lpg_consult_type_icon_selector),
					loadResourceIds(R.array.service_lpg_apply_type_icon_selector),
					loadResourceIds(R.array.service_lpg_purchase_type_icon_selector),
					resources
							.getStringArray(R.array.service_lpg_consult_type_text),
					resources
							.getStringArray(R.array.service_lpg_apply_type_text),
					resources
							.getStringArray(R.array.service_lpg_purchase_type_text));
			break;
		// 燃气抢修
		case R.id.rb_type_5:
			selectedType = 5;
			setLayoutVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
			setTitles(
					getString(R.string.main_classify_customer_gas_center),
					getString(R.string.main_classify_purchase_business),
					null);
			setAdapterData(
					loadResourceIds(R.array.service_gas_repair_type_icon_selector),
					loadResourceIds(R.array.service_gas_purchase_type_icon_selector),
					null,
					resources
							.getStringArray(R.array.service_gas_repair_type_text),
					resources
							.getStringArray(R.array.service_gas_purchase_type_text),
					null);
			break;
		// The scan option opens the scanner and stores type 1. When this fragment resumes,
		// selectType(1) checks the first radio instead of leaving the scan radio checked.
		case R.id.rb_type_6:

			selectedType = 1;
			openCapture();

			break;
		case R.id.rb_type_7:
			selectedType = 7;
			setLayoutVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
			setTitles(getString(R.string.main_classify_complaint),
					getString(R.string.main_classify_purchase_business),
					null);
			setAdapterData(
					loadResourceIds(R.array.service_feedback_type_icon_selector),
					loadResourceIds(R.array.service_feedback_purchase_type_icon_selector),
					null,
					resources
							.getStringArray(R.array.service_feedback_type_text),
					resources
							.getStringArray(R.array.service_feedback_purchase_type_text),
					null);
			break;
		default:
			break;
		}
	}

	/**
	 * The grid numbers 1, 2 and 3 are passed on so that the router can tell which section was
	 * tapped.
	 */
	private void bindGridListeners() {
		primaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onGridItemClick(1, position);
			}
		});
		secondaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onGridItemClick(2, position);
			}
		});
		tertiaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onGridItemClick(3, position);
			}
		});
	}

	/**
	 * Title views are looked up on first use. Null or empty titles are skipped, so a hidden
	 * section keeps its earlier text.
	 */
	private void setTitles(String title1, String title2, String title3) {
		if (!StringUtils.isEmpty(title1)) {
			if (primaryTitle == null) {
				primaryTitle = (TextView) primaryLayout
						.findViewById(R.id.tv_service_head_name_primary);
			}
			primaryTitle.setText(title1);
		}

		if (!StringUtils.isEmpty(title2)) {
			if (secondaryTitle == null) {
				secondaryTitle = (TextView) secondaryLayout
						.findViewById(R.id.tv_service_head_name_secondary);
			}
			secondaryTitle.setText(title2);
		}
		if (!StringUtils.isEmpty(title3)) {
			if (tertiaryTitle == null) {
				tertiaryTitle = (TextView) tertiaryLayout
						.findViewById(R.id.tv_service_head_name_tertiary);
			}
			tertiaryTitle.setText(title3);
		}

	}

	/**
	 * The primary grid is never hidden; the secondary and tertiary grids follow their section
	 * layouts.
	 */
	private void setLayoutVisibility(int visibility1, int visibility2,
			int visibility3) {
		primaryLayout.setVisibility(visibility1);
		secondaryLayout.setVisibility(visibility2);
		tertiaryLayout.setVisibility(visibility3);
		secondaryGrid.setVisibility(visibility2);
		tertiaryGrid.setVisibility(visibility3);
	}

	/**
	 * An adapter is updated only when both its icon array and its text array are given.
	 */
	private void setAdapterData(int[] icons1, int[] icons2, int[] icons3,
			String[] text1, String[] text2, String[] text3) {
		if (icons1 != null & text1 != null) {
			primaryAdapter.setData(icons1, text1);
		}
		if (icons2 != null & text2 != null) {
			secondaryAdapter.setData(icons2, text2);
		}
		if (icons3 != null & text3 != null) {
			tertiaryAdapter.setData(icons3, text3);
		}
	}

	@Override
	public String getLogTag() {
		return "ServiceFragment";
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		application = ApplicationController.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_service, container, false);
	}

	@Override
	public void onDestroy() {
		if (application != null) {
			// Releases whatever the application holds under this fragment's tag; the same call
			// runs in onPause.
			application.releaseObject(getLogTag());
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (application != null) {
			application.releaseObject(getLogTag());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the stored category each time the fragment becomes visible, including after
		// returning from the scanner.
		selectType(selectedType);

	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindGridListeners();
	}

	/**
	 * Opens the capture screen with flag 2 and the scan title.
	 */
	public void openCapture() {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("title", getString(R.string.main_classify_scan));
		startActivity(intent);
	}

	/**
	 * Stores the type even before the views exist; in that case onResume applies it later.
	 * Checking a radio that is already checked reports no change, so the grids are not rebuilt.
	 * Types outside 1 to 5 and 7 only change the stored value.
	 */
	public void selectType(int type) {
		this.selectedType = type;
		if (radioType1 == null) {
			return;
		}
		switch (type) {
		// 缴费
		case 1:
			radioType1.setChecked(true);
			break;
		// 天燃气便民
		case 2:
			radioType2.setChecked(true);
			break;
		case 3:
			// 天燃气业务申请
			radioType3.setChecked(true);
			break;
		case 4:
			// 液化气业务申请
			radioType4.setChecked(true);
			break;
		case 5:
			radioType5.setChecked(true);
			break;
		case 7:
			radioType7.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The router is created on first use. The checked radio, not selectedType, decides which
	 * handler runs; if no listed radio is checked, the tap does nothing.
	 */
	public void onGridItemClick(int gridIndex, int itemIndex) {
		if (AppUtil.isFastDoubleClick()) {
			return;
		}
		if (serviceHandler == null) {
			serviceHandler = new ServiceRouter(activity, application,
					"ServiceFragment");
		}
		if (radioType1.isChecked()) {
			serviceHandler.handleBilling(gridIndex, itemIndex);
		} else if (radioType2.isChecked()) {
			serviceHandler.handleConvenience(gridIndex, itemIndex);
		} else if (radioType3.isChecked()) {
			serviceHandler.handleBusinessApply(gridIndex, itemIndex);
		} else if (radioType4.isChecked()) {
			serviceHandler.handleLpgApply(gridIndex, itemIndex);
		} else if (radioType5.isChecked()) {
			serviceHandler.handleGasRepair(gridIndex, itemIndex);
		} else if (radioType7.isChecked()) {
			serviceHandler.handleFeedback(gridIndex, itemIndex);
		}
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
}
