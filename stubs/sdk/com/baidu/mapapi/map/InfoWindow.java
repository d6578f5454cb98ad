/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:  a picture shown
 * above a point, moved up by yOffset pixels.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final BitmapDescriptor bitmap;
	final LatLng position;
	final int yOffset;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
