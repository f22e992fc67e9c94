/*
 * Replaces the duration of every scroll with DURATION milliseconds on a decelerating curve, so
 * page changes run at one fixed speed.
 */
package cn.gallemex.mcs.android.pager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画慢一些的 Scroller，BannerView 用反射把它放进 ViewPager。
 */
public class MyScroller extends Scroller {

    private static final int DURATION = 800;

    public MyScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is discarded, so even a short fling takes the full 800 ms.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
