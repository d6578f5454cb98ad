/*
 * The badge is a TextView styled as white 12sp text on a red rounded background, with its padding,
 * minimum width and corner radius given in dp. setBadgeBackgroundColor recolors the background,
 * and increment changes the number it shows.
 */
package com.tellevel.jdl.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：一个小圆角的数字，盖在目标View的右上角。
 * 构造时把目标View放进一个FrameLayout（占目标原来的位置），角标放在同一个FrameLayout里；
 * 一开始隐藏，show()/hide()显示或隐藏。
 */
public class BadgeView extends TextView {

	private GradientDrawable badgeBg;

	public BadgeView(Context context, View target) {
		super(context);
		// Each size is multiplied by density. At density 2 this gives a corner radius of 16 px,
		// side padding of 10 px and a minimum width of 32 px.
		float density = getResources().getDisplayMetrics().density;
		badgeBg = new GradientDrawable();
		badgeBg.setCornerRadius(8 * density);
		badgeBg.setColor(Color.RED);
		setBackgroundDrawable(badgeBg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		int padH = (int) (5 * density);
		setPadding(padH, 0, padH, 0);
		setMinWidth((int) (16 * density));
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		// A target that is null or has no ViewGroup parent is left alone, and the badge is placed
		// nowhere.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The index and layout params are read before the target is removed, so the container
		// takes the target's exact slot and params in the parent.
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		// 目标在容器里铺满容器（容器按目标原来的尺寸摆放）
		int w = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
				? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
		int h = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
				? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
		container.addView(target, new FrameLayout.LayoutParams(w, h));
		// The badge is added after the target so it is drawn on top, pinned to the container's top
		// right.
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void setBadgeBackgroundColor(int color) {
		badgeBg.setColor(color);
		// invalidate redraws the view with the new background color.
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** 角标上的数字加上offset */
	public void increment(int offset) {
		int value = 0;
		try {
			// Empty or non-numeric text counts as 0. For example, blank text with offset 1 gives
			// "1", and "3" with offset -1 gives "2".
			value = Integer.parseInt(getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		setText(String.valueOf(value + offset));
	}
}
