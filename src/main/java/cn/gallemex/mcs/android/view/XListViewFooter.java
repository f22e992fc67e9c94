/*
 * Builds the load-more footer in code: a centred row holding a hint text and a hidden progress
 * spinner. XListView makes the footer taller during a pull-up by setting this row's bottom margin,
 * and reads the margin back to decide when to load.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的尾部。上拉的距离记在内容的 bottomMargin 里。
 * 状态：0 查看更多，1 松开载入更多，2 正在加载。
 */
public class XListViewFooter extends LinearLayout {

    private LinearLayout content;
    private TextView hintView;
    private ProgressBar progressBar;

    public XListViewFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);

        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        content.setPadding(pad, pad, pad, pad);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        content.addView(progressBar, new LayoutParams((int) (24 * density), (int) (24 * density)));

        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setTextSize(14);
        hintView.setText("查看更多");
        content.addView(hintView);
    }

    /**
     * Any state other than 1 or 2 shows the default hint. In state 2 only the progress bar is
     * shown.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                hintView.setText("松开载入更多");
                hintView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
            case 2:
                hintView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            default:
                hintView.setText("查看更多");
                hintView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so the last non-negative margin stays.
        if (height < 0) {
            return;
        }
        // The margin below the content makes the footer taller, which is how a pull-up is shown.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    /**
     * Height 0 and GONE together take the footer content out of the list; show restores the
     * wrap-content height and visibility.
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        content.setLayoutParams(lp);
        content.setVisibility(GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
        content.setVisibility(VISIBLE);
    }
}
