package com.tellevel.jdl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * RangeSeekBar上的一个滑块：横向拖动，中心点限制在setLimit给的范围内，
 * 每次移动都通过OnThumbListener报告新的中心点。
 */
public class ThumbView extends ImageView {

	private RangeSeekBar mRangeSeekBar;
	private OnThumbListener mOnThumbListener;
	private int mCenterX;
	private int mLeftLimit;
	private int mRightLimit = Integer.MAX_VALUE;
	private boolean mMoving;

	public ThumbView(Context context) {
		this(context, null);
	}

	public ThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRangeSeekBar(RangeSeekBar rangeSeekBar) {
		mRangeSeekBar = rangeSeekBar;
	}

	public void setOnThumbListener(OnThumbListener listener) {
		mOnThumbListener = listener;
	}

	/** 中心点可以移动的范围（父布局坐标） */
	public void setLimit(int left, int right) {
		mLeftLimit = left;
		mRightLimit = right;
	}

	public int getCenterX() {
		return mCenterX;
	}

	/** 把滑块摆到中心点centerX处 */
	public void setCenterX(int centerX) {
		mCenterX = centerX;
		int half = getMeasuredWidth() / 2;
		layout(centerX - half, getTop(), centerX - half + getMeasuredWidth(), getBottom());
	}

	public boolean isMoving() {
		return mMoving;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMoving = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			refreshBar();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 手指在父布局里的横坐标
			int x = getLeft() + (int) event.getX();
			x = Math.max(mLeftLimit, Math.min(x, mRightLimit));
			if (x != mCenterX) {
				setCenterX(x);
				if (mOnThumbListener != null) {
					mOnThumbListener.onThumbChange(x);
				}
			}
			refreshBar();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoving = false;
			refreshBar();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void refreshBar() {
		if (mRangeSeekBar != null) {
			mRangeSeekBar.invalidate();
		}
	}

	public interface OnThumbListener {
		void onThumbChange(int position);
	}
}
