/*
 * Stand-in for Baidu mobile statistics SDK (com.baidu.mtjstatsdk.StatSDKService), which no registry
 * serves: logs each page start and end and each event it is given, and sends nothing.
 */
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

public class StatSDKService {
	private static final String TAG = "StatSDKService";

	public static void onPageStart(Context context, String pageName, String appKey) {
		Log.i(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName, String appKey) {
		Log.i(TAG, "onPageEnd " + pageName);
	}

	public static void onEvent(Context context, String eventId, String label, int acc, String appKey) {
		Log.i(TAG, "onEvent " + eventId + " " + label + " x" + acc);
	}
}
