/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:  the map of a MapView.
 * Logs what it is asked, and shows markers and the info window in its view (see MapView).
 */
package com.baidu.mapapi.map;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaiduMap {
	private static final String TAG = "BaiduMap";
	private final MapView mapView;
	private View infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		Log.i(TAG, "setMapStatus " + update.status);
	}

	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions) {
			MarkerOptions marker = (MarkerOptions) options;
			Log.i(TAG, "marker at " + marker.position);
			ImageView image = new ImageView(mapView.getContext());
			if (marker.icon != null) {
				image.setImageResource(marker.icon.resId);
			}
			mapView.addView(image, centred());
		}
	}

	public void showInfoWindow(InfoWindow window) {
		Log.i(TAG, "info window at " + window.position);
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		infoWindow = window.bitmap.view;
		if (infoWindow != null) {
			infoWindow.setTranslationY(window.yOffset);
			mapView.addView(infoWindow, centred());
		}
	}

	private static FrameLayout.LayoutParams centred() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}
}
