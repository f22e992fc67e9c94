/*
 * Routes the resident e-sign steps that follow creation of a signing flow. When the handler and
 * the applicant are the same person, it opens the H5 signing page; otherwise it shows a notice and
 * closes the apply flow. Later, a confirm dialog lets the user ask the server for the flow status
 * through SignFlowNet, which turns on the caller's loading indicator. The response, handed to
 * handleFlowStatusResult, hides the loading and either finishes the flow on the result page or
 * shows a not-signed dialog. The applyId string is both the log scene and the flow label, so only
 * "新装" and "过户" clear a signing cache and open ApplyResultActivity.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.bean.ESSignCreateResult;
import cn.gallemex.mcs.android.bean.ESSignFlowStatusResult;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;

import java.io.File;

import app.account.SignFlowNet;

/**
 * 电子签署：创建签署流程成功后的跳转、签署确认弹窗与签署状态查询结果的统一处理（新装 / 过户）。
 */
public final class ResidentESSignConfirmHelper {

    /**
     * Only static helpers; no instances are made.
     */
    private ResidentESSignConfirmHelper() {
    }

    /**
     * describeFlowStatus 的第三个参数，标识查询签署状态的请求。
     */
    public static final int ARG1_QUERY_FLOW_STATUS = 2;

    /**
     * 等待/加载态由调用方实现。
     */
    public interface LoadingControl {
        /**
         * Called with true just before the status request is sent, and with false first thing when
         * a status result is handled; the control may be null in both places.
         */
        void showLoading(boolean show);
    }

    /**
     * 经办人与申请人不一致时的代提交完成提示弹窗。
     * 仅在 flowInfos 数量大于 0 时展示；否则提示未获取到合同签署信息。
     */
    private static void showApplicantSignNoticeDialog(Activity activity, String logScene, int flowInfoCount,
            ESSignCreateResult result) {
        // A finishing activity gets no dialog, and the flow simply stops here.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A zero or negative count means there is no contract to sign: log the raw flow id (empty
        // when result is null) and show a toast instead of the dialog.
        if (flowInfoCount <= 0) {
            ApplyFlowLog.esignFail(logScene,
                    "flowInfos为空, rawFlowId=" + (result != null ? result.getFlowId() : ""));
            ToastUtils.showLongText(activity, "未获取到合同签署信息");
            return;
        }
        // One flow gets the single notice and two or more get the batch wording; for example, a
        // count of 3 picks tips_esign_applicant_sign_notice_batch.
        String tip = activity.getString(
                flowInfoCount > 1 ? R.string.tips_esign_applicant_sign_notice_batch
                        : R.string.tips_esign_applicant_sign_notice);
        ApplyFlowLog.step(logScene, "经办人与申请人不一致提示", "flowInfos=" + flowInfoCount);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(tip)
                .setPositiveButtonResId(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishApplySubmitted(activity, logScene);
                    }
                });
        // Not cancelable, so the only way out is OK, which always ends the apply flow through
        // finishApplySubmitted.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 创建签署流程成功后（Fragment）：经办人即申请人时打开 H5 签署页，否则提示申请人签署。
     */
    public static void handleCreateFlowSuccess(Fragment fragment, String applyId, JMStateBeen state,
            ESSignCreateResult result, int h5TitleResId) {
        // A null fragment, a detached fragment or a finishing activity means nothing is done.
        FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Both are needed: state decides the branch, and result supplies the URL or the flow
        // count.
        if (state == null || result == null) {
            return;
        }

        boolean isSamePersion = state.isSamePersion();
        if (isSamePersion) {
            // A null or empty h5SignUrl can't be opened, so the user only gets a toast and stays
            // on the page.
            boolean canOpen = !TextUtils.isEmpty(result.getH5SignUrl());
            if (canOpen) {
                ApplyFlowLog.openH5(applyId, result.getH5SignUrl());
                // Passes the fragment itself, not its activity, to the H5 helper.
                ResidentESSignHelper.openH5SignPage(
                        fragment,
                        result.getH5SignUrl(),
                        activity.getString(h5TitleResId));
            } else {
                ApplyFlowLog.esignFail(applyId, "h5SignUrl为空");
                ToastUtils.showLongText(activity, "未获取到签署链接");
            }
        } else {
            // The handler differs from the applicant; applyId goes on as the log scene and later
            // picks the flow label in finishApplySubmitted.
            showApplicantSignNoticeDialog(activity, applyId, ResidentESSignHelper.getFlowInfoCount(result), result);
        }
    }

    /**
     * 创建签署流程成功后（Activity）：经办人即申请人时打开 H5 签署页并等待返回，否则提示申请人签署。
     */
    public static void handleCreateFlowSuccess(Activity activity, String applyId, JMStateBeen state,
            ESSignCreateResult result, int h5TitleResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (state == null || result == null) {
            return;
        }

        boolean isSamePersion = state.isSamePersion();
        if (isSamePersion) {
            boolean canOpen = !TextUtils.isEmpty(result.getH5SignUrl());
            if (canOpen) {
                ApplyFlowLog.openH5(applyId, result.getH5SignUrl());
                // Unlike the Fragment variant, this launches for a result and passes REQ_H5_SIGN
                // through as the request code.
                ResidentESSignHelper.openH5SignPageForResult(
                        activity,
                        result.getH5SignUrl(),
                        activity.getString(h5TitleResId),
                        ResidentESSignHelper.REQ_H5_SIGN);
            } else {
                ApplyFlowLog.esignFail(applyId, "h5SignUrl为空");
                ToastUtils.showLongText(activity, "未获取到签署链接");
            }
        } else {
            showApplicantSignNoticeDialog(activity, applyId, ResidentESSignHelper.getFlowInfoCount(result), result);
        }
    }

    /**
     * 签署状态查询结果的统一入口（Fragment）。
     */
    public static void handleFlowStatusResult(Fragment fragment, String applyId, Object fm,
            LoadingControl loadingControl) {
        Activity activity = fragment != null ? fragment.getActivity() : null;
        if (activity != null && !activity.isFinishing()) {
            // Mirrors the Activity overload and always asks for RESULT_OK on success.
            handleFlowStatusResult(activity, applyId, fm, loadingControl, true);
        }
    }

    /**
     * 签署状态查询结果的统一入口。
     */
    public static void handleFlowStatusResult(Activity activity, String applyId, Object fm,
            LoadingControl loadingControl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        handleFlowStatusResult(activity, applyId, fm, loadingControl, true);
    }

    private static void handleFlowStatusResult(Activity activity, String applyId, Object fm,
                                               LoadingControl loadingControl, boolean setResultOk) {
        // Loading is hidden before parsing, so it is gone whichever branch follows.
        if (loadingControl != null) {
            loadingControl.showLoading(false);
        }

        // fm is the raw status response, and the parsed object is used without a null check. Only
        // isSigned decides the branch; the contract image is just logged.
        ESSignFlowStatusResult flowStatus = ResidentESSignHelper.parseFlowStatusResult(fm);
        if (flowStatus.isSigned()) {
            ApplyFlowLog.step(applyId, "签署状态已签署", "hasImage=" + !TextUtils.isEmpty(flowStatus.getContractImage()));
            finishApplySuccess(activity, applyId, setResultOk);
        } else {
            // Logs fm through its string form so the unparsed response can be inspected.
            ApplyFlowLog.step(applyId, "签署状态未完成", "raw=" + fm);
            // When signing is not complete the activity stays open, so the user can sign and
            // confirm again.
            showNotSignedDialog(activity);
        }
    }

    /**
     * 弹出电子签署确认弹窗（Fragment）。
     */
    public static void showSignConfirmDialog(Fragment fragment, String applyId, String company,
            String svrOrderCode, SignFlowNet signFlowNet, LoadingControl loadingControl) {
        Activity activity = fragment != null ? fragment.getActivity() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showSignConfirmDialog(activity, applyId, company, svrOrderCode, signFlowNet, loadingControl);
    }

    /**
     * 弹出电子签署确认弹窗（Activity）。
     */
    public static void showSignConfirmDialog(Activity activity, String applyId, String company,
            String svrOrderCode, SignFlowNet signFlowNet, LoadingControl loadingControl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showSignConfirmDialogInternal(activity, applyId, company, svrOrderCode, signFlowNet, loadingControl);
    }

    /**
     * 通知系统媒体库扫描已保存的文件，并提示保存结果。
     */
    public static void notifyImageSaved(Activity activity, String path) {
        // A null activity or an empty path returns without any toast.
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        String result;
        // A missing file is reported as a failure, and no scan is requested.
        if (!file.exists()) {
            result = "保存失败";
        } else {
            // Broadcasts a media scan for the file URI so the saved file shows up in the media
            // store.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            activity.sendBroadcast(scanIntent);
            result = "合同已保存至：" + path;
        }
        ToastUtils.showLongText(activity, result);
    }

    private static void showSignConfirmDialogInternal(Activity activity, String logScene, String company,
            String svrOrderCode, final SignFlowNet esSignNet, final LoadingControl loadingControl) {
        // company and svrOrderCode are logged as they are, even when null or empty; they are only
        // checked once the user confirms.
        ApplyFlowLog.step(logScene, "弹出电子签署确认",
                "company=" + company + ", svrOrderCode=" + svrOrderCode);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity)
                .setTitle("电子签署")
                .setMessage("请确认是否已完成电子合同签署")
                .setPositiveButton("签署完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs the status query only when the user says signing is done; 关闭 just
                        // dismisses the dialog and leaves the page as it is.
                        queryFlowStatus(activity, logScene, company, svrOrderCode, esSignNet, loadingControl);
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so back presses and outside taps can't dismiss it.
        builder.setCancelable(false);
        builder.create().show();
    }

    private static void queryFlowStatus(Activity activity, String applyId, String company, String svrOrderCode,
            SignFlowNet esSignNet, final LoadingControl loadingControl) {
        // Both identifiers are required for the query; without them a toast is shown and loading
        // is never turned on.
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(svrOrderCode)) {
            ToastUtils.showLongText(activity, "订单信息不完整，无法查询签署状态");
            return;
        }
        ApplyFlowLog.step(applyId, "查询签署状态", "company=" + company + ", svrOrderCode=" + svrOrderCode);
        if (loadingControl != null) {
            loadingControl.showLoading(true);
        }
        // Only sends the request, and the outcome is not read here. handleFlowStatusResult, given
        // the response, hides the loading turned on above.
        esSignNet.describeFlowStatus(company, svrOrderCode, ARG1_QUERY_FLOW_STATUS);
    }


    /**
     * 签署成功：清理新装/过户的签署缓存并跳转申请结果页。
     */
    private static void finishApplySuccess(Activity activity, String applyId, boolean setResultOk) {
        // The toast is shown before the label check, so even an unknown label gets it.
        ToastUtils.showLongText(activity, "签署成功");
        String title;
        String cacheLabel;
        // Example: applyId "过户" gives the title lab_account_chg and the cache label
        // applyChgAccount, while "新装" gives the new-install title and applyNewAccount.
        if ("新装".equals(applyId)) {
            title = activity.getString(R.string.apply_newinstall_submit_success);
            cacheLabel = "applyNewAccount";
        } else if ("过户".equals(applyId)) {
            title = activity.getString(R.string.lab_account_chg);
            cacheLabel = "applyChgAccount";
        } else {
            // For an unknown label there is no cache clear, no result page and no result code; the
            // activity just closes.
            activity.finish();
            return;
        }
        ApplySignCacheHelper.clear(activity, cacheLabel);
        ApplyFlowLog.step(applyId, "签署完成退出流程", "label=" + cacheLabel);

        // The result page gets a checked icon, the flow title, and the shared status, hint and
        // button strings as extras.
        Intent intent = new Intent(activity, ApplyResultActivity.class);
        intent.putExtra("id", R.drawable.icon_checked);
        intent.putExtra("title", title);
        intent.putExtra("result", activity.getString(R.string.state_apply_ck));
        intent.putExtra("hint", activity.getString(R.string.apply_ck_hint));
        intent.putExtra("btn", activity.getString(R.string.button_txt_return));
        activity.startActivity(intent);
        // The result code is set before finish, so a caller that started this activity for a
        // result receives RESULT_OK; both public entry points pass true.
        if (setResultOk) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    /**
     * A single close button on a non-cancelable dialog; it only informs and triggers nothing.
     */
    private static void showNotSignedDialog(Activity activity) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity)
                .setTitle("电子签署")
                .setMessage("电子合同未签署完，请继续签署")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Same branching and result page as finishApplySuccess, but without the success toast and with
     * RESULT_OK always set.
     */
    private static void finishApplySubmitted(Activity activity, String applyId) {
        String title;
        String cacheLabel;
        if ("新装".equals(applyId)) {
            title = activity.getString(R.string.apply_newinstall_submit_success);
            cacheLabel = "applyNewAccount";
        } else if ("过户".equals(applyId)) {
            title = activity.getString(R.string.lab_account_chg);
            cacheLabel = "applyChgAccount";
        } else {
            // For an unknown label the activity closes without clearing a cache or setting a
            // result.
            activity.finish();
            return;
        }
        ApplySignCacheHelper.clear(activity, cacheLabel);
        ApplyFlowLog.step(applyId, "经办人代提交完成", "label=" + cacheLabel);

        Intent intent = new Intent(activity, ApplyResultActivity.class);
        intent.putExtra("id", R.drawable.icon_checked);
        intent.putExtra("title", title);
        intent.putExtra("result", activity.getString(R.string.state_apply_ck));
        intent.putExtra("hint", activity.getString(R.string.apply_ck_hint));
        intent.putExtra("btn", activity.getString(R.string.button_txt_return));
        activity.startActivity(intent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


}
