/*
 * Adapts ViewPager's three-method listener to a one-method PageCallback. Scroll and scroll-state
 * events are dropped, and a selection is forwarded only once a callback is set.
 */
package cn.gallemex.mcs.android.myinterface;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that forwards only the selected page to its PageCallback.
 */
public class PagerChangedListener implements ViewPager.OnPageChangeListener {

    private PageCallback pageCallback;

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selections made before setPageCallback is called are lost, not queued.
        if (pageCallback != null) {
            pageCallback.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface PageCallback {
        void onPageSelected(int page);
    }
}
