/*
 * Converts dp to pixels using the display density from the given Resources, truncating toward
 * zero; for example, 10 dp at density 1.5 gives 15.
 */
package cn.gallemex.mcs.android.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class Utils {

    public static int dpToPx(int dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
