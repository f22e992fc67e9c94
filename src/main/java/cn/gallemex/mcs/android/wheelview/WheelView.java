/*
 * Draws a vertical picker whose rows are views taken from a WheelTextAdapter. The views are
 * measured and laid out here but never attached, and are painted straight onto this view's canvas
 * around a highlighted centre band. currentItem and scrollingOffset together fix the position:
 * drags, the fling animator and taps all go through scrollItems, which rolls whole item heights
 * from the offset into currentItem, and justify then snaps the leftover offset to zero. Item
 * height is cached from the current item's view and cleared when the adapter or the size changes.
 * Listeners get onScrollingStarted when a drag or a tap move begins.
 */
package cn.gallemex.mcs.android.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import wheel.OnWheelChangedListener;
import wheel.WheelTextAdapter;

/**
 * 竖向滚轮选择器：显示适配器中当前项及其上下的若干项，当前项居中。
 * Dragging moves the items; on release the wheel flings and then settles on the nearest item.
 * Every change of the current item is reported to the listeners through onChanged.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SELECTION_LINE_COLOR = 0xFFCCCCCC;
    private static final int SELECTION_BAND_COLOR = 0x20000000;

    private WheelTextAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /** Pixels the items are moved down from their rest position (negative: up) */
    private int scrollingOffset = 0;
    /**
     * Cached height of one row in pixels; 0 means it is not yet known, and getItemHeight measures
     * again.
     */
    private int itemHeight = 0;

    /** Parent for the adapter's item views; the views are drawn by this wheel */
    private LinearLayout itemsParent;
    /**
     * Views returned by the adapter, keyed by item index and handed back as convertView on the
     * next request for the same index; cleared only when the adapter changes.
     */
    private SparseArray<View> itemViews = new SparseArray<View>();

    /**
     * Each listener is held once, because addWheelListener skips null and duplicates.
     */
    private List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

    private Paint linePaint;
    private Paint bandPaint;

    private float lastTouchY;
    private boolean isDragging;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Y of ACTION_DOWN, used only to test the touch slop; lastTouchY instead follows each applied
     * move.
     */
    private float downY;
    /**
     * The running fling. Its update and end callbacks compare against this field, so setting it to
     * null first makes a cancelled animator's callbacks do nothing.
     */
    private ValueAnimator flingAnimator;
    /**
     * Animated value already passed to scrollItems during the current fling; reset to 0 when a
     * fling starts.
     */
    private int lastFlingValue;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(SELECTION_LINE_COLOR);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        bandPaint = new Paint();
        bandPaint.setColor(SELECTION_BAND_COLOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Drops the cached views and height because they belong to the old adapter, and clamps
     * currentItem to the new last index. With an empty adapter Math.max gives 0.
     */
    public void setViewAdapter(WheelTextAdapter viewAdapter) {
        this.adapter = viewAdapter;
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            changeCurrentItem(Math.max(0, count - 1));
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to item index at once. In a cyclic wheel any index is wrapped into the range;
     * otherwise an index outside the range is ignored.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                index = wrap(index, count);
            } else {
                return;
            }
        }
        // A running fling is stopped first, or its next update would move the wheel away from
        // index again.
        stopFling();
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addWheelListener(OnWheelChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up: wrap(-1, 5)
     * is -1 + 5 = 4, and wrap(7, 5) is 2.
     */
    private static int wrap(int index, int count) {
        index %= count;
        return index < 0 ? index + count : index;
    }

    /**
     * Reports only real changes. The listener list is copied before the loop, so a listener may
     * add listeners while it is being called.
     */
    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
            listener.onChanged(this);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * The item view of index, measured to width; null when the adapter has no view for it.
     */
    private View getItemView(int index, int width) {
        View convertView = itemViews.get(index);
        View view = adapter.getItem(index, convertView, itemsParent);
        if (view == null) {
            return null;
        }
        itemViews.put(index, view);
        if (view.getLayoutParams() == null) {
            // TextView.setText on a laid-out view reads its layout params
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A width of 0 or less means measure unconstrained, which onMeasure uses to find each
        // item's natural width.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the origin so that draw() can paint it after the canvas is translated to the
        // item's slot.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * Prefers the measured height of the current item's view and caches it. Otherwise it divides
     * the inner height by visibleItems without caching, so 250 px over 5 items gives 50. Before
     * any size is known it falls back to 40 dp.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            View view = getItemView(currentItem, getWidth() - getPaddingLeft() - getPaddingRight());
            if (view != null && view.getMeasuredHeight() > 0) {
                itemHeight = view.getMeasuredHeight();
                return itemHeight;
            }
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height > 0 && visibleItems > 0) {
            return Math.max(1, height / visibleItems);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest of at most the first 100 items, each measured unconstrained, plus
        // padding. Height fits visibleItems rows: 5 rows of 50 px with no padding ask for 250 px.
        // resolveSize then applies the parent's limits.
        int width = 0;
        int count = getItemsCount();
        for (int i = 0; i < count && i < 100; i++) {
            View view = getItemView(i, 0);
            if (view != null) {
                width = Math.max(width, view.getMeasuredWidth());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        width = Math.max(width, getSuggestedMinimumWidth());
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // item views are measured again to the new width
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getItemHeight();
        // centerTop is where the current item's slot starts so that the slot sits in the middle;
        // the band and the two lines mark that slot.
        int centerTop = (getHeight() - height) / 2;

        // 选中区域
        canvas.drawRect(0, centerTop, getWidth(), centerTop + height, bandPaint);

        // Rows drawn on each side of the centre: a 250 px view with 50 px rows gives 5 / 2 + 2 =
        // 4, so indices currentItem-4 to currentItem+4 are drawn, which covers the partly visible
        // rows while scrollingOffset shifts them.
        int half = (getHeight() / height) / 2 + 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A cyclic wheel repeats items past both ends; otherwise indices outside the adapter
            // leave empty rows.
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index, width);
            if (view == null) {
                continue;
            }
            // Each row is offset by its distance from the centre plus the current scrolling
            // offset, and a view shorter than the row is centred in it.
            int top = centerTop + i * height + scrollingOffset + (height - view.getMeasuredHeight()) / 2;
            if (top > getHeight() || top + view.getMeasuredHeight() < 0) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }

        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    /**
     * Moves the items by delta pixels (positive: down, towards earlier items) and makes the item
     * now nearest the centre line current.
     */
    private void scrollItems(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int height = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so whole item heights in the offset become steps
        // and the remainder keeps the same sign. With 50 px rows, offset 0 and currentItem 5, a
        // delta of 120 gives steps 2, target 3 and offset 20.
        int steps = scrollingOffset / height;
        int target = currentItem - steps;
        if (isCyclic) {
            target = wrap(target, count);
        } else {
            if (target < 0) {
                target = 0;
            } else if (target >= count) {
                target = count - 1;
            }
            // When the target is clamped, only the steps actually taken are removed from the
            // offset. From currentItem 1, a delta of 120 clamps the target to 0, steps becomes 1
            // and the offset is 70, which the check below then sets to 0.
            steps = currentItem - target;
        }
        scrollingOffset -= steps * height;
        if (!isCyclic) {
            // no room beyond the first and the last item
            if (target == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            } else if (target == count - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
        changeCurrentItem(target);
        invalidate();
    }

    /**
     * Settles on the item nearest the centre line.
     */
    private void justify() {
        int height = getItemHeight();
        // Rolls to the neighbour when more than half a row is off centre. With 50 px rows, an
        // offset of 30 scrolls by 20 more, which makes a full step to the previous item. An offset
        // of 20 or -20 just drops back to the current item.
        if (scrollingOffset > height / 2) {
            scrollItems(height - scrollingOffset);
        } else if (scrollingOffset < -height / 2) {
            scrollItems(-height - scrollingOffset);
        }
        scrollingOffset = 0;
        invalidate();
    }

    private void stopFling() {
        if (flingAnimator != null) {
            ValueAnimator animator = flingAnimator;
            flingAnimator = null;
            animator.cancel();
        }
    }

    private void fling(int velocityY) {
        // The Scroller only works out how far and how long a fling of this velocity would run. A
        // ValueAnimator then plays that distance with deceleration, and each update passes the
        // change since the last value to scrollItems. At least 100 ms is used, so a short fling
        // still animates.
        Scroller scroller = new Scroller(getContext());
        scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        int distance = scroller.getFinalY();
        int duration = Math.max(100, scroller.getDuration());
        lastFlingValue = 0;
        final ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates from an animator stopped by stopFling are ignored.
                if (flingAnimator != animation) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                scrollItems(value - lastFlingValue);
                lastFlingValue = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a fling that runs to its end snaps to an item. stopFling nulls the field
                // before cancel, so a cancelled fling does not justify.
                if (flingAnimator == animation) {
                    flingAnimator = null;
                    justify();
                }
            }
        });
        flingAnimator = animator;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or with no items ignores the whole gesture.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touching a running fling stops it and counts as a drag at once, so the release
                // justifies instead of being treated as a tap.
                if (flingAnimator != null) {
                    stopFling();
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                downY = event.getY();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    // lastTouchY restarts here so the slop distance itself does not move the
                    // items.
                    lastTouchY = event.getY();
                    notifyScrollingStarted();
                }
                if (isDragging) {
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        scrollItems(delta);
                        // Only the whole pixels applied are added, so the fractional rest carries
                        // into the next move.
                        lastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity is in pixels per second. A release faster than the platform minimum
                    // flings; a slower one snaps to the nearest item.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        justify();
                    }
                } else {
                    // a tap above or below the centre moves to the tapped item
                    int height = getItemHeight();
                    int centerTop = (getHeight() - height) / 2;
                    float y = event.getY();
                    // Rows are counted from the centre slot. With 50 px rows and centerTop 100, a
                    // tap at y 30 gives floor(-70 / 50) = -2 and moves two items back. A tap at y
                    // 170 gives 1 and moves one item forward. A tap inside the band gives 0.
                    int steps = (int) Math.floor((y - centerTop) / height);
                    if (steps != 0) {
                        notifyScrollingStarted();
                        scrollItems(-steps * height);
                        justify();
                    }
                    performClick();
                }
                isDragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    justify();
                }
                isDragging = false;
                recycleVelocityTracker();
                break;
        }
        // Consumes every event it receives once enabled and non-empty, so the rest of the gesture
        // arrives here.
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling so its animator no longer scrolls the view after it leaves the window.
        stopFling();
        super.onDetachedFromWindow();
    }
}
