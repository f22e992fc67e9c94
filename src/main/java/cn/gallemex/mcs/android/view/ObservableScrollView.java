/*
 * Ties a top bar's background opacity and the status bar icon style to the scroll offset, using
 * views passed to bindTopBar. Until bindTopBar is called, or while the bar has no background,
 * scrolling changes nothing.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部有大图（banner）的滚动页：往上滚时标题栏背景从透明渐变到不透明，
 * 滚过 banner 后状态栏图标改成深色。
 */
public class ObservableScrollView extends ScrollView {

    private View banner;
    private LinearLayout topBar;
    private View decorView;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTopBar(View banner, LinearLayout topBar, View decorView) {
        this.banner = banner;
        this.topBar = topBar;
        this.decorView = decorView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (banner == null || topBar == null || topBar.getBackground() == null) {
            return;
        }
        // The fade runs over the banner height minus the bar height. With a 600 px banner and a
        // 150 px bar the range is 450, so a 225 px scroll gives alpha 127. A range of 0 or less
        // makes the bar fully opaque at once.
        int range = banner.getHeight() - topBar.getHeight();
        // Math.max clamps negative overscroll offsets to 0.
        int alpha = range <= 0 || t >= range ? 255 : Math.max(0, t) * 255 / range;
        topBar.getBackground().setAlpha(alpha);
        if (decorView != null) {
            int flags = decorView.getSystemUiVisibility();
            // The light-status-bar flag is set only at full opacity and cleared otherwise; all
            // other visibility flags are left unchanged.
            decorView.setSystemUiVisibility(alpha == 255 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
