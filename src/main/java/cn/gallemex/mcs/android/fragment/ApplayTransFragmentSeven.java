/*
 * Shows a read-only summary of the transfer application, built in code from a JMStateBeen, and
 * then opens the contract preview. setStateBean must be called before the view is created, because
 * onViewCreated runs buildForm, and buildForm ends in fillForm, which reads every field of the
 * bean. buildForm appends label/value rows and dividers to the container in a fixed order and
 * keeps each value TextView in a field so that fillForm can set its text. The next-step button
 * checks that the bean has an apply number and a service order code, then starts
 * ApplyContractPreviewActivity for a result. A RESULT_OK reply finishes the host activity.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ApplayTransFragmentSeven extends BaseFragment implements View.OnClickListener {
    private ApplicationController appController;
    private JMStateBeen stateBean;

    private MyGridView gridView;
    private ImagePickerAdapter adapter;
    private LinearLayout container;

    /**
     * Value views are created in buildForm and filled in fillForm, so they stay null until
     * onViewCreated has run.
     */
    private TextView customerIdView, gasNameView, gasAddressView,
            gasUseNameView, idView, tellView, constructNameView,
            constructTellView, jbrNameView, jbrTellView;
    /**
     * Holds 15dp in pixels and is used for both the row padding and the width of the thin
     * dividers.
     */
    private int padding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcs_fragment_applay_trans_seven, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        appController = ApplicationController.getInstance();
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        container = (LinearLayout) view.findViewById(R.id.container);
        Button button = (Button) view.findViewById(R.id.btn_nextStep);
        button.setText(R.string.mcs_next_step);
        button.setOnClickListener(this);

        // The adapter starts with a null image list, and fillForm later supplies
        // stateBean.getList1(); hiding the delete buttons keeps the grid display-only.
        adapter = new ImagePickerAdapter(getActivity(), null, 2);
        adapter.setShowDeleteButton(false);
        gridView.setAdapter(adapter);

        // This must be computed before buildForm, because the rows and dividers read padding when
        // they are built; if it ran later they would see 0.
        padding = AppUtil.Dp2Px(appController, 15f);

        buildForm();
        super.onViewCreated(view, savedInstanceState);
    }

    private void buildForm() {
        // The same LayoutParams objects are handed to every row, label and value view, so editing
        // one of them after buildForm affects every view that holds it.
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams valLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The thin divider is padding pixels wide (15dp) and 1dp high, so it is a short line
        // rather than a full-width rule.
        LinearLayout.LayoutParams lineLl = new LinearLayout.LayoutParams(padding, AppUtil.Dp2Px(appController, 1f));
        // The section gap is full width and 10dp high, and addSectionDivider paints it with the
        // split background colour.
        LinearLayout.LayoutParams space = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.Dp2Px(appController, 10f));

        // Each helper appends to container, so the order of these calls is the on-screen order.
        // The groups are customer id, gas name and address; user name, ID and phone; construction
        // name and phone; jbr name and phone. A 1dp line separates rows inside a group and a 10dp
        // gap follows each group.
        customerIdView = new TextView(getActivity());
        addRow(rowLp, labelLp, customerIdView, valLp, R.string.mcs_customer_id);
        addDivider(lineLl);
        gasNameView = new TextView(getActivity());
        addRow(rowLp, labelLp, gasNameView, valLp, R.string.mcs_gas_name);
        addDivider(lineLl);
        gasAddressView = new TextView(getActivity());
        addRow(rowLp, labelLp, gasAddressView, valLp, R.string.mcs_gas_address);
        addSectionDivider(space);
        gasUseNameView = new TextView(getActivity());
        addRow(rowLp, labelLp, gasUseNameView, valLp, R.string.mcs_gas_use_name);
        addDivider(lineLl);
        idView = new TextView(getActivity());
        addRow(rowLp, labelLp, idView, valLp, R.string.mcs_ID);
        addDivider(lineLl);
        tellView = new TextView(getActivity());
        addRow(rowLp, labelLp, tellView, valLp, R.string.mcs_tell);
        addSectionDivider(space);
        constructNameView = new TextView(getActivity());
        addRow(rowLp, labelLp, constructNameView, valLp, R.string.mcs_construc_name);
        addDivider(lineLl);
        constructTellView = new TextView(getActivity());
        addRow(rowLp, labelLp, constructTellView, valLp, R.string.mcs_construc_tell);
        addSectionDivider(space);
        jbrNameView = new TextView(getActivity());
        addRow(rowLp, labelLp, jbrNameView, valLp, R.string.mcs_jbr_name);
        addDivider(lineLl);
        jbrTellView = new TextView(getActivity());
        addRow(rowLp, labelLp, jbrTellView, valLp, R.string.mcs_jbr_tell);
        addSectionDivider(space);

        // Filling here, after every value view exists, is what needs stateBean to be set; a null
        // bean throws at the first getter.
        fillForm();
    }

    /**
     * Builds one horizontal row: a new LinearLayout is appended to container, then the label is
     * added, then the given value view, so the label sits to the left of the value.
     */
    private void addRow(LinearLayout.LayoutParams rowLp, LinearLayout.LayoutParams labelLp, TextView valView, LinearLayout.LayoutParams valLp, int labelId) {
        LinearLayout ll = addRowLayout(rowLp);
        addLabel(ll, labelLp, getString(labelId));
        addValueView(ll, valView, valLp);
    }

    private void addValueView(LinearLayout ll, TextView valView, LinearLayout.LayoutParams lp) {
        valView.setLayoutParams(lp);
        valView.setTextSize(16f);
        valView.setTextColor(getResources().getColor(R.color.mcs_txt_deep_gray));
        ll.addView(valView);
    }

    private void addLabel(LinearLayout ll, LinearLayout.LayoutParams lp, String txt) {
        TextView labelTv = new TextView(getActivity());
        labelTv.setTextSize(16f);
        labelTv.setTextColor(getResources().getColor(R.color.mcs_txt_gray));
        labelTv.setText(txt);
        // A minimum width of 8 ems keeps the value column aligned across rows whose labels differ
        // in length.
        labelTv.setMinEms(8);
        labelTv.setLayoutParams(lp);
        ll.addView(labelTv);
    }

    private void addDivider(LinearLayout.LayoutParams lp) {
        View v = new View(getActivity());
        v.setLayoutParams(lp);
        v.setBackgroundColor(getResources().getColor(R.color.mcs_txt_line));
        container.addView(v);
    }

    private void addSectionDivider(LinearLayout.LayoutParams lp) {
        View v = new View(getActivity());
        v.setLayoutParams(lp);
        v.setBackgroundColor(getResources().getColor(R.color.mcs_bg_split));
        container.addView(v);
    }

    /**
     * The row gets padding on all four sides and is added to container before it is returned, so
     * callers only need to append children.
     */
    private LinearLayout addRowLayout(LinearLayout.LayoutParams lp) {
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundColor(getResources().getColor(R.color.mcs_txt_line));
        ll.setPadding(padding, padding, padding, padding);
        container.addView(ll);
        return ll;
    }

    /**
     * Public so the summary can be refreshed after the bean changes, but it must only run after
     * onViewCreated, because the value views and the adapter are created there.
     */
    public void fillForm() {
        customerIdView.setText(stateBean.getmCustomerId());
        gasNameView.setText(stateBean.getmGasName());
        gasAddressView.setText(stateBean.getmGasAddress());
        gasUseNameView.setText(stateBean.getmGasUseName());
        idView.setText(stateBean.getmID());
        tellView.setText(stateBean.getmTell());
        constructNameView.setText(stateBean.getmConstruc_Name());
        constructTellView.setText(stateBean.getmConstruc_Tell());
        jbrNameView.setText(stateBean.getmJBR_name());
        jbrTellView.setText(stateBean.getmJBR_tell());

        adapter.setBitmaps(stateBean.getList1());
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped so that the preview is not launched twice.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_nextStep) {
            proceedToPreview();
        }
    }

    private void proceedToPreview() {
        // Without an apply number and a service order code the preview is not opened; both values
        // are logged and the user is told to go back a step and retry.
        if (TextUtils.isEmpty(stateBean.getmApplyNo()) || TextUtils.isEmpty(stateBean.getmSvrOrderCode())) {
            ApplyFlowLog.error("过户", "进入合同预览校验失败",
                    "applyNo=" + stateBean.getmApplyNo() + ", svrOrderCode=" + stateBean.getmSvrOrderCode());
            ToastUtils.showLongText(appController, "申请信息不完整，请返回上一步重试");
            return;
        }
        ApplyFlowLog.step("过户", "点击下一步", "进入合同预览");

        // The whole bean travels as an extra, so JMStateBeen has to be Serializable or Parcelable.
        // The label and logScene extras tell the preview which flow it is serving.
        Intent intent = new Intent(getActivity(), ApplyContractPreviewActivity.class);
        intent.putExtra("label", "applyChgAccount");
        intent.putExtra("logScene", "过户");
        intent.putExtra("JMStateBeen", stateBean);
        // The request code 9102 is matched again in onActivityResult, so changing one means
        // changing the other.
        startActivityForResult(intent, 9102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for this request closes the host activity and ends the flow; a cancel
        // leaves the user on this summary. The null check covers a result that arrives after the
        // fragment has detached.
        if (requestCode == 9102 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Must be called before the view is created. The bean is kept by reference, so changes made by
     * other steps appear the next time fillForm runs.
     */
    public void setStateBean(JMStateBeen stateBean) {
        this.stateBean = stateBean;
    }
}
