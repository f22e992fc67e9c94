/*
 * Single-method callback that receives a SwipeMenu and adds its items.
 */
package swipe;

import cn.gallemex.mcs.android.swipemenulistview.SwipeMenu;

/**
 * Fills the swipe menu of a SwipeMenuListView row; called once for every row view made.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
