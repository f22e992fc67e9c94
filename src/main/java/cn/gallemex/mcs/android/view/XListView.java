/*
 * Adds a pull-down header and a pull-up footer to a ListView. onTouchEvent turns finger movement,
 * damped by OFFSET_RADIO, into header height or footer bottom margin. On release it starts a
 * refresh or a load through XListViewListener when the pull passed its threshold, then hands the
 * shrink to a Scroller that computeScroll plays frame by frame. pullRefreshing and loading stay
 * true until the caller ends them with stopRefresh and stopLoadMore. The view listens to its own
 * scrolling to know the item count and forwards scroll events to the listener set through
 * setOnScrollListener.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

/**
 * 带下拉刷新头部和上拉加载尾部的 ListView，拖动逻辑与 MyExpandableListView 相同。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	// 上拉超过该距离时加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拖动距离的阻尼系数
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means there is no previous touch Y; the first event seen sets it, so that event's move
	 * delta is 0.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private XListViewListener refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private XListViewHeader header;
	private RelativeLayout headerContent;
	private TextView refreshTimeView;
	/**
	 * Height of the header content, read once after the first layout; pulling the header taller
	 * than this arms a refresh.
	 */
	private int headerContentHeight;
	private XListViewFooter footer;
	private boolean pullRefreshing = false;
	private boolean loading;
	private boolean footerAdded = false;
	private int totalItemCount;
	/**
	 * Selects whether computeScroll drives the header or the footer; it is set just before the
	 * Scroller starts.
	 */
	private int scrollMode;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		refreshTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		footer = new XListViewFooter(context);
		// 记住Header内容的高度
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				headerContentHeight = headerContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * 头部回到收起的初始状态。
	 */
	public void initHeader() {
		// Unlike stopRefresh, this collapses the header at once, without the 400 ms animation.
		pullRefreshing = false;
		header.setState(0);
		header.setVisiableHeight(0);
	}

	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, the header stays open at content height. A shorter header is left as
		// it is, and a taller one animates down to content height: with content 60 and height 100
		// it scrolls by -40 over 400 ms. In every other case the header animates to 0.
		if (pullRefreshing && height <= headerContentHeight) {
			return;
		}
		int finalHeight = 0;
		if (pullRefreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}
		scrollMode = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollMode = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		loading = true;
		footer.setState(2);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	private void updateFooterHeight(float delta) {
		// The footer ignores a result below 0, so the margin stays as it was. Above 50 px the hint
		// asks the user to release.
		int height = footer.getBottomMargin() + (int) delta;
		footer.setBottomMargin(height);
		if (pullLoadEnabled && !loading) {
			footer.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
		}
	}

	private void updateHeaderHeight(float delta) {
		// Header height follows the damped drag and is clamped at 0 by the header. State 1 asks
		// the user to release once the header is taller than its content. setSelection(0) keeps
		// the list pinned to the top while the header grows.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (pullRefreshEnabled && !pullRefreshing) {
			header.setState(header.getVisiableHeight() > headerContentHeight ? 1 : 0);
		}
		setSelection(0);
	}

	@Override
	public void computeScroll() {
		// Applies the Scroller's current value to the header or the footer and asks for another
		// frame until the scroll is done.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == SCROLL_BACK_HEADER) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			header.setState(0);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer rows, so the last visible position equals
		// it minus 1 when the last row of the list is showing.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
			// At the top, an open header or a downward drag resizes the header. At the bottom, an
			// open footer or an upward drag resizes the footer by the negated delta. A 90 px drag
			// changes either one by 50 px.
			if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag. A header pulled past its
			// content starts a refresh, a footer pulled past 50 px starts loading, and both then
			// spring back.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled && header.getVisiableHeight() > headerContentHeight) {
					pullRefreshing = true;
					header.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnabled && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA && !loading) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footer只添加一次，并且是最后一个footer
		if (!footerAdded) {
			// The footer is added before super.setAdapter so the list's wrapping adapter includes
			// it.
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setRefreshTime(String time) {
		refreshTimeView.setText(time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list's own scroll listener stays this view; the caller's listener receives every
		// event forwarded from onScroll and onScrollStateChanged.
		scrollListener = l;
	}

	public void setXListViewListener(XListViewListener l) {
		refreshListener = l;
	}

	/**
	 * Disabling hides the footer content and removes its click. Enabling clears any loading flag,
	 * so a tap on the footer or a long enough pull can load again.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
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

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// INVISIBLE rather than GONE keeps the content's height, which headerContentHeight relies
		// on. No refresh is started while pull-refresh is disabled.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 下拉刷新、上拉加载的回调。不需要的页面不必实现 onLoadMore/onNoData。
	 */
	public interface XListViewListener {
		void onRefresh();

		default void onLoadMore() {
		}

		default void onNoData() {
		}
	}

	/**
	 * 带标签页的列表用的回调，多了 onTabReset。
	 */
	public interface IXListViewListener extends XListViewListener {
		void onTabReset();
	}
}
