/*
 * Builds a row of four equally weighted text tabs in its constructor. Taps and programmatic
 * selection both go through selectTab, which recolours the tabs and then asks the TabListener to
 * show the matching page. The listener is held in a field set by setOnTabSelectedListener; without
 * it, selection only changes colours. onTabSelected is declared in the interface, but nothing here
 * calls it.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页底部的四个标签：首页、服务、商城（小程序）、我的。点击或 selectTab 选中一个标签，
 * 再通过 TabListener.showTab(index) 通知主页切换页面。标签在代码里创建。
 */
public class MyTabWidget extends LinearLayout {

    private static final String[] TAB_NAMES = {"首页", "服务", "商城", "我的"};
    private static final int COLOR_SELECTED = Color.rgb(0x00, 0x98, 0x45);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private TextView[] tabs = new TextView[TAB_NAMES.length];
    private TabListener listener;

    public interface TabListener {
        /** 从其他页面跳到“服务”标签的某个分类 */
        void onTabSelected(int index, String tabName);

        /** 显示第 index 个标签的页面 */
        void showTab(int index);
    }

    /**
     * Only the two-argument constructor, the one layout inflation uses, is defined.
     */
    public MyTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A background set in the layout is kept; white is used only when there is none.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Converts 10 dp to pixels by the screen density; for example, 30 px at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each click listener captures its own tab index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TAB_NAMES[i]);
            tab.setTextSize(14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 gives each of the four tabs a quarter of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
    }

    public void setOnTabSelectedListener(TabListener listener) {
        this.listener = listener;
    }

    /**
     * 选中第 index 个标签并显示它的页面。
     */
    public void selectTab(int index) {
        // An index outside 0–3 deselects every tab but is still passed to showTab.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            tabs[i].setSelected(i == index);
        }
        // The listener is called even when the tab is already selected, so tapping it again shows
        // its page again.
        if (listener != null) {
            listener.showTab(index);
        }
    }
}
