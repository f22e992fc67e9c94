/*
 * Adds pull-to-refresh and pull-to-load-more to an ExpandableListView. onTouchEvent turns drags at
 * the top into header height and drags at the end into footer bottom margin, both damped by
 * OFFSET_RADIO. On release it may start a refresh or load, notify XListViewListener, and hand the
 * header or footer to a Scroller that computeScroll plays back. The list is its own scroll
 * listener, recording totalItemCount and forwarding events to the caller's listener. Callers must
 * call stopRefresh and stopLoadMore when their work ends.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	
	/**
	 * Values of scrollMode, telling computeScroll whether the running animation drives the header
	 * height or the footer margin.
	 */
	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	// 上拉超过该距离时加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拖动距离的阻尼系数
	private final static float OFFSET_RADIO = 1.8f;
	
	/**
	 * -1 means no touch position is recorded; onTouchEvent reseeds it from the first event it sees
	 * and clears it on release.
	 */
	private float lastY = -1;// save event y
	private Scroller scroller;// used for scroll back
	private OnScrollListener scrollListener;
	private XListViewListener refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private XListViewHeader header;
	private RelativeLayout headerContent;
	private TextView refreshTimeView;
	/**
	 * Height of the header content, measured after the first layout and 0 before it; dragging the
	 * header past this height arms a refresh.
	 */
	private int headerContentHeight;
	private XListViewFooter footer;
	private boolean pullRefreshing = false;
	private boolean loading;
	private boolean footerAdded = false;
	private int totalItemCount;
	private int scrollMode; //SCROLL_BACK_FOOTER or SCROLL_BACK_HEADER

	public MyExpandableListView(Context context) {
		super(context);
		initView(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// XListView需要OnScrollListener获取拉动状态
		super.setOnScrollListener(this);
		// 创建Header
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		refreshTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		// 创建footer
		footer = new XListViewFooter(context);
		
		// 记住Header的高度
		ViewTreeObserver observer = header.getViewTreeObserver();
		// Records the content height once the header has been laid out, then removes the listener
		// so later layouts do not change it.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				headerContentHeight = headerContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	/***
	 * 通知OnXScrollListener列表发生了滚动
	 */
	private void notifyScrollListener() {
		// Only listeners implementing OnXScrollListener get this extra callback.
		if (scrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) scrollListener;
			l.onListScrolled(this);
		}
	}
	
	/**
	 * 将footer滚动回原位
	 */
	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		// Animates the footer margin from its current value back to 0 over 400 ms; a margin of 0
		// or less needs no animation.
		if (bottomMargin > 0) {
			scrollMode = SCROLL_BACK_FOOTER;
			int finalY = 0;
			int duration = 400;
			scroller.startScroll(0, bottomMargin, 0, finalY-bottomMargin, duration);
			invalidate();
		}
	}

	/**
	 * 重置Header的高度
	 */
	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		if (height == 0) { // not visible.
			return;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (pullRefreshing && height <= headerContentHeight) { 
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// A refreshing header dragged taller than its content settles at the content height;
		// otherwise it collapses to 0. At height 300 and content height 120 while refreshing, the
		// scroll runs from 300 by -180.
		if (pullRefreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}
		scrollMode = SCROLL_BACK_HEADER;
		int finalY = finalHeight;
		int duration = 400;
		scroller.startScroll(0, height, 0, finalY-height, duration);
		invalidate();
	}
	
	/**
	 * 当Footer被拉到一定程度
	 * 就开始更新数据
	 */
	private void startLoadMore() {
		// Setting loading first blocks another start until stopLoadMore clears it.
		loading = true;
		footer.setState(2);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}
	
	/**
	 * 更新Footer的高度
	 * @param delta
	 */
	private void updateFooterHeight(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		footer.setBottomMargin(height);
		// The footer state follows the margin only while loading is enabled and idle; the release
		// check in onTouchEvent uses the same 50-pixel threshold.
		if (pullLoadEnabled && !loading) {
			if (height > PULL_LOAD_MORE_DELTA) { 
				//大于50的时候显示"松开加载更多"，否则负责显示"上拉加载更多"
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
	}

	/**
	 * 更新Header的高度
	 * @param delta
	 */
	private void updateHeaderHeight(float delta) {
		header.setVisiableHeight((int) delta
				+ header.getVisiableHeight());
		if (pullRefreshEnabled && !pullRefreshing) { // 未处于刷新状态，更新箭头
			if (header.getVisiableHeight() > headerContentHeight) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0); // scroll to top each time
	}
	
	/**
	 * 回弹动画过程中更新Header或Footer
	 */
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its current y into the header height or
		// footer margin chosen by scrollMode and schedules another frame.
		if (scroller.computeScrollOffset()) {
			// mScrollMode == 0.Header，== 1，Footer
			if (scrollMode == SCROLL_BACK_HEADER) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}
	
	/**
	 * 刷新加载完成
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(0);
		}
	}

	/**
	 * 下拉刷新完成，收起Header
	 */
	public void stopRefresh() {
		// pullRefreshing is cleared before resetHeaderHeight, so the header collapses to 0 instead
		// of staying at content height.
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// send to user's listener
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Seeds the position when the first event seen is not ACTION_DOWN, so the next move is not
		// measured from -1.
		if (lastY == -1) {
			lastY = event.getRawY();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getRawY() - lastY;
			lastY = event.getRawY();
			// At the top, a drag moves the header when it is already showing or the finger moves
			// down; dividing by 1.8 turns a 90-pixel drag into 50. At the end of the list the
			// footer is handled the same way with the sign reversed.
			if (getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {//如果在顶端并且header高度大于0 或者下拉
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);//1.8f
				// invoke OnScrollListener
				notifyScrollListener();
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, including ACTION_UP and ACTION_CANCEL, counts as release.
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				
				// Releasing with the header taller than its content starts a refresh, and the
				// header then settles at content height.
				if (pullRefreshEnabled && header.getVisiableHeight() > headerContentHeight) {//添加刷新状态
					pullRefreshing = true;
					header.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				
				// invoke load more.
				if (pullLoadEnabled
						&& footer.getBottomMargin() > PULL_LOAD_MORE_DELTA && !loading) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches the normal list handling as well, so the list keeps scrolling.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 设置Header的时间
	 * @param time
	 */
	public void setRefreshTime(String time) {
		refreshTimeView.setText(time);
	}

	/**
	 * 设置滚动监听，滚动事件会转发给它
	 * @param l
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The real scroll listener stays this list, set in initView; the caller's listener only
		// receives forwarded events.
		scrollListener = l;
	}

	/*
	 * 设置xlistviewlistener
	 */
	public void setXListViewListener(XListViewListener l) {
		refreshListener = l;
	}
	
	/**
	 * 设置加载更多数据的方式
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			// Enabling resets loading so a load can begin, and tapping the footer also starts one.
			loading = false;
			footer.show();
			footer.setState(0);
			footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Header刷新方式
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			// Hides only the header content; dragging still changes the header height, but no
			// refresh starts.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Scroll listener that is also told, through onListScrolled, about each header drag step and
     * each scroll-back animation frame.
     */
    public static interface OnXScrollListener extends OnScrollListener {
        void onListScrolled(View view);
    }
 
	/**
	 * 定义了两个接口方法
	 *
	 */
	public interface XListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}
}
