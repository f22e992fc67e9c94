/*
 * Makes the status bar transparent on API 21+ and lays content out beneath it, offering
 * getStatusBarHeight() so subclasses can pad their top views.
 */
package cn.gallemex.mcs.android;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * 内容延伸到透明状态栏下的界面基类；子类用getStatusBarHeight留出状态栏的高度
 */
public class BaseTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform status_bar_height dimension in pixels; returns 0 when the resource id
        // is not found.
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }
}
