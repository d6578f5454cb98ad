package com.tellevel.jdl.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class Utils {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp转像素，四舍五入
	 */
	public static int convertDpToPixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
