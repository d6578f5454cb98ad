/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:  makes the pictures
 * of markers and info windows.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		BitmapDescriptor descriptor = new BitmapDescriptor();
		descriptor.resId = resId;
		return descriptor;
	}

	public static BitmapDescriptor fromView(View view) {
		BitmapDescriptor descriptor = new BitmapDescriptor();
		descriptor.view = view;
		return descriptor;
	}
}
