/*
 * Wraps the given adapter so each row is a MenuRow, the adapter's view with a strip of menu
 * buttons behind its right edge, and steers the rows from dispatchTouchEvent. A down picks
 * touchRow, or only closes a menu that is open elsewhere. A mostly sideways move past the slop
 * turns into a swipe that sets touchRow's offset and cancels the list's own handling, and the up
 * snaps the row open or shut. openRow tracks the single open row, and item clicks go through
 * onMenuItemClick.
 */
package cn.gallemex.mcs.android.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import swipe.SwipeMenuCreator;

/**
 * 侧滑菜单列表：每行向左滑动后露出菜单创建器给出的菜单项，点击菜单项回调 OnMenuItemClickListener。
 * A row opens when it is dragged left past half of its menu width; any touch outside the open
 * menu, or a tap on one of its items, closes it again. Header and footer views never swipe.
 */
public class SwipeMenuListView extends ListView {

    private static final int ANIMATION_DURATION = 200;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    /**
     * Platform touch slop in px: the sideways distance a drag must pass to become a swipe.
     */
    private int touchSlop;
    /**
     * downX is moved to where a swipe starts, so the row does not jump by the slop distance.
     */
    private float downX;
    private float downY;
    /**
     * touchRow's offset at the down, so dragging an open row continues from menuWidth.
     */
    private int startOffset;
    /**
     * True from the move that claims a swipe until the matching up or cancel; while it is set,
     * moves go to touchRow instead of the list.
     */
    private boolean swiping;
    /** The rest of the gesture is eaten because it only closed an open menu */
    private boolean swallowing;
    private MenuRow touchRow;
    /**
     * At most one row is open: a down anywhere but its visible menu closes it before another swipe
     * can start.
     */
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Rows remember the creator that built their menu, so a new creator rebuilds each menu on the
     * next bind.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // rows made before the creator was set get their menu when they are bound again
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any open row belongs to the old adapter's views, so it is closed at once without
        // animation.
        closeOpenRow(false);
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenRow(boolean animate) {
        if (openRow != null) {
            openRow.close(animate);
            openRow = null;
        }
    }

    /**
     * pointToPosition counts from the list's first item; with first visible position 10, a hit at
     * 12 gives child 2.
     */
    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                swallowing = false;
                downX = x;
                downY = y;
                touchRow = rowAt(x, y);
                // Covers a down on another row, on empty space, or on the open row's content
                // rather than its menu.
                if (openRow != null && (openRow != touchRow || !openRow.isOverMenu(x))) {
                    // a touch outside the open menu only closes it
                    closeOpenRow(true);
                    // The tap that closed a menu must not also click or scroll, so the rest of the
                    // gesture is eaten.
                    swallowing = true;
                    return true;
                }
                startOffset = touchRow == null ? 0 : touchRow.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (swiping) {
                    // With menuWidth 300 and startOffset 0, a finger 120 px to the left gives x -
                    // downX = -120 and an offset of 120.
                    touchRow.setOffset(startOffset - (int) (x - downX));
                    return true;
                }
                float dx = x - downX;
                float dy = y - downY;
                // Needs a row with a non-empty menu and a move that is past the slop and more
                // sideways than vertical; otherwise super gets the event and the list scrolls.
                if (touchRow != null && touchRow.menuWidth > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    downX = x;
                    if (getParent() != null) {
                        // Keeps an enclosing scroller from taking the gesture back in the middle
                        // of the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // the list and the row drop the press they have started
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // Only an up can open: with menuWidth 300, offset 151 opens and 150 closes; a
                    // cancel always closes.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && touchRow.offset > touchRow.menuWidth / 2) {
                        touchRow.open(true);
                        openRow = touchRow;
                    } else {
                        touchRow.close(true);
                        // Clearing openRow keeps the next down from being treated as closing a
                        // menu.
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                break;
        }
        // Events not claimed above reach the list unchanged, so taps, long presses and vertical
        // scrolls work as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the row before the listener runs, so a listener that changes the data sees no row
     * open; position is the one last given to getView for this row.
     */
    private void onMenuItemClick(MenuRow row, int index) {
        row.close(true);
        if (openRow == row) {
            openRow = null;
        }
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A row: the adapter's view with the menu laid beside its right edge. The menu slides in as
     * the content slides out to the left by offset pixels.
     */
    private class MenuRow extends FrameLayout {

        /**
         * The adapter's view, kept at child index 0 so that the menu, added later, draws on top.
         */
        View content;
        LinearLayout menuView;
        SwipeMenu menu;
        SwipeMenuCreator creator;
        int menuWidth;
        /**
         * How far the content is slid left, in px; setOffset keeps it within 0..menuWidth.
         */
        int offset;
        int position;
        private ValueAnimator animator;

        MenuRow(Context context, View content) {
            super(context);
            setContent(content);
        }

        void setContent(View view) {
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only an explicit pixel height is kept: 120 stays 120, while MATCH_PARENT (-1) or
            // WRAP_CONTENT become WRAP_CONTENT.
            if (params != null && params.height >= 0) {
                height = params.height;
            }
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            content.setTranslationX(-offset);
        }

        void setMenu(SwipeMenu swipeMenu, SwipeMenuCreator creator) {
            this.creator = creator;
            this.menu = swipeMenu;
            if (menuView != null) {
                removeView(menuView);
            }
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // Items 180 and 120 px wide give menuWidth 300.
            menuWidth = 0;
            for (int i = 0; i < swipeMenu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = swipeMenu.items.get(i);
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.title);
                itemView.setTextColor(item.titleColor);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                if (item.background != null) {
                    itemView.setBackground(item.background);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.width,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView, new FrameLayout.LayoutParams(menuWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            setOffset(0);
        }

        boolean isOverMenu(float x) {
            // x is in list coordinates: with left 0, width 1080 and offset 300, the menu covers x
            // >= 780, and a closed row never counts.
            return offset > 0 && x >= getLeft() + getWidth() - offset;
        }

        void setOffset(int value) {
            // With menuWidth 300, a value of 350 becomes 300 and -40 becomes 0.
            offset = Math.max(0, Math.min(menuWidth, value));
            if (content != null) {
                content.setTranslationX(-offset);
            }
            if (menuView != null) {
                // The menu slides in from past the right edge: it is shifted by menuWidth at
                // offset 0 and by 0 when fully open.
                menuView.setTranslationX(menuWidth - offset);
                menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            }
        }

        void open(boolean animate) {
            moveTo(menuWidth, animate);
        }

        void close(boolean animate) {
            moveTo(0, animate);
        }

        private void moveTo(int target, boolean animate) {
            // A new target cancels the running animation, so two animators never fight over
            // offset.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (!animate || offset == target) {
                setOffset(target);
                return;
            }
            // Starts from the current offset, so a half-dragged row animates only the rest of the
            // way.
            animator = ValueAnimator.ofInt(offset, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Wraps each row view of the given adapter in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /**
         * The row's old content is passed as the wrapped adapter's convertView, so that adapter
         * recycles its own view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(adapter.getView(position, row.content, parent));
                // a layout pass binds the visible rows again: only a row moved to another
                // position loses its open menu
                if (row.position != position) {
                    // The moved row showed another item's open menu, so it shuts at once and
                    // openRow is released.
                    if (row == openRow) {
                        openRow = null;
                    }
                    row.close(false);
                }
            } else {
                row = new MenuRow(getContext(), adapter.getView(position, null, parent));
            }
            // A null creator gives an empty menu, so the row cannot swipe.
            if (row.menu == null || row.creator != menuCreator) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row.setMenu(menu, menuCreator);
            }
            row.position = position;
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Forwarded so that recycled MenuRows come back only for positions of the same wrapped
            // view type.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
