// Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx), which no registry
// serves. There is no plug-in to pay in: startPay accepts the order (returns 0) and nothing is
// paid; the pay result is "cancel". The stand-in cannot call the caller's onActivityResult itself.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    private static String lastTn;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        synchronized (UPPayAssistEx.class) {
            lastTn = tn;
        }
        return 0;
    }

    /** Test hook: the order number (tn) of the last startPay call, or null. */
    public static synchronized String getLastTn() {
        return lastTn;
    }
}
