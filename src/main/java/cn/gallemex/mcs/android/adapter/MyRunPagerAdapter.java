/*
 * Serves a fixed array of prebuilt views as ViewPager pages. Each page's view is added to the
 * container when the pager asks for it and removed again when the page is destroyed, and each view
 * is its own page key, matched by identity.
 */
package cn.gallemex.mcs.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class MyRunPagerAdapter extends PagerAdapter {
    private View[] pageViews;

    public MyRunPagerAdapter(View[] views) {
        this.pageViews = views;
    }

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 places the page first among the container's children; a view that is already
        // attached to a parent cannot be added again.
        container.addView(pageViews[position], 0);
        return pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[position]);
    }
}
