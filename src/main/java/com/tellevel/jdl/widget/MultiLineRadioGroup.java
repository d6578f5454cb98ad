package com.tellevel.jdl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 可以多行排列的RadioGroup：RadioButton可以放在子布局（每行一个LinearLayout）里，
 * 整组仍然只能选中一个；clearCheck()同样清掉子布局里的选中。
 */
public class MultiLineRadioGroup extends RadioGroup {

	private boolean protectFromCheckedChange;

	private final CompoundButton.OnCheckedChangeListener nestedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked || protectFromCheckedChange) {
				return;
			}
			protectFromCheckedChange = true;
			// RadioGroup.check按id查找（包括子布局里的），会取消原来选中的那个
			check(buttonView.getId());
			protectFromCheckedChange = false;
		}
	};

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof ViewGroup) {
			bindNested((ViewGroup) child);
		}
	}

	/** 给子布局里的RadioButton加上互斥 */
	private void bindNested(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof RadioButton) {
				RadioButton button = (RadioButton) view;
				if (button.getId() == View.NO_ID) {
					button.setId(View.generateViewId());
				}
				button.setOnCheckedChangeListener(nestedListener);
				if (button.isChecked()) {
					nestedListener.onCheckedChanged(button, true);
				}
			} else if (view instanceof ViewGroup) {
				bindNested((ViewGroup) view);
			}
		}
	}
}
