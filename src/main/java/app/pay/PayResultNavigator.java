/*
 * Sends the user to a result screen after a payment and can also finish the calling activity.
 * Types 1 and 3 share PayResultActivity, with a result extra of 0 for success and 1 for failure.
 * On success every other type opens VoucherResultActivity. On failure only type 4 has a target,
 * VoucherCenterActivity; other types are just logged. Each navigation logs through LogUtils and
 * PayFlowLogger before calling startActivity.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.gallemex.mcs.android.activity.VoucherCenterActivity;
import cn.gallemex.mcs.android.activity.VoucherResultActivity;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.wxapi.PayResultActivity;

/**
 * 支付结果跳转工具类
 * 统一处理支付成功/失败后的页面跳转逻辑
 */
public final class PayResultNavigator {

    /**
     * 创建支付成功结果页意图
     *
     * @param from    来源上下文
     * @param payType 支付类型
     * @return 成功页意图
     */
    private static Intent createSuccessIntent(Context from, int payType) {
        Intent successIntent;
        // The payType extra tells types 1 and 3 apart. Any other value, including 4 or an unknown
        // number, falls to VoucherResultActivity with isSuccess true.
        if (payType == 1 || payType == 3) {
            successIntent = new Intent(from, PayResultActivity.class);
            successIntent.putExtra("payType", payType);
            successIntent.putExtra("result", 0);
        } else {
            successIntent = new Intent(from, VoucherResultActivity.class);
            successIntent.putExtra("isSuccess", true);
        }
        return successIntent;
    }

    /**
     * 创建支付失败提示页意图
     * 仅处理 payType 1/3/4 的失败场景
     */
    private static Intent createFailureIntent(Context from, int payType) {
        if (payType == 1 || payType == 3) {
            Intent failIntent = new Intent(from, PayResultActivity.class);
            failIntent.putExtra("payType", payType);
            failIntent.putExtra("result", 1);
            // If PayResultActivity is already in the task, CLEAR_TOP removes the activities above
            // it instead of stacking another copy on top.
            failIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return failIntent;
        }

        if (payType == 4) {
            Intent failIntent = new Intent(from, VoucherCenterActivity.class);
            // Adding SINGLE_TOP to CLEAR_TOP brings an existing VoucherCenterActivity forward and
            // delivers the intent to onNewIntent instead of recreating it.
            failIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return failIntent;
        }

        // Null marks an unsupported type. navigatePayFailure checks for it and stops before
        // starting anything.
        return null;
    }

    /**
     * 支付成功后跳转到结果页并结束当前页面
     *
     * @param activity 当前Activity
     * @param payType  支付类型
     */
    public static void navigatePaySuccessAndFinish(Activity activity, int payType) {
        navigatePaySuccess(activity, payType);
        // finish is called after startActivity, so the current page closes only once the result
        // page has been requested.
        activity.finish();
    }

    /**
     * 支付失败后跳转到结果页
     *
     * @param from    来源上下文
     * @param payType 支付类型
     * @param msg     错误提示文本，为空时不展示 Toast
     */
    public static void navigatePayFailure(Context from, int payType, String msg) {
        // The toast appears even when the type has no failure target and no screen opens.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showLongText(from, msg);
        }

        Intent intent = createFailureIntent(from, payType);
        if (intent == null) {
            LogUtils.e("PayResultNavigator", "navigatePayFailure unsupported bizType=" + payType);
            return;
        }

        // getComponent cannot be null here, because both failure intents name an explicit activity
        // class.
        LogUtils.i("PayResultNavigator", "navigatePayFailure bizType=" + payType + " target=" + intent.getComponent().getClassName());
        PayFlowLogger.logErrorMessage("S19_支付失败", "bizType=" + payType + " msg=" + msg);
        from.startActivity(intent);
    }

    /**
     * 支付失败后跳转到结果页并结束当前页面
     *
     * @param activity 当前Activity
     * @param payType  支付类型
     * @param msg      错误提示文本，为空时不展示 Toast
     */
    public static void navigatePayFailureAndFinish(Activity activity, int payType, String msg) {
        navigatePayFailure(activity, payType, msg);
        activity.finish();
    }

    /**
     * 支付成功后跳转到结果页
     *
     * @param from    来源上下文
     * @param payType 支付类型
     */
    public static void navigatePaySuccess(Context from, int payType) {
        // Success always has a target, so no null check is needed. CLEAR_TOP is added after
        // logging and applies to whichever result activity was chosen.
        Intent successIntent = createSuccessIntent(from, payType);
        LogUtils.i("PayResultNavigator", "navigatePaySuccess bizType=" + payType + " target=" + successIntent.getComponent().getClassName());
        PayFlowLogger.logInfoMessage("S18_跳转支付成功页", "bizType=" + payType + " target=" + successIntent.getComponent().getShortClassName());
        successIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(successIntent);
    }
}
