package com.tellevel.jdl.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 车型对比表里的一个格子：固定宽度，文字居中，与表头的ContentImageView同宽。
 */
public class ContentTextView extends TextView {

	/** 格子宽度（dp） */
	public static final int CELL_WIDTH_DP = 100;

	public ContentTextView(Context context) {
		this(context, null);
	}

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (CELL_WIDTH_DP * density + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
		// 格子之间留1px的缝，当作表格线
		params.rightMargin = 1;
		setLayoutParams(params);
		int padding = (int) (5 * density + 0.5f);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setTextColor(Color.parseColor("#333333"));
	}
}
