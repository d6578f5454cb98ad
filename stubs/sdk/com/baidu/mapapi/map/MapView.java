/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:  the map view, usable
 * in a layout. It has no tiles: a plain map-coloured area that shows the markers and the info
 * window the map is given at its centre, the point the map is centred on (where the app puts them).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(0xFFE8E4DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		Log.i("MapView", "onResume");
	}

	public void onPause() {
		Log.i("MapView", "onPause");
	}

	public void onDestroy() {
		Log.i("MapView", "onDestroy");
		removeAllViews();
	}
}
