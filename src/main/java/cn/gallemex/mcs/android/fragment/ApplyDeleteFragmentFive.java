/*
 * Shows a summary of the application state and submits it. onViewCreated finds the views, computes
 * the padding and calls initViews, which builds labeled rows into the container. fillData then
 * copies the shared JMStateBeen into those rows and into the image grid, so setState must be
 * called first. Tapping next uploads the operator ID images, and the handler moves through stages
 * keyed by arg1. The upload result triggers GasAccountCommitter.submit, its result triggers an
 * order-status request, and that reply opens ApplyResultActivity and finishes the host activity.
 * uploadRequest doubles as the in-progress flag that blocks a second submission.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.account.BusinessNet;
import app.account.ImageUploader;
import app.adapter.ImagePickerAdapter;
import app.apply.GasAccountCommitter;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;

import java.util.HashMap;

public class ApplyDeleteFragmentFive extends BaseFragment implements
        View.OnClickListener {
    /**
     * Created in initViews with the "applyDelete" action and released and nulled in onDestroy; the
     * handler checks for null, so a result arriving after teardown submits nothing.
     */
    private GasAccountCommitter applyRequest;
    /**
     * Non-null only while the operator image upload runs: set on click and cleared by the handler
     * on that stage's success or failure, so a second tap meanwhile only shows a toast.
     */
    private ImageUploader uploadRequest;
    private ImagePickerAdapter adapter;

    private JMStateBeen state;
    private ApplicationController controller;

    private MyGridView gridView;
    private LinearLayout container;
    private TextView customerIdView;
    private TextView gasNameView;
    private TextView gasAddressView;
    private TextView jbrNameView;
    private TextView jbrTellView;
    private TextView constructionNameView;
    private TextView constructionTellView;

    /**
     * 15dp in pixels, set in onViewCreated before initViews; used as the padding on every side of
     * each row and as the width of the thin dividers.
     */
    private int padding;

    /**
     * Adds one horizontal row holding a gray label from labelId followed by the given value view;
     * rows appear in the container in the order these calls are made.
     */
    private void addLabeledRow(LayoutParams tParams, LayoutParams labelParams, TextView value, LayoutParams valueParams, int labelId) {
        LinearLayout rowLayout = addRowLayout(tParams);
        addLabelView(rowLayout, labelParams, getString(labelId).toString());
        addValueView(rowLayout, value, valueParams);
    }

    private void addValueView(LinearLayout rowLayout, TextView value, LayoutParams params) {
        value.setLayoutParams(params);
        value.setTextSize(16f);
        value.setTextColor(this.getResources().getColor(R.color.text_black));
        rowLayout.addView(value);
    }

    private void addLabelView(LinearLayout rowLayout, LayoutParams labelParam, String labelTxt) {
        TextView label = new TextView(getActivity());
        label.setTextSize(16f);
        label.setTextColor(this.getResources().getColor(R.color.text_color_gray));
        label.setText(labelTxt);
        // A minimum width of 8 ems keeps the value column lined up across rows when the labels
        // differ in length.
        label.setMinEms(8);
        label.setLayoutParams(labelParam);
        rowLayout.addView(label);
    }

    private void addDivider(LayoutParams divParams) {
        View divider = new View(getActivity());
        divider.setLayoutParams(divParams);
        divider.setBackgroundColor(this.getResources().getColor(R.color.bg_grey));
        container.addView(divider);
    }

    /**
     * Uses the full-width, 10dp-high params from initViews and separates the groups of rows.
     */
    private void addThickDivider(LayoutParams divParams) {
        View divider = new View(getActivity());
        divider.setLayoutParams(divParams);
        divider.setBackgroundColor(this.getResources().getColor(R.color.zjl244));
        container.addView(divider);
    }

    /**
     * The row is attached to the container before it has children; callers fill it afterwards
     * through the returned reference.
     */
    private LinearLayout addRowLayout(LayoutParams tParams) {
        LinearLayout rowLayout = new LinearLayout(getActivity());
        rowLayout.setLayoutParams(tParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_grey));
        rowLayout.setPadding(padding, padding, padding, padding);
        container.addView(rowLayout);
        return rowLayout;
    }

    private void initViews() {
        String code = "ApplyDeleteFragmentFive";
        // The same tag string is passed to ImageUploader, BusinessNet and
        // controller.releaseObject.
        applyRequest = new GasAccountCommitter(handler, code, "applyDelete");

        LinearLayout.LayoutParams mTableParans = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tLabelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tContentParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The width equals padding, so a thin divider covers 15dp across instead of the whole row,
        // at 1dp high.
        LinearLayout.LayoutParams tDividerParams = new LinearLayout.LayoutParams(
                padding, AppUtil.Dp2Px(controller, 1));
        LinearLayout.LayoutParams tThickDividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtil.Dp2Px(controller, 10));

        // First group: customer ID, gas name and address, closed by a thick divider. Construction
        // contact and operator contact follow as two more groups.
        customerIdView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, customerIdView, tContentParams, R.string.cus_nunber_layout_apply);
        addDivider(tDividerParams);

        gasNameView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, gasNameView, tContentParams, R.string.compbase_gasname);
        addDivider(tDividerParams);

        gasAddressView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, gasAddressView, tContentParams, R.string.company_address);
        addThickDivider(tThickDividerParams);

        constructionNameView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, constructionNameView, tContentParams, R.string.fragment_gasaccount_constructnamediff);
        addDivider(tDividerParams);

        constructionTellView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, constructionTellView, tContentParams, R.string.gas_apply_tell);
        addThickDivider(tThickDividerParams);

        jbrNameView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, jbrNameView, tContentParams, R.string.gas_buinessplace_jbr);
        addDivider(tDividerParams);

        jbrTellView = new TextView(getActivity());
        addLabeledRow(mTableParans, tLabelParams, jbrTellView, tContentParams, R.string.gas_buinessplace_tel);
        addThickDivider(tThickDividerParams);

        // fillData reads state and the adapter, so setState and the adapter's creation in
        // onViewCreated must come before this point.
        fillData();
    }

    public void setState(JMStateBeen state) {
        this.state = state;
    }

    private LoadingDialog loadingDialog;
    /**
     * arg1 codes telling which stage a handler message reports: 1 for the image upload, 2 for the
     * submission.
     */
    private final int firstCode = 1;
    private final int secondCode = 2;

    /**
     * Hiding can be repeated: it checks the dialog before dismissing and always nulls the
     * reference, so onDestroy can call it when nothing is showing.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingDialog = new LoadingDialog(this.getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_inupt_card_money_layout_next) {
            if (uploadRequest == null) {
                showLoading(true);
                uploadRequest = new ImageUploader(handler, "ApplyDeleteFragmentFive");
                // Uploads the images named by the comma-joined file names stored in an earlier
                // step, under the company code; the result comes back to the handler with arg1 =
                // firstCode.
                uploadRequest.uploadOperatorImage(state.getOperatorCreidPic(), state.getmCompanyCode(), firstCode, 0);
            } else {
                // Shown while an earlier upload is still pending, that is while uploadRequest is
                // non-null.
                ToastUtils.showLongText(controller, "正在提交....");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_transfer_apply_five, container, false);
    }

    @Override
    public void onDestroy() {
        // Passes the same tag string that the uploader and BusinessNet requests were created with.
        controller.releaseObject("ApplyDeleteFragmentFive");
        showLoading(false);
        if (applyRequest != null) {
            applyRequest.onDestroy();
            applyRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // controller is set here rather than in onAttach, so it stays null until the view exists.
        controller = ApplicationController.getInstance();
        gridView = (MyGridView) view.findViewById(R.id.apply_upload_check_grid1);
        container = (LinearLayout) view.findViewById(R.id.delete_two2_five);
        view.findViewById(R.id.layout_inupt_card_money_layout_next)
                .setOnClickListener(this);
        // Starts with no bitmaps; fillData later supplies state.getList1(), and delete buttons are
        // hidden because this screen only displays the images.
        adapter = new ImagePickerAdapter(getActivity(), null, 2);

        adapter.setShowDeleteButton(false);
        gridView.setAdapter(adapter);

        // Must be computed before initViews, which builds the row padding and divider params from
        // it.
        padding = AppUtil.Dp2Px(controller, 15);
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // what 0 reports a success and what 1 a failure; arg1 tells which stage sent the
            // message.
            switch (message.what) {
                case 0:
                    if (message.arg1 == firstCode) {
                        // Clearing the in-progress flag here lets the user tap again if a later
                        // stage fails.
                        uploadRequest = null;
                        state.setmUserCode(controller.user.getUsrCode());
                        if (applyRequest == null) {
                            break;
                        }
                        // The submission result returns with arg1 = secondCode, and obj holds a
                        // map that carries the server order code.
                        applyRequest.submit(state, secondCode);
                    } else if (message.arg1 == secondCode) {
                        HashMap<String, String> res = (HashMap<String, String>) message.obj;
                        BusinessNet busRequest = new BusinessNet(controller, handler, "ApplyDeleteFragmentFive");
                        // The status request is tagged 3, which matches neither code, so its reply
                        // lands in the else branch below. Trace: click, upload (1), submit (2),
                        // status (3), result screen.
                        busRequest.requestOrderStatus(res.get("svrOrderCode"), 3);
                    } else {
                        // Final stage: hides the loading dialog, opens the result screen with an
                        // icon, title, result text, hint and button label, and closes the host
                        // activity.
                        showLoading(false);
                        Intent intent = new Intent(getActivity(), ApplyResultActivity.class);
                        intent.putExtra("id", R.drawable.recharge_image1);
                        intent.putExtra("title", getString(R.string.company_apply));
                        intent.putExtra("result", getString(R.string.gas_submit_success));
                        intent.putExtra("hint", getString(R.string.applyresult_waitcompanyresult1));
                        intent.putExtra("btn", getString(R.string.applyresult_check_process));
                        startActivity(intent);
                        getActivity().finish();
                    }

                    break;
                case 1:
                    showLoading(false);
                    // Only an upload failure resets uploadRequest; by the time a submission can
                    // fail, the upload success has already cleared it.
                    if (message.arg1 == firstCode) {
                        uploadRequest = null;
                    }
                    if (message.obj != null) {
                        ToastUtils.showLongText(controller, (String) message.obj);
                    } else {
                        // Without a server message, an upload failure is reported as expired
                        // real-name verification and any other stage as a plain upload failure.
                        if (message.arg1 == firstCode) {
                            ToastUtils.showLongText(controller, "实名认证信息失效，请重新认证！！");
                        } else {
                            ToastUtils.showLongText(controller, "上传失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the summary fields from state into the row views and hands the image list to the
     * grid; the views must already exist, so this works only after initViews has built them.
     */
    public void fillData() {
        customerIdView.setText(state.getmCustomerId());
        gasNameView.setText(state.getmGasName());
        gasAddressView.setText(state.getmGasAddress());
        jbrNameView.setText(state.getmJBR_name());
        jbrTellView.setText(state.getmJBR_tell());
        constructionNameView.setText(state.getmConstruc_Name());
        constructionTellView.setText(state.getmConstruc_Tell());
        adapter.setBitmaps(state.getList1());
    }
}
