package com.tellevel.jdl.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 分组标题悬停的ListView：当前分组的标题行滚出顶部后，仍画在列表顶部，
 * 下一个分组的标题上来时把它顶上去。哪种行是标题由适配器的isItemViewTypePinned决定。
 * 点按悬停的标题等于点那一行。
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedOffset;
	private boolean touchOnPinned;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			destroyPinned();
		}

		@Override
		public void onInvalidated() {
			destroyPinned();
		}
	};

	private final OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(scrollListener);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(dataSetObserver);
		}
		destroyPinned();
		super.setAdapter(adapter);
		if (adapter != null) {
			getAdapter().registerDataSetObserver(dataSetObserver);
		}
	}

	/** 列表位置position（含头部）是不是要悬停的标题行 */
	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		ListAdapter real = adapter;
		if (adapter instanceof WrapperListAdapter) {
			real = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		if (!(real instanceof PinnedSectionListAdapter)) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		return type != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
				&& type != AdapterView.ITEM_VIEW_TYPE_IGNORE
				&& ((PinnedSectionListAdapter) real).isItemViewTypePinned(type);
	}

	private void updatePinned(int first, int visibleCount) {
		if (visibleCount == 0 || getChildCount() == 0) {
			destroyPinned();
			return;
		}
		int section = first;
		while (section >= 0 && !isPinned(section)) {
			section--;
		}
		View firstChild = getChildAt(0);
		// 没有标题行，或者标题行本身正好在顶上，不用悬停
		if (section < 0 || (section == first && firstChild.getTop() >= getPaddingTop())) {
			destroyPinned();
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			createPinned(section);
		}
		// 下一个标题行上来时把悬停的顶上去
		pinnedOffset = 0;
		for (int i = first + 1; i < first + visibleCount; i++) {
			if (isPinned(i)) {
				View next = getChildAt(i - first);
				int limit = getPaddingTop() + pinnedView.getHeight();
				if (next != null && next.getTop() < limit) {
					pinnedOffset = next.getTop() - limit;
				}
				break;
			}
		}
		invalidate();
	}

	private void createPinned(int position) {
		View view = getAdapter().getView(position, null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int heightSpec;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		pinnedView = view;
		pinnedPosition = position;
	}

	private void destroyPinned() {
		pinnedView = null;
		pinnedPosition = -1;
		pinnedOffset = 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}

	private boolean isOnPinned(MotionEvent ev) {
		if (pinnedView == null) {
			return false;
		}
		float top = getPaddingTop() + pinnedOffset;
		return ev.getY() >= top && ev.getY() < top + pinnedView.getHeight()
				&& ev.getX() >= getPaddingLeft()
				&& ev.getX() < getPaddingLeft() + pinnedView.getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchOnPinned = isOnPinned(ev);
		}
		if (touchOnPinned) {
			// 悬停的标题接住整个手势，松手时若还在它上面就算点了那一行
			if (action == MotionEvent.ACTION_UP) {
				touchOnPinned = false;
				if (isOnPinned(ev)) {
					performItemClick(pinnedView, pinnedPosition,
							getAdapter().getItemId(pinnedPosition));
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				touchOnPinned = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
