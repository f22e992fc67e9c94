/*
 * Lets a TextView carry clickable spans without a tap on a link also firing the view's own click
 * listener. LinkTouchMovementMethod, which must be installed as the view's movement method, finds
 * the span under each down or up event, stores whether one was hit in the view's linkHit flag and
 * runs the span on release. performClick then reads and clears that flag to swallow the click that
 * follows. The flag is only updated when the widget is a MyTextViewSpan.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含可点击文字的 TextView：点到链接时只执行链接，点到其他地方才执行控件自己的点击事件。
 */
public class MyTextViewSpan extends TextView {

    private boolean linkHit;

    public MyTextViewSpan(Context context) {
        super(context);
    }

    public MyTextViewSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        if (linkHit) {
            // Clearing the flag ensures that the next tap outside a link is not swallowed.
            linkHit = false;
            return true;
        }
        return super.performClick();
    }

    /**
     * 处理链接点击的 MovementMethod，单例。
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {

        private static LinkTouchMovementMethod instance;

        /**
         * Created lazily on first use; it keeps no per-view state, so one instance serves every
         * view.
         */
        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Removes padding and adds scroll offsets to turn touch coordinates into
                // text-layout coordinates for the line and offset lookups.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                // getOffsetForHorizontal snaps to the nearest character, so a touch in the blank
                // space past a line's end would still map to its last character. Comparing x with
                // getLineRight rejects those touches.
                boolean hit = links.length > 0 && x <= layout.getLineRight(line);
                // Updated on both down and up, so the flag reflects the latest touch when
                // performClick runs after the up event.
                if (widget instanceof MyTextViewSpan) {
                    ((MyTextViewSpan) widget).linkHit = hit;
                }
                // Only an up event on a link runs it, and returning true consumes the event; when
                // spans overlap, the first one is used. Down events go on to LinkMovementMethod.
                if (hit && action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                    return true;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
