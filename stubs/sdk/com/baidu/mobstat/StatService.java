/*
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService). The served mtj-sdk lacks the
 * support-Fragment overloads the app calls, so the whole class is stood in for: it logs each page
 * shown and left, and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.i(TAG, "onResume " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.i(TAG, "onPause " + fragment.getClass().getSimpleName());
	}
}
