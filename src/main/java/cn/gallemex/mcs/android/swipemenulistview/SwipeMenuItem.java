/*
 * Settings for one menu button, read field by field when SwipeMenuListView builds a row's menu;
 * changing an item afterwards does not touch buttons already built.
 */
package cn.gallemex.mcs.android.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu.
 */
public class SwipeMenuItem {

    Context context;
    String title;
    Drawable background;
    /**
     * Width starts at 0, so an item without setWidth takes no space; if every item is 0 wide, the
     * row cannot be swiped.
     */
    int width;
    int titleColor = 0xFFFFFFFF;
    int titleSize = 16;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** 背景 */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** 宽度（像素） */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 文字颜色 */
    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /** 文字大小（sp） */
    public void setTitleSize(int size) {
        this.titleSize = size;
    }
}
