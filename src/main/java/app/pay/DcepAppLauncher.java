/*
 * Opens an external app through an ACTION_VIEW Intent built from a URL. Each stage is logged to
 * both LogUtils and PayFlowLogger under step S14. A null context or empty URL returns false
 * silently. When no activity handles the URL, or any other exception occurs, it returns false and
 * shows a long toast with a matching message.
 */
package app.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

/**
 * 数币 App 拉起器
 * 用于通过 URL 拉起数币 App 进行支付
 */
public class DcepAppLauncher {

    /**
     * 拉起数币 App
     *
     * @param context 上下文
     * @param wakeUrl 拉起用的 URL
     * @return true: 已触发拉起（不保证用户完成支付）；false: 拉起失败
     */
    public static boolean launchDcepApp(Context context, String wakeUrl) {
        LogUtils.i("DcepPayLauncher", "launchDcepApp url=" + wakeUrl);
        PayFlowLogger.logInfoMessage("S14_拉起数币App", "wakeUrl=" + wakeUrl);

        // Bad input is rejected before Uri.parse runs. No toast is possible here, since the
        // context may be null, so the caller only sees false.
        if (context == null || wakeUrl == null || wakeUrl.length() == 0) {
            LogUtils.e("DcepPayLauncher", "launchDcepApp invalid params");
            PayFlowLogger.logErrorMessage("S14_拉起数币App", "invalid params");
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wakeUrl));
            // Starting an activity from a non-Activity context, such as the application context,
            // without NEW_TASK can throw. The flag lets any Context be passed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            LogUtils.i("DcepPayLauncher", "launchDcepApp startActivity ok");
            PayFlowLogger.logInfoMessage("S14_拉起数币App", "startActivity ok");
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.e("DcepPayLauncher", "launchDcepApp ActivityNotFoundException " + e.getMessage());
            PayFlowLogger.logErrorMessage("S14_拉起数币App", "ActivityNotFoundException " + e.getMessage());
            ToastUtils.showLongText(context, context.getString(R.string.dcep_open_app_failed));
            return false;
        } catch (Exception e) {
            LogUtils.e("DcepPayLauncher", "launchDcepApp error " + e.getMessage());
            PayFlowLogger.logErrorMessage("S14_拉起数币App", "error " + e.getMessage());
            ToastUtils.showLongText(context, context.getString(R.string.dcep_scheme_error));
            return false;
        }
    }
}
