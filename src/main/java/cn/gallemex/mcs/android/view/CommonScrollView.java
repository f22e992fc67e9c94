/*
 * ScrollView that gives up gestures that are mostly horizontal, so horizontally scrolling children
 * keep them while vertical drags still scroll this view.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CommonScrollView extends ScrollView {

	private float lastX;
	private float lastY;
	private float totalDeltaX;//x轴滑动的距离
	private float totalDeltaY;//y轴滑动的距离
	
	public CommonScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Each gesture starts with fresh totals, so earlier drags do not bias the decision.
            totalDeltaX = totalDeltaY = 0;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float offsetX = ev.getX() - lastX;
            float offsetY = ev.getY() - lastY;

            totalDeltaX += Math.abs(offsetX);
            totalDeltaY += Math.abs(offsetY);

            lastX = ev.getX();
            lastY = ev.getY();

            // 这里是否要拦截的判断

            if (totalDeltaX > totalDeltaY) {
                return false;
            }

            break;
        case MotionEvent.ACTION_UP:
            break;

    }
		return super.onInterceptTouchEvent(ev);
	}
}
