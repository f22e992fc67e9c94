/*
 * Shows a read-only summary of an application held in a JMStateBeen and submits it as a chain of
 * network steps when the user taps the button. The summary rows are built in code inside
 * llyt_container: buildFields adds label/value rows with thin dividers and group spacers, then
 * bindData fills them, so setStateBean must be called before the view is created. A tap uploads
 * the operator image through ImageUploader (step one). On success the handler submits the bean
 * through GasAccountCommitter (step two), then requests the order through BusinessNet, and a final
 * success opens ApplyResultActivity. submitTask acts as the in-flight flag, and onDestroy releases
 * everything registered under tag and destroys the committer.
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

/**
 * 信息确认页
 */
public class ApplayMoveFragmentFive extends BaseFragment implements View.OnClickListener {


    /**
     * Pixel size of 15dp, computed in onViewCreated before buildFields reads it; it serves both as
     * the row padding and as the width of the thin dividers.
     */
    private  int padding;


    /**
     * Key given to ImageUploader, GasAccountCommitter and BusinessNet, and later passed to
     * controller.releaseObject in onDestroy.
     */
    private final String tag = "ApplyNewFragmentSix";
    /**
     * Values carried in msg.arg1 that tell the handler which stage of the submit chain a message
     * belongs to.
     */
    private  final int stepOne = 1;
    private  final int stepTwo = 2;

    private JMStateBeen stateBean;

    private TextView customerIdView;
    private TextView gasNameView;
    private TextView gasAddressView;
    private TextView companyNameView;
    private TextView jbrNameView;
    private TextView jbrTellView;
    private TextView constructNameView;
    private TextView constructTellView;
    private TextView needView;
    private MyGridView gridView;
    private ImagePickerAdapter adapter;
    private LinearLayout container;
    private ImageUploader submitTask;
    private GasAccountCommitter gasAccountCommitter;
    private LoadingDialog loadingDialog;
    private ApplicationController controller;

    public void setStateBean(JMStateBeen stateBean) {
        this.stateBean = stateBean;
    }

    /**
     * Showing always creates a new dialog; hiding dismisses it only if it is showing and always
     * clears the reference.
     */
    public void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = null;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pass) {
            // A non-null submitTask means step one is still running, so a second tap only shows a
            // toast. The handler clears it when step one succeeds or fails.
            if (null == submitTask) {
                showLoading(true);
                submitTask = new ImageUploader(handler, tag);
                // Starts the chain with the operator's ID picture and company code, tagged as step
                // one.
                submitTask.uploadOperatorImage(stateBean.getOperatorCreidPic(), stateBean.getmCompanyCode(), stepOne, 0);
            } else {
                ToastUtils.showLongText(controller, "正在提交....");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_step_one, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases whatever the controller holds under tag, which is the same key used by the
        // uploader, the committer and BusinessNet.
        controller.releaseObject(tag);
        showLoading(false);
        if (null != gasAccountCommitter) {
            gasAccountCommitter.onDestroy();
            gasAccountCommitter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // controller must be set first, because Dp2Px and buildFields both read it.
        controller = ApplicationController.getInstance();
        gridView = (MyGridView) view.findViewById(R.id.gv_zhu);
        this.container = (LinearLayout) view.findViewById(R.id.llyt_container);
        view.findViewById(R.id.btn_pass).setOnClickListener(this);
        adapter = new ImagePickerAdapter(getActivity(), null, 2);
        adapter.setShowDeleteButton(false);
        gridView.setAdapter(adapter);
        padding = AppUtil.Dp2Px(controller, 15);
        buildFields();
        super.onViewCreated(view, savedInstanceState);
    }


    private void buildFields() {
        // Created here, before any tap, so that step one's success can submit at once; onDestroy
        // nulls it, and the handler then stops the chain.
        gasAccountCommitter = new GasAccountCommitter(handler, tag, "applyCRUDItem");
        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams labels = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams values = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linerLayout;
        // Thin divider, padding wide and 1dp high, placed between rows inside a group; the 10dp
        // full-width spacer below separates groups.
        linerLayout = new LinearLayout.LayoutParams(padding, AppUtil.Dp2Px(controller, 1));
        LinearLayout.LayoutParams linerLayouts;
        linerLayouts = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.Dp2Px(controller, 10));

        // Fixed row order, which also sets the visual grouping: customer, name, address and
        // company; then the agent's name and phone; then the construction name and phone; then the
        // need. Each value TextView is assigned to its field inside the call.
        this.addRow(wrapLayoutParams, labels, customerIdView = new TextView(getActivity()), values, R.string.custom_id);
        addDivider(linerLayout);
        this.addRow(wrapLayoutParams, labels, gasNameView = new TextView(getActivity()), values, R.string.user_name);
        addDivider(linerLayout);
        this.addRow(wrapLayoutParams, labels, gasAddressView = new TextView(getActivity()), values, R.string.use_place_address);
        addDivider(linerLayout);
        this.addRow(wrapLayoutParams, labels, companyNameView = new TextView(getActivity()), values, R.string.company_entrance);
        addSpacer(linerLayouts);
        this.addRow(wrapLayoutParams, labels, jbrNameView = new TextView(getActivity()), values, R.string.jbr_name);
        addDivider(linerLayout);
        this.addRow(wrapLayoutParams, labels, jbrTellView = new TextView(getActivity()), values, R.string.jbr_tell);
        addSpacer(linerLayouts);
        this.addRow(wrapLayoutParams, labels, constructNameView = new TextView(getActivity()), values, R.string.construc_name);
        addDivider(linerLayout);
        this.addRow(wrapLayoutParams, labels, constructTellView = new TextView(getActivity()), values, R.string.construc_tell);
        addSpacer(linerLayouts);
        this.addRow(wrapLayoutParams, labels, needView = new TextView(getActivity()), values, R.string.need);
        addSpacer(linerLayouts);
        // Fills the new rows at once, so stateBean must already be non-null.
        bindData();
    }

    /**
     * 往容器里面添加内容
     */
    private void addRow(LinearLayout.LayoutParams wrapLayoutParams, LinearLayout.LayoutParams labels, TextView text, LinearLayout.LayoutParams values, int labelStringId) {
        // The row is attached to the container before its children are added, and the label is
        // added before the value, so the label sits on the left.
        LinearLayout linearLayout = createRow(wrapLayoutParams);
        addLabelView(linearLayout, labels, getString(labelStringId));
        addValueView(linearLayout, text, values);
    }

    /**
     * 每行内容的容器
     */
    private LinearLayout createRow(LinearLayout.LayoutParams wrapLayoutParams) {
        LinearLayout linearLayout;
        linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(wrapLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        linearLayout.setPadding(padding, padding, padding, padding);
        // Rows are attached on creation, so they appear in the order buildFields calls them.
        container.addView(linearLayout);
        return linearLayout;
    }

    /**
     * 往行里面添值的控件
     */
    private void addValueView(LinearLayout linearLayout, TextView text, LinearLayout.LayoutParams values) {
        text.setLayoutParams(values);
        text.setTextSize(16);
        text.setTextColor(getResources().getColor(R.color.text_value));
        linearLayout.addView(text);
    }

    /**
     * 往行里面添标题的控件
     */
    private void addLabelView(LinearLayout linearLayout, LinearLayout.LayoutParams labels, String label) {
        TextView labelName = new TextView(getActivity());
        labelName.setTextSize(16);
        labelName.setTextColor(getResources().getColor(R.color.text_label));
        labelName.setText(label);
        // A minimum width of 8 ems makes the value column start at the same offset in every row.
        labelName.setMinEms(8);//设置名称标题宽
        labelName.setLayoutParams(labels);
        linearLayout.addView(labelName);
    }

    private void addDivider(LinearLayout.LayoutParams linerLayout) {
        View divider = new View(getActivity());
        divider.setLayoutParams(linerLayout);
        divider.setBackgroundColor(getResources().getColor(R.color.white));
        container.addView(divider);
    }

    /**
     * Same as addDivider but uses the divider colour and whatever size it is given; buildFields
     * passes it the 10dp group spacer.
     */
    private void addSpacer(LinearLayout.LayoutParams linerLayout) {
        View divider = new View(getActivity());
        divider.setLayoutParams(linerLayout);
        divider.setBackgroundColor(getResources().getColor(R.color.divider));
        container.addView(divider);
    }

    /**
     * what 0 means a stage succeeded and what 1 means it failed, and arg1 names the stage; the
     * loading dialog stays open between successful stages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Step one succeeded: clears the in-flight flag, stamps the logged-in user's
                    // code on the bean, and submits it as step two.
                    if (msg.arg1 == stepOne) {
                        submitTask = null;
                        stateBean.setmUserCode(controller.user.getUsrCode());
                        if (gasAccountCommitter == null) {
                            // If the committer was already destroyed, the chain stops here with
                            // the dialog still open.
                            break;
                        }
                        gasAccountCommitter.submit(stateBean, stepTwo);
                    } else if (msg.arg1 == stepTwo) {
                        // msg.obj is expected to hold a HashMap with svrOrderCode. BusinessNet is
                        // given this handler, so its replies also land here, and any success whose
                        // arg1 is neither 1 nor 2 (for example 3) takes the final branch.
                        HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                        new BusinessNet(controller, this, tag).getOrder(map.get("svrOrderCode"), 3);
                    } else {
                        showLoading(false);
                        // The result screen is configured entirely through extras: icon id, title,
                        // result text, hint and button label.
                        Intent intent = new Intent(getActivity(), ApplyResultActivity.class);
                        intent.putExtra("id", R.drawable.ic_success_cicle);
                        intent.putExtra("title", getString(R.string.apply_result_title));
                        intent.putExtra("result", getString(R.string.apply_success));
                        intent.putExtra("hint", getString(R.string.apply_tips));
                        intent.putExtra("btn", getString(R.string.phone));
                        startActivity(intent);
                        // Finishing the host activity keeps the back button from returning to this
                        // form.
                        getActivity().finish();
                    }
                }
                break;
                case 1: {
                    // Failure ends the chain. Only step one clears submitTask; a message in obj is
                    // shown as is, otherwise step one gets the expired real-name verification text
                    // and later steps get a generic upload-failed text.
                    showLoading(false);
                    if (msg.arg1 == stepOne) {
                        submitTask = null;
                    }
                    if (null != msg.obj) {
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    }else{
                        if (msg.arg1 == stepOne) {
                            ToastUtils.showLongText(controller, "实名认证信息失效，请重新认证！！");
                        }else{
                            ToastUtils.showLongText(controller, "上传失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Copies each bean field into its row and gives the bean's image list to the grid adapter,
     * which shows the images without delete buttons.
     */
    public void bindData() {
        customerIdView.setText(stateBean.getmCustomerId());
        gasNameView.setText(stateBean.getmGasName());
        gasAddressView.setText(stateBean.getmGasAddress());
        companyNameView.setText(stateBean.getmGasCompanyName());
        jbrNameView.setText(stateBean.getmJBR_name());
        jbrTellView.setText(stateBean.getmJBR_tell());
        constructNameView.setText(stateBean.getmConstruc_Name());
        constructTellView.setText(stateBean.getmConstruc_Tell());
        needView.setText(stateBean.getmNeed_());
        adapter.setBitmaps(stateBean.getList1());
    }
}
