/*
 * Adds pull-to-refresh and load-more gestures to a GridView by watching raw touch events and its
 * own scroll state, and reports them to one OnRefreshListener. A downward drag that started at the
 * top and goes past about 60 dp calls onRefresh. An upward drag past the touch slop, or a fling
 * that settles, calls onLoadingMore when the last item is visible. isLoading blocks repeat
 * load-more calls until the caller invokes onLoadComplete.
 */
package com.tellevel.jdl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可加载更多的GridView：最后一行可见时向上拖动或滑动停下，调用onLoadingMore；
 * 在顶部向下拉过一段距离后松开，调用onRefresh。
 */
public class MyGridView extends GridView implements AbsListView.OnScrollListener {

	/** 下拉多少dp算一次刷新 */
	private static final int PULL_DP = 60;

	private OnRefreshListener refreshListener;
	private boolean isLoading;
	private boolean atTopOnDown;
	private int downY;
	private int touchSlop;
	private int pullDistance;
	private int lastScrollState = SCROLL_STATE_IDLE;

	public MyGridView(Context context) {
		this(context, null);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		isLoading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			// The top state is captured on ACTION_DOWN, so a drag that only reaches the top
			// partway through does not count as a pull.
			atTopOnDown = isAtTop();
			break;
		case MotionEvent.ACTION_UP:
			if (refreshListener != null) {
				// The two tests need opposite drag directions, so one release triggers at most one
				// of them.
				if (atTopOnDown && y - downY > pullDistance) {
					refreshListener.onRefresh();
				} else if (downY - y > touchSlop && isLastItemVisible()) {
					loadMore();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// With no child laid out, the grid counts as being at the top.
		return first == null || first.getTop() >= getPaddingTop();
	}

	private boolean isLastItemVisible() {
		int count = getCount();
		return count > 0 && getLastVisiblePosition() >= count - 1;
	}

	private void loadMore() {
		if (isLoading || refreshListener == null) {
			return;
		}
		isLoading = true;
		refreshListener.onLoadingMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastScrollState == SCROLL_STATE_FLING
				&& isLastItemVisible()) {
			loadMore();
		}
		lastScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadingMore();
	}
}
