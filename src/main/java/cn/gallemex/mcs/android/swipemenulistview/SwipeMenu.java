/*
 * Ordered list of items for one row's menu; SwipeMenuListView reads items directly through package
 * access when it builds that row's buttons.
 */
package cn.gallemex.mcs.android.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one SwipeMenuListView row, in the order they are shown from left to right.
 */
public class SwipeMenu {

    Context context;
    List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
