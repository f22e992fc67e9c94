/*
 * Logs a fixed action name followed by the current time in milliseconds each time record is
 * called.
 */
package helper;

import cn.gallemex.mcs.android.utils.LogUtils;

/**
 * 记录用户的操作
 */
public class ActionHelper {
    private final String actionName;

    public ActionHelper(String actionName) {
        this.actionName = actionName;
    }

    public void record() {
        LogUtils.i("action", actionName + " " + System.currentTimeMillis());
    }
}
