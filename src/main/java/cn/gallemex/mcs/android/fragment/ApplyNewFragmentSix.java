/*
 * Shows the read-only sixth step of a new installation and opens the contract preview from it. It
 * builds label/value rows in code from the shared JMStateBeen and shows the state's images in a
 * grid without delete buttons. The preview button sends that state to
 * ApplyContractPreviewActivity. setState must be called before the view is created, because
 * onViewCreated builds the rows and bindData reads the state straight away. When the preview
 * returns RESULT_OK, the host activity closes.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyContractPreviewActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;

import app.adapter.ImagePickerAdapter;

/**
 * 新装-第六步合同预览。
 * <p>
 * 只负责展示既有数据并进入合同预览。
 * </p>
 */
public class ApplyNewFragmentSix extends BaseFragment implements
        View.OnClickListener {

    private MyGridView gridView;
    private ImagePickerAdapter adapter;
    /**
     * Shared application state injected through setState. It is only read here: bindData shows it
     * and submitStep sends the whole object to the preview.
     */
    private JMStateBeen state;
    private ApplicationController appController;

    private TextView gasUseNameView;
    private TextView idView;
    private TextView tellView;
    private TextView jbrNameView;
    private TextView jbrTellView;
    private TextView constructNameView;
    private TextView constructTellView;
    private TextView addressView;
    private LinearLayout container;
    /**
     * Row padding in pixels, 15dp converted by AppUtil.Dp2Px. It is also the width of every
     * divider.
     */
    private int padding;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apply_new_fragment_six, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        appController = ApplicationController.getInstance();
        gridView = (MyGridView) view
                .findViewById(R.id.gridView);
        container = (LinearLayout) view.findViewById(R.id.container);
        Button next = (Button) view.findViewById(R.id.bt_next);
        next.setText(R.string.btn_preview);
        next.setOnClickListener(this);
        // The adapter starts with no images (null) and is filled later by bindData through
        // setBitmaps. Delete buttons are hidden because this step only displays data.
        adapter = new ImagePickerAdapter(getActivity(), null, 2);
        adapter.setShowDeleteButton(false);
        gridView.setAdapter(adapter);
        // This must be computed before buildRows, because addRowLayout pads each row with it and
        // the divider params take it as their width.
        padding = AppUtil.Dp2Px(appController, 15);

        // buildRows ends by calling bindData, so state must already be set by this point.
        buildRows();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Appends eight label/value rows to container in display order. Rows in the same group are
     * separated by a 1dp divider, and a 10dp gray spacer closes each group: the first three rows,
     * the next two, then the last three. Each kind of LayoutParams object is created once and
     * shared by every view of that kind.
     */
    private void buildRows() {
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                padding, AppUtil.Dp2Px(appController, 1));
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtil.Dp2Px(appController, 10));

        gasUseNameView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, gasUseNameView, valueParams,
                R.string.name);
        addDivider(dividerParams);

        idView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, idView, valueParams, R.string.id);
        addDivider(dividerParams);

        tellView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, tellView, valueParams,
                R.string.tell);
        addSpacer(spaceParams);

        jbrNameView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, jbrNameView, valueParams,
                R.string.jbr_name);
        addDivider(dividerParams);

        jbrTellView = new TextView(getActivity());
        // This row reuses the same R.string.tell label that the gas user's phone row shows.
        addFieldRow(rowParams, labelParams, jbrTellView, valueParams,
                R.string.tell);
        addSpacer(spaceParams);

        constructNameView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, constructNameView, valueParams,
                R.string.constructName);
        addDivider(dividerParams);

        constructTellView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, constructTellView, valueParams,
                R.string.constructTell);
        addDivider(dividerParams);

        addressView = new TextView(getActivity());
        addFieldRow(rowParams, labelParams, addressView, valueParams,
                R.string.Address);
        addSpacer(spaceParams);

        // Text is filled only after every value view exists, since bindData writes into all eight
        // of them.
        bindData();
    }

    /**
     * Builds one horizontal row with the label added first, so it sits to the left of the value.
     * The caller creates the value view so it can keep it in a field for bindData.
     */
    private void addFieldRow(LinearLayout.LayoutParams rowParams,
                             LinearLayout.LayoutParams labelParams, TextView valueView,
                             LinearLayout.LayoutParams valueParams, int labelRes) {
        LinearLayout row = addRowLayout(rowParams);
        addLabelView(row, labelParams, getString(labelRes));
        styleValueView(row, valueView, valueParams);
    }

    private void styleValueView(LinearLayout row, TextView view,
                                LinearLayout.LayoutParams params) {
        view.setLayoutParams(params);
        view.setTextSize(16);
        view.setTextColor(getResources().getColor(R.color.black_text));
        row.addView(view);
    }

    private void addLabelView(LinearLayout row,
                              LinearLayout.LayoutParams params, String text) {
        TextView labelView = new TextView(getActivity());
        labelView.setTextSize(16);
        labelView.setTextColor(getResources().getColor(R.color.text_gray));
        labelView.setText(text);
        // A minimum width of 8 ems gives short labels the same width, so the values in every row
        // start at the same horizontal position.
        labelView.setMinEms(8);
        labelView.setLayoutParams(params);
        row.addView(labelView);
    }

    /**
     * The row is attached to container at once and returned, so the caller can append the label
     * and the value to it.
     */
    private LinearLayout addRowLayout(LinearLayout.LayoutParams rowParams) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(getResources().getColor(R.color.white));
        row.setPadding(padding, padding, padding, padding);
        container.addView(row);
        return row;
    }

    private void addDivider(LinearLayout.LayoutParams dividerParams) {
        View divider = new View(getActivity());
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(getResources().getColor(R.color.white));
        container.addView(divider);
    }

    private void addSpacer(LinearLayout.LayoutParams spaceParams) {
        View spacer = new View(getActivity());
        spacer.setLayoutParams(spaceParams);
        spacer.setBackgroundColor(getResources().getColor(R.color.gray_line));
        container.addView(spacer);
    }

    @Override
    public void onClick(View v) {
        // A click that AppUtil.isFastDoubleClick flags is ignored, so one quick double tap cannot
        // open the preview twice.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_next:
                submitStep();
                break;

            default:
                break;
        }
    }

    /**
     * Stops when the apply number or the service order code is null or empty; TextUtils.isEmpty
     * treats both cases as empty. It then logs both values and asks the user to go back. Otherwise
     * the state travels to the preview as an Intent extra, which requires JMStateBeen to be
     * Serializable or Parcelable.
     */
    private void submitStep() {
        // 这里只负责把已收集好的状态带到合同预览页。
        if (TextUtils.isEmpty(state.getmApplyNo())
                || TextUtils.isEmpty(state.getmSvrOrderCode())) {
            ApplyFlowLog.error("新装", "进入合同预览校验失败",
                    "applyNo=" + state.getmApplyNo()
                            + ", svrOrderCode="
                            + state.getmSvrOrderCode());
            ToastUtils.showLongText(appController,
                    "申请信息不完整，请返回上一步重试");
            return;
        }
        ApplyFlowLog.step("新装", "点击下一步", "进入合同预览");
        Intent intent = new Intent(getActivity(),
                ApplyContractPreviewActivity.class);
        intent.putExtra("label", "applyNewAccount");
        intent.putExtra("logScene", "新装");
        intent.putExtra("JMStateBeen", state);
        // 9102 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 9102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from this preview request finishes the host activity; a cancel or any
        // other code leaves the user on this step. getActivity can be null once the fragment is
        // detached, hence the check.
        if (requestCode == 9102
                && resultCode == android.app.Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Copies eight text fields and the image list from getList1 into the views. Because it is
     * public, it can be called again to refresh the views after state changes, as long as the
     * views exist.
     */
    public void bindData() {
        gasUseNameView.setText(state.getmGasUseName());
        idView.setText(state.getmID());
        tellView.setText(state.getmTell());

        jbrNameView.setText(state.getmJBR_name());
        jbrTellView.setText(state.getmJBR_tell());

        constructNameView.setText(state.getmConstruc_Name());
        constructTellView.setText(state.getmConstruc_Tell());
        addressView.setText(state.getmAddress());
        adapter.setBitmaps(state.getList1());
    }

    /**
     * The state is stored by reference, so later changes to the same object appear once bindData
     * runs again.
     */
    public void setState(JMStateBeen state) {
        this.state = state;
    }

}
