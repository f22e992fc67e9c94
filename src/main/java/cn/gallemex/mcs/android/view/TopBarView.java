/*
 * Extends the title bar with two hidden image icons, ivCar and ivMenu, created after the parent
 * constructor has built rightButton, and exposes the parent's right text view under the name
 * rightText.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

/**
 * 商城等页面的标题栏：在 TitleBarView 的基础上，右边多了购物车 ivCar 和菜单 ivMenu 两个图标（默认隐藏）。
 * rightText 就是右边文字 rightView。
 */
public class TopBarView extends TitleBarView {

    public ImageView ivCar, ivMenu;
    public TextView rightText;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightText = rightView;
        ivCar = addRightIcon(context, R.id.iv_car);
        ivMenu = addRightIcon(context, R.id.iv_menu);
    }

    private ImageView addRightIcon(Context context, int id) {
        ImageView icon = new ImageView(context);
        icon.setId(id);
        int pad = rightButton.getPaddingLeft();
        icon.setPadding(pad, pad, pad, pad);
        icon.setVisibility(GONE);
        // Each icon copies rightButton's padding and a copy of its layout params, so it takes the
        // same right-aligned 48 dp slot.
        addView(icon, new LayoutParams((LayoutParams) rightButton.getLayoutParams()));
        return icon;
    }
}
