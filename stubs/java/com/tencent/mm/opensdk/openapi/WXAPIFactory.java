// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves.
// There is no WeChat app to pay in, so:
// - sendReq accepts every request (returns true);
// - a pay request (PayReq) is kept as the pending pay, and, as WeChat would after paying, the
//   app's "<package>.wxapi.WXPayEntryActivity" is started;
// - handleIntent hands the handler the answer to the pending pay: type 5 (COMMAND_PAY_BY_WX) with
//   errCode -2 (cancelled, not paid). Only a test's own call to setNextPayResult(0) makes the next
//   answer "paid";
// - a mini program request is accepted and nothing else happens.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /** 支付命令类型 */
    private static final int COMMAND_PAY_BY_WX = 5;
    /** 用户取消 */
    private static final int ERR_USER_CANCEL = -2;

    private static PayReq pendingPay;
    private static PayReq lastPayReq;
    private static Integer nextPayResult;
    private static BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /**
     * Test hook: the errCode of the next pay answer (0 = paid). Without it every pay answer is -2.
     * It applies to one answer only.
     */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    /** Test hook: the last request of any kind sent (pay, mini program), or null. */
    public static synchronized BaseReq getLastReq() {
        return lastReq;
    }

    /** Test hook: the last pay request sent, or null. */
    public static synchronized PayReq getLastPayReq() {
        return lastPayReq;
    }

    private static synchronized void payRequested(PayReq req) {
        pendingPay = req;
        lastPayReq = req;
    }

    /** Takes the pending pay's answer, or null when no pay is waiting for one. */
    private static synchronized BaseResp takePayAnswer() {
        if (pendingPay == null) {
            return null;
        }
        pendingPay = null;
        int errCode = nextPayResult != null ? nextPayResult : ERR_USER_CANCEL;
        nextPayResult = null;
        PayAnswer answer = new PayAnswer();
        answer.errCode = errCode;
        return answer;
    }

    private static class PayAnswer extends BaseResp {
        @Override
        public int getType() {
            return COMMAND_PAY_BY_WX;
        }
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (WXAPIFactory.class) {
                lastReq = req;
            }
            if (req instanceof PayReq) {
                payRequested((PayReq) req);
                openPayEntry();
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            BaseResp answer = takePayAnswer();
            if (answer == null) {
                return false;
            }
            handler.onResp(answer);
            return true;
        }

        /** WeChat returns to the paying app through its wxapi.WXPayEntryActivity. */
        private void openPayEntry() {
            if (context == null) {
                return;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no entry screen: the answer stays pending until one handles an intent
            }
        }
    }
}
