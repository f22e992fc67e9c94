/*
 * Confirmation step of a transfer application. It loads the record for the customer id held in the
 * shared state, lists its non-empty fields in three grouped sections, and on confirm uploads a
 * JSON confirmation built from the same record. Both the query and the upload report to
 * resultHandler, which tells them apart by arg1. A query reply builds the views; an upload reply
 * stores the returned file name and advances the navigator. setup must run before the view is
 * created, because onCreateView immediately calls loadCustomerInfo, which reads state. customerId
 * and confirmedCustomerId let repeat visits skip a reload, or a second upload, for the same
 * customer.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.utils.Utils;

import java.util.Map;

import app.account.PromisePdfUploader;
import app.callback.IndexListener;

/**
 * 过户申请确认
 */

public class ApplyTransferFragmentConfirm extends BaseFragment {
    private ApplicationController controller;
    /**
     * Captured in onAttach and used as the context for the loading dialogs and the row TextViews.
     */
    private Activity activity;
    private LoadingDialog loadingDialog;
    /**
     * Built once, on the first buildInfoViews call: full width, wrapped height, 12dp top margin.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private IndexListener navigator;
    private LinearLayout basicInfoContainer, usageContainer, inspectionContainer,
            basicInfoLayout, usageLayout, inspectionLayout;
    private StringBuilder textBuilder;
    private Button confirmButton;
    private JMStateBeen state;
    /**
     * Record returned by the query, keyed by server field names. It stays null until the first
     * query reply arrives, which submitConfirm checks.
     */
    private Map<String, String> customerInfo;
    private UserIDMsgBeen userIdMsg;
    /**
     * customerId is the id of the record currently shown, taken from the reply's customerId key.
     * confirmedCustomerId is set to it only after a successful upload.
     */
    private String customerId, confirmedCustomerId;

    public ApplyTransferFragmentConfirm() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, before onCreateView, which needs both for the loading dialog and the query.
        this.activity = getActivity();
        controller = ApplicationController.getInstance();
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_transfer_confirm, container, false);
        confirmButton = view.findViewById(R.id.btnNext);
        basicInfoContainer = view.findViewById(R.id.layBasicInfo);
        usageContainer = view.findViewById(R.id.layUsage);
        inspectionContainer = view.findViewById(R.id.layInspection);
        basicInfoLayout = view.findViewById(R.id.record_basic_info);
        usageLayout = view.findViewById(R.id.record_usage);
        inspectionLayout = view.findViewById(R.id.record_inspection);
        confirmButton.setOnClickListener(confirmClickListener);
        // Loading starts as soon as the view exists, so state from setup must already be in place.
        // Otherwise only a toast is shown and the sections stay as inflated.
        loadCustomerInfo();
        return view;
    }

    /**
     * Called by the host before the view is created. userIdMsg supplies the name written into the
     * confirmation.
     */
    public void setup(IndexListener navigator, JMStateBeen state, UserIDMsgBeen userIdMsg) {
        this.navigator = navigator;
        this.state = state;
        this.userIdMsg = userIdMsg;
    }

    /**
     * Appends one row per non-empty field to each section in a fixed order, then hides any section
     * left without rows. It adds to whatever rows already exist; loadCustomerInfo is what empties
     * the sections before each new query.
     */
    private void buildInfoViews() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = Utils.dpToPx(12, getResources());
            itemLayoutParams.setMargins(0, margin, 0, 0);
        }
        if (textBuilder == null) {
            textBuilder = new StringBuilder();
        }
        // 基础信息
        addInfoRow("S_CID", R.string.label_customer_id, basicInfoLayout, false);
        addInfoRow("S_HM", R.string.label_customer_name, basicInfoLayout, false);
        addInfoRow("S_DZ", R.string.label_customer_address, basicInfoLayout, false);
        addInfoRow("S_CH", R.string.label_book_code, basicInfoLayout, false);
        addInfoRow("N_BIAONENGL", R.string.label_meter_flux, basicInfoLayout, false);
        addInfoRow("I_QUYUBH_C", R.string.label_regin_code, basicInfoLayout, false);
        addInfoRow("S_ST", R.string.label_def_01, basicInfoLayout, false);
        addInfoRow("I_YONGQIXZ_C", R.string.label_customer_gas_usage, basicInfoLayout, false);
        addInfoRow("I_QIYUAN_C", R.string.label_customer_gas_origin, basicInfoLayout, false);
        // Only the telephone row gets a full-width colon between label and value; in the other
        // rows the label runs straight into the value.
        addInfoRow("S_LIANXIDH", R.string.label_customer_tel, basicInfoLayout, true);

        // 用气信息
        addInfoRow("D_CHAOBIAORQ", R.string.label_last_reading_date, usageLayout, false);
        addInfoRow("S_CHAOBIAOZT", R.string.label_meter_reading_state, usageLayout, false);
        addInfoRow("I_BENCICM", R.string.label_last_reading, usageLayout, false);
        addInfoRow("I_XIAOFEIL", R.string.label_last_reading_consumption, usageLayout, false);

        // 检查信息
        addInfoRow("S_ANJIANBH", R.string.label_check_code, inspectionLayout, false);
        addInfoRow("I_ANJIANLX_C", R.string.label_check_info, inspectionLayout, false);
        addInfoRow("S_ZHENGGAIXM", R.string.label_check_type, inspectionLayout, false);
        addInfoRow("D_ANJIANRQ", R.string.label_last_check_date, inspectionLayout, false);

        // 隐藏空容器
        updateContainerVisibility();
    }

    /**
     * Requires customerInfo and textBuilder to be set. A field that is missing, empty or the
     * literal text null adds no row. Otherwise the row reads label, then the optional colon, then
     * the value; for example, label L, value V and colon true give L：V.
     */
    private void addInfoRow(String key, int labelId, LinearLayout parent, boolean colon) {
        textBuilder.delete(0, textBuilder.toString().length());
        if (!StringUtils.isEmpty(customerInfo.get(key)) && !customerInfo.get(key).equals("null")) {
            textBuilder.append(getString(labelId));
            if (colon) {
                textBuilder.append("：");
            }
            textBuilder.append(customerInfo.get(key));
            TextView textView = new TextView(activity);
            textView.setLayoutParams(itemLayoutParams);
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.text_color_dark));
            textView.setText(textBuilder.toString());
            parent.addView(textView);
        }
    }

    /**
     * A section wrapper is visible exactly when its inner layout has at least one row. It is
     * called after clearing, which hides all three, and again after building.
     */
    private void updateContainerVisibility() {
        if (basicInfoLayout.getChildCount() > 0) {
            basicInfoContainer.setVisibility(View.VISIBLE);
        } else {
            basicInfoContainer.setVisibility(View.GONE);
        }
        if (usageLayout.getChildCount() > 0) {
            usageContainer.setVisibility(View.VISIBLE);
        } else {
            usageContainer.setVisibility(View.GONE);
        }
        if (inspectionLayout.getChildCount() > 0) {
            inspectionContainer.setVisibility(View.VISIBLE);
        } else {
            inspectionContainer.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnNext:
                    submitConfirm();
                    break;
                default:
                    ;
            }

        }

    };

    /**
     * If an upload already succeeded for the customer id now in state, it goes straight to index 2
     * without uploading again.
     */
    private void submitConfirm() {
        if (!StringUtils.isEmpty(confirmedCustomerId) && state != null
                && !StringUtils.isEmpty(state.getmCustomerId())
                && confirmedCustomerId.equals(state.getmCustomerId())) {
            //当前确认客户号与已确认过客户号相等，不用再重复提交。
            navigator.onIndexSelected(2);
            return;
        }
        // Without a loaded record or state, nothing is sent and a failure toast is shown.
        if (customerInfo != null && customerInfo.size() > 0 && state != null) {
            //构建上传的确认书json格式
            StringBuilder qsBuilder = new StringBuilder();
            qsBuilder.append("{\"queRenShu\":");
            // The last argument is 0 for the first field, 1 for each middle field and 2 for the
            // last. The outer brace opened with queRenShu is closed by hand after the last field.
            StringUtils.strToJson(qsBuilder, "company", state.getmCompanyCode(), 0);
            StringUtils.strToJson(qsBuilder, "customerId", customerInfo.get("S_CID"), 1);
            StringUtils.strToJson(qsBuilder, "customerName", customerInfo.get("S_HM"), 1);
            StringUtils.strToJson(qsBuilder, "address", customerInfo.get("S_DZ"), 1);
            StringUtils.strToJson(qsBuilder, "bookCode", customerInfo.get("S_CH"), 1);
            StringUtils.strToJson(qsBuilder, "meterFlux", customerInfo.get("N_BIAONENGL"), 1);
            StringUtils.strToJson(qsBuilder, "region", customerInfo.get("I_QUYUBH_C"), 1);
            StringUtils.strToJson(qsBuilder, "dept", customerInfo.get("S_ST"), 1);
            StringUtils.strToJson(qsBuilder, "gasUse", customerInfo.get("I_YONGQIXZ_C"), 1);
            StringUtils.strToJson(qsBuilder, "gasOrigin", customerInfo.get("I_QIYUAN_C"), 1);
            StringUtils.strToJson(qsBuilder, "tel", customerInfo.get("S_LIANXIDH"), 1);
            StringUtils.strToJson(qsBuilder, "lastDate", customerInfo.get("D_CHAOBIAORQ"), 1);
            StringUtils.strToJson(qsBuilder, "lastState", customerInfo.get("S_CHAOBIAOZT"), 1);
            StringUtils.strToJson(qsBuilder, "lastIndex", customerInfo.get("I_BENCICM"), 1);
            StringUtils.strToJson(qsBuilder, "lastUse", customerInfo.get("I_XIAOFEIL"), 1);
            StringUtils.strToJson(qsBuilder, "code", customerInfo.get("S_ANJIANBH"), 1);
            StringUtils.strToJson(qsBuilder, "type", customerInfo.get("I_ANJIANLX_C"), 1);
            StringUtils.strToJson(qsBuilder, "info", customerInfo.get("S_ZHENGGAIXM"), 1);
            StringUtils.strToJson(qsBuilder, "lastCheckDate", customerInfo.get("D_ANJIANRQ"), 1);
            // The name comes from userIdMsg, so setup must have passed a non-null one.
            StringUtils.strToJson(qsBuilder, "name", userIdMsg.getName(), 2);
            qsBuilder.append("}");
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            // A new uploader is made for each call and reports to resultHandler. The query call
            // passes 1 where this passes 2, and resultHandler reads arg1 == 1 as the query reply
            // and any other value as the upload reply.
            PromisePdfUploader uploader = new PromisePdfUploader(controller, resultHandler);
            uploader.uploadConfirmation(qsBuilder.toString(), 2);
        } else {
            ToastUtils.showShortText(controller, "上传确认书失败");
        }

    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed first for every reply, whether success or failure.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0: {
                    // arg1 == 1 is the customer query: the record replaces customerInfo and rows
                    // are built. Any other arg1 is the upload: the shown customer is marked
                    // confirmed and the returned file name is stored in state before moving to
                    // index 2.
                    if (msg.arg1 == 1) {
                        customerInfo = (Map<String, String>) msg.obj;
                        customerId = customerInfo.get("customerId");
                        buildInfoViews();
                    } else {
                        confirmedCustomerId = customerId;
                        String qsdFileName = (String) msg.obj;
                        //记录确认书文件名
                        state.setmQRSFileName(qsdFileName);
                        navigator.onIndexSelected(2);
                    }
                    break;
                }
                // 1: failure. The message sent with the reply is toasted; when there is none, a
                // query or upload default is chosen by arg1.
                case 1: {
                    if (msg.obj != null) {
                        ToastUtils.showShortText(controller, (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(controller, msg.arg1 == 1 ? getString(R.string.query_failed)
                                : "上传失败");
                    }
                    break;
                }
            }
        }
    };

    public void loadCustomerInfo() {
        // Without state or a customer id, nothing is loaded and the user is told the id is
        // required.
        if (state == null || StringUtils.isEmpty(state.getmCustomerId())) {
            ToastUtils.showLongText(controller, "燃气户号不能为空");
            return;
        }
        String tmpId = state.getmCustomerId();
        // Skips the query when the record already shown belongs to the same id, so returning to
        // this page keeps the existing rows.
        if (customerId != null && customerId.equals(tmpId)) {
            // 客户号没有变化，不必重复加载
            return;
        }
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // Old rows are removed and the sections hidden before the query, so rows from a previous
        // customer never mix with the new ones.
        basicInfoLayout.removeAllViews();
        usageLayout.removeAllViews();
        inspectionLayout.removeAllViews();
        updateContainerVisibility();
        PromisePdfUploader uploader = new PromisePdfUploader(controller, resultHandler);
        uploader.queryCustomerInfo(tmpId, 1);
    }

}
