package com.tellevel.jdl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 悬浮球：可以在父布局里拖动的图片；没有拖动的点按算一次点击，交给onDragViewClickListener。
 */
public class TouchBall extends ImageView {

	private onDragViewClickListener dragViewClickListener;
	private float downX, downY, lastX, lastY;
	private boolean dragging;
	private int touchSlop;

	public TouchBall(Context context) {
		this(context, null);
	}

	public TouchBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDragViewClickListener(onDragViewClickListener dragViewClickListener) {
		this.dragViewClickListener = dragViewClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				moveBy(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 移动，但不出父布局的边界 */
	private void moveBy(float dx, float dy) {
		float tx = getTranslationX() + dx;
		float ty = getTranslationY() + dy;
		View parent = (View) getParent();
		if (parent != null) {
			tx = Math.max(-getLeft(), Math.min(tx, parent.getWidth() - getRight()));
			ty = Math.max(-getTop(), Math.min(ty, parent.getHeight() - getBottom()));
		}
		setTranslationX(tx);
		setTranslationY(ty);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (dragViewClickListener != null) {
			dragViewClickListener.onDragViewClick();
			return true;
		}
		return handled;
	}

	public interface onDragViewClickListener {
		void onDragViewClick();
	}
}
