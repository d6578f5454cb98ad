/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both added as
 * non-selectable rows in init. Touch events drive a state machine of DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, whose header looks are set in changeHeaderViewByState.
 * Releasing in RELEASE_TO_REFRESH calls onRefresh and holds REFRESHING until onRefreshComplete.
 * Load-more fires on an upward drag or a settled fling while the last data row shows, and stays
 * locked until onLoadComplete. Scroll callbacks also tell an optional Listen when the header row
 * leaves or re-enters view.
 */
package com.tellevel.jdl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellevel.jdl.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带一个头部行（下拉刷新的头），所以列表的点击位置要减一；底部有一个“正在加载”的尾行。
 * 列表在顶部时向下拉过头部的高度，松开即刷新；最后一行可见时向上拖动或滑动停下，即加载更多。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动的距离与头部露出的距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextview;
	private int headContentHeight;

	private View footView;
	private View footContent;

	private int state = DONE;
	/** 本次手势是否从列表顶部开始记录下拉 */
	private boolean isRecored;
	private int startY;
	private int downY;
	private boolean isLoading;
	private int lastScrollState = SCROLL_STATE_IDLE;
	private int touchSlop;
	/** 上一次通知Listen时是否已滚过头部；null表示还没通知过 */
	private Boolean passedHeader;

	private OnRefreshListener refreshListener;
	private Listen listen;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.listview_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.listview_header_arrow);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.listview_header_progress);
		tipsTextview = (TextView) headView.findViewById(R.id.listview_header_text);
		// The header is measured without constraints before layout to get its natural height. A
		// negative top padding of that height then hides it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable row, so it takes adapter position 0 and shifts every data
		// row's position by one.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.listview_footer, this, false);
		footContent = footView.findViewById(R.id.listview_footer_content);
		// The footer row stays in the list. Only its inner content is hidden, and it is shown only
		// while a load-more runs.
		footContent.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		setOnScrollListener(this);
		changeHeaderViewByState();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setListen(Listen listen) {
		this.listen = listen;
		passedHeader = null;
	}

	/** 刷新结束：收起头部 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	/** 加载更多结束：收起尾部 */
	public void onLoadComplete() {
		isLoading = false;
		footContent.setVisibility(View.GONE);
	}

	/** 不经下拉直接显示“正在刷新”的头部，直到onRefreshComplete */
	public void onHitComPlete() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			isRecored = false;
			// Recording starts only when the first visible row is the header position and no
			// refresh is running.
			if (getFirstVisiblePosition() == 0 && state != REFRESHING) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that begins mid-list starts recording once it reaches the top, taking the
			// current y as its origin.
			if (!isRecored && getFirstVisiblePosition() == 0 && state != REFRESHING) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Finger travel is halved. With a 120 px header, a 200 px drag reveals 100 px
				// (padding -20) and gives PULL_TO_REFRESH; a drag of 240 px or more gives
				// RELEASE_TO_REFRESH.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					state = pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				state = REFRESHING;
				changeHeaderViewByState();
				refreshListener.onRefresh();
			} else if (state != REFRESHING && state != DONE) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecored = false;
			// Load-more is checked on every release, whatever the refresh outcome. Because downY
			// comes from ACTION_DOWN, it needs an upward swipe beyond the touch slop.
			if (downY - y > touchSlop && isLastRowVisible()) {
				loadMore();
			}
			break;
		// A cancelled gesture drops any partial pull but leaves a running refresh alone.
		case MotionEvent.ACTION_CANCEL:
			if (state != REFRESHING && state != DONE) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecored = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.arrow_down);
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.arrow_up);
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			// Zero padding pins the header fully open while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// DONE, and any other value, hides the header again with the negative padding.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.arrow_down);
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	/** 至少有一行数据，且最后一行数据已经露出 */
	private boolean isLastRowVisible() {
		// Counts leave out the header and footer rows. With one header, five data rows and one
		// footer, getCount is 7 and dataEnd is 6, so the last data row is position 5.
		int dataEnd = getCount() - getFooterViewsCount();
		return dataEnd > getHeaderViewsCount() && getLastVisiblePosition() >= dataEnd - 1;
	}

	private void loadMore() {
		if (isLoading || refreshListener == null) {
			return;
		}
		isLoading = true;
		footContent.setVisibility(View.VISIBLE);
		refreshListener.onLoadingMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 一次滑动（fling）停下时已到底部
		if (scrollState == SCROLL_STATE_IDLE && lastScrollState == SCROLL_STATE_FLING
				&& isLastRowVisible()) {
			loadMore();
		}
		lastScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (listen == null || visibleItemCount == 0) {
			return;
		}
		boolean passed = firstVisibleItem >= getHeaderViewsCount();
		// Only changes are reported. A null passedHeader forces the first report, and setListen
		// resets it so a new Listen learns the current side.
		if (passedHeader == null || passedHeader != passed) {
			passedHeader = passed;
			if (passed) {
				listen.lis();
			} else {
				listen.li();
			}
		}
	}

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 滑到底部，加载更多 */
		void onLoadingMore();
	}

	/** 列表滚过头部时调用lis()，回到头部时调用li() */
	public interface Listen {
		void lis();

		void li();
	}
}
