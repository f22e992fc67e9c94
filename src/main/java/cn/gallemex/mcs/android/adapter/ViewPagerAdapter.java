/*
 * Serves a replaceable list of page views to a ViewPager. A view is added to the container when
 * its page is created and removed when the page is destroyed, and each view serves as its own page
 * key.
 */
package cn.gallemex.mcs.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> pages;


    public ViewPagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    public void setPages(ArrayList<View> pages) {
        // After the list is swapped the pager counts the pages again; a null list gives zero
        // pages.
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the object that instantiateItem returned, which is the page view itself.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
