/*
 * Sets a window's display-cutout mode; callers must check for API 28 first, because the field only
 * exists from that level.
 */
package cn.gallemex.mcs.android;

import android.annotation.TargetApi;
import android.view.WindowManager;

/**
 * 刘海屏显示模式（API 28 起）
 */
public class CutoutHelper {

    @TargetApi(28)
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
