/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:  a marker or info
 * window picture: a drawable resource or a view.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	int resId;
	View view;

	public void recycle() {
		view = null;
		resId = 0;
	}
}
