package com.tellevel.jdl.widget;

import android.content.Context;

/**
 * dp与像素的换算、屏幕宽度。
 */
public class DensityUtil {

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
