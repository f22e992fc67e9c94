/*
 * Builds the pull-down header in code: an outer container whose height XListView sets while
 * dragging, holding a fixed 60 dp content row with the hint, a time line and a progress spinner.
 * Because the container aligns its child to the bottom, a container shorter than 60 dp shows only
 * the lower part of the content.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

/**
 * 下拉刷新的头部。可见高度由外层容器的高度决定，内容 (xlistview_header_content) 贴在底部。
 * 状态：0 下拉刷新，1 松开刷新，2 正在刷新。
 */
public class XListViewHeader extends LinearLayout {

    private LinearLayout container;
    private TextView hintView;
    private ProgressBar progressBar;

    public XListViewHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);

        container = new LinearLayout(context);
        container.setGravity(Gravity.BOTTOM);
        // Starts at height 0, so the header takes no space until it is pulled.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.xlistview_header_content);
        // Fixed at 60 dp; XListView reads this height as the pull distance that arms a refresh.
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(texts, lp);

        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setTextSize(14);
        hintView.setText("下拉刷新");
        texts.addView(hintView);

        TextView timeView = new TextView(context);
        timeView.setId(R.id.xlistview_header_time);
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(12);
        texts.addView(timeView);

        progressBar = new ProgressBar(context);
        // INVISIBLE keeps the spinner's place, so the text does not shift when the spinner
        // appears.
        progressBar.setVisibility(INVISIBLE);
        lp = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = (int) (40 * density);
        content.addView(progressBar, lp);
    }

    /**
     * States other than 1 and 2 fall back to the pull-down hint.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                hintView.setText("松开刷新数据");
                progressBar.setVisibility(INVISIBLE);
                break;
            case 2:
                hintView.setText("正在加载...");
                progressBar.setVisibility(VISIBLE);
                break;
            default:
                hintView.setText("下拉刷新");
                progressBar.setVisibility(INVISIBLE);
                break;
        }
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights from upward drags or from the Scroller are stored as 0.
        lp.height = height < 0 ? 0 : height;
        container.setLayoutParams(lp);
    }

    /**
     * Returns the height stored in the layout params rather than a measured height, so it is
     * current even before the next layout pass.
     */
    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }
}
