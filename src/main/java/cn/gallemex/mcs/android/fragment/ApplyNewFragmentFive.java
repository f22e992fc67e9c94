/*
 * Final step of a new-account application: the user picks either "no test" or one or both test
 * options, and the choice is written into the shared state and submitted through
 * NewAccountCommitter. Picking "no test" submits at once, while any test choice first needs dialog
 * confirmation. The result comes back on resultHandler. Success stores the server codes, saves a
 * snapshot and moves to index 7; failure shows a toast. The submitting flag and the loading dialog
 * are set in submit and cleared only in those handler branches. setState and setNavigator must be
 * called before the next button is pressed.
 */
package cn.gallemex.mcs.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.ApplySignCacheHelper;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.Map;

import app.callback.IndexListener;
import app.dialog.DialogFactory;
import app.apply.NewAccountCommitter;

/**
 * 新装-提交申请
 */
public class ApplyNewFragmentFive extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * Passed to the committer and later to releaseObject in onDestroy, so both refer to the same
     * key.
     */
    private final static String tag = "ApplyNewFragmentFive";

    private ApplicationController appController;
    private IndexListener navigator;
    private JMStateBeen jmState;
    private NewAccountCommitter commitTask;
    /**
     * Replaced by a new instance on every showLoading(true) and cleared to null once it has been
     * dismissed.
     */
    private LoadingDialog loadingDialog;
    /** 是否正在提交，防止重复点击 */ private boolean submitting;
    private CheckBox notTestforBox;
    private CheckBox testOneBox;
    private CheckBox testTwoBox;
    /**
     * Loaded lazily on the first check and reused for every box.
     */
    private Drawable checkDrawable;


    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_new_five, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        appController = ApplicationController.getInstance();
        // Created before the next button is wired, so onClick can always reach commitTask.
        commitTask = new NewAccountCommitter(resultHandler, tag);

        notTestforBox = (CheckBox) view.findViewById(R.id.radio_not_testfor);
        testOneBox = (CheckBox) view.findViewById(R.id.radio_test_one);
        testTwoBox = (CheckBox) view.findViewById(R.id.radio_test_two);

        view.findViewById(R.id.next_btn).setOnClickListener(this);

        notTestforBox.setOnCheckedChangeListener(this);
        testOneBox.setOnCheckedChangeListener(this);
        testTwoBox.setOnCheckedChangeListener(this);

        // Listeners are already attached, so this default check runs onCheckedChanged, which
        // clears both test boxes and shows the check icon.
        notTestforBox.setChecked(true);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 提交结果的回调函数
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 is success and what 1 is failure; a message with any other arg1 changes
                // nothing, so submitting stays true.
                case 0:
                    if (msg.arg1 == 0) {
                        /** 取消提交标志 */
                        submitting = false;
                        showLoading(false);
                        // msg.obj is a Map whose svrOrderCode, applyNo and userCode values are
                        // cast to String.
                        Map mSvrMap = (Map) msg.obj;
                        ApplyFlowLog.commitSuccess("新装", mSvrMap);
                        jmState.setmSvrOrderCode((String) mSvrMap.get("svrOrderCode"));
                        jmState.setmApplyNo((String) mSvrMap.get("applyNo"));
                        // Replaces the user code that submit set from the logged-in user.
                        jmState.setmUserCode((String) mSvrMap.get("userCode"));

                        // 保存快照
                        ApplySignCacheHelper.saveAfterCommit(appController, "applyNewAccount", jmState, mSvrMap);

                        ApplyFlowLog.step("新装", "进入预览页", "fragmentIndex=7");
                        navigator.onIndexSelected(7);
                    }
                    break;
                case 1:
                    if (msg.arg1 == 0) {
                        submitting = false;
                        showLoading(false);
                        // A null msg.obj is logged as a default text and shown as a generic
                        // failure toast.
                        ApplyFlowLog.commitFail("新装", msg.obj != null ? (String) msg.obj : "未知错误");
                        if (msg.obj != null){
                            ToastUtils.showLongText(appController, (String) msg.obj);
                        } else {
                            ToastUtils.showLongText(appController, "提交失败");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 显示或隐藏加载对话框
     *
     * @param show true,显示 false,隐藏
     */
    private void showLoading(boolean show) {
        // Each show builds a new dialog, so the submitting guard is what keeps only one request
        // and dialog active.
        if (show) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            // The null and isShowing checks let onDestroy call this again after the handler has
            // already hidden the dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases whatever the application controller holds under this fragment's tag, such as
        // the committer's work.
        appController.releaseObject(tag);
        showLoading(false);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking "no test" clears both test boxes, and checking either test clears "no test";
        // both tests may be checked together. Each forced uncheck calls back with false and
        // removes that box's icon.
        if(isChecked){
            switch (buttonView.getId()){
                case R.id.radio_not_testfor:
                    testOneBox.setChecked(false);
                    testTwoBox.setChecked(false);
                    break;
                case R.id.radio_test_two:
                case R.id.radio_test_one:
                    notTestforBox.setChecked(false);
                    break;
                default:
                    break;
            }
            if(checkDrawable == null){
                initCheckDrawable();
            }
            buttonView.setCompoundDrawables(null, null, checkDrawable, null);
        }else{
            buttonView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void initCheckDrawable(){
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to its minimum
        // size first.
        checkDrawable = getResources().getDrawable(R.drawable.ic_check);
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside AppUtil's interval are dropped before any state change.
        if (AppUtil.isFastDoubleClick()){
            return;
        }
        // The "no test" choice skips confirmation and submits directly.
        if(notTestforBox.isChecked()){
            jmState.setTestfor(false);
            jmState.setmTests(getString(R.string.txt_test_none));
            submit();
        }else {
            if(testOneBox.isChecked() || testTwoBox.isChecked()){
                // With both boxes checked the text is the two test names joined by a comma; with
                // one box it is that name alone.
                StringBuilder tests = new StringBuilder();
                if(testOneBox.isChecked()) tests.append(getString(R.string.txt_test_one));
                if(testTwoBox.isChecked()) {
                    if(tests.length() > 0){
                        tests.append(",");
                    }
                    tests.append(getString(R.string.txt_test_two));
                }
                jmState.setTestfor(true);
                jmState.setmTests(tests.toString());
                showConfirm(getString(R.string.confirm_tofactCheck1));
            }else {
                // Reached when the user has unchecked every box.
                ToastUtils.showLongText(appController, "请选择");
            }
        }
    }

    /**
     * 下一步的确认提示
     *
     * @param message 提示内容
     */
    private void showConfirm(String message) {
        // The cancel label is passed by itself and the confirm label in an array; only confirm
        // submits.
        DialogFactory.createAlertDialog(getActivity(), 0, null, message,
                getString(R.string.cancel), new String[]{getString(R.string.confirm)},
                new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String flag) {
                        submit();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private void submit() {
        // Blocks a second request until resultHandler clears the flag on success or failure.
        if (submitting) {
            ToastUtils.showLongText(appController, "正在提交....");
            return;
        } else {
            submitting = true;
        }
        showLoading(true);

        // The logged-in user's code is sent with the request; a success result then replaces it
        // with the server's value.
        jmState.setmUserCode(appController.user.getUsrCode());

        ApplyFlowLog.step("新装", "点击下一步", "testfor=" + jmState.isTestfor() + ", tests=" + jmState.getmTests() + ", gasCompany=" + jmState.getmGasCompany());
        ApplyFlowLog.step("新装", "发起gasAccountCommit", "接口=GASACCOUNT_COMMIT");
        // The committer reports back through resultHandler.
        commitTask.submit(jmState, 0);
    }

    /**
     * Must be set before the next button is pressed, since both onClick and the handler write to
     * this state.
     */
    public void setState(JMStateBeen state) {
        this.jmState = state;
    }

    /**
     * Used only on success to move to index 7.
     */
    public void setNavigator(IndexListener navigator) {
        this.navigator = navigator;
    }
}
