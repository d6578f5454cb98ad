/*
 * Shows one place on a Baidu map. The caller passes latitude, longitude, name, address text and
 * image URL as intent string extras, and onCreate turns them into a centred marker with an info
 * window above it. onCreate also registers a BaiDuMapSDKReceiver for two SDK broadcast actions,
 * and onDestroy unregisters it. The resume, pause and destroy overrides forward each lifecycle
 * step to the MapView and to MobclickAgent, so the map view and the analytics follow the
 * activity's state.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.recivers.BaiDuMapSDKReceiver;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class LocationActivity extends Activity {
	/**
	 * The marker icon is created when the activity instance is built and recycled in onDestroy, so
	 * it must not be used after that.
	 */
	private BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	private BaiduMap baiduMap;
	private MapView mapView;
	private TextView blBack;
	private BaiDuMapSDKReceiver mReceiver;
	private String lng;
	private String lat;
	private String name;
	private String place;
	private String img;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_location_activity);
		mapView = (MapView) findViewById(R.id.mapView);
		lng = getIntent().getStringExtra("lng");
		lat = getIntent().getStringExtra("lat");
		name = getIntent().getStringExtra("name");
		place = getIntent().getStringExtra("place");
		img = getIntent().getStringExtra("img");
		IntentFilter iFilter = new IntentFilter();
		// The receiver gets only broadcasts whose action exactly equals one of these two strings.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new BaiDuMapSDKReceiver();
		registerReceiver(mReceiver, iFilter);
		// initOverlay must run after the extras are read, because it parses lat and lng and
		// displays name, place and img.
		initView();
		initOverlay();
	}

	private void initView() {
		blBack = (TextView) findViewById(R.id.business_location_back);
		blBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/***
	 * 
	 * 初始化自定义图标
	 */
	public void initOverlay() {
		baiduMap = mapView.getMap();
		// LatLng takes latitude first; Double.parseDouble turns "39.9" into 39.9, but it throws
		// NullPointerException for a missing extra and NumberFormatException for text such as
		// "abc".
		LatLng llB = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lng));
		OverlayOptions ooB = new MarkerOptions().position(llB).zIndex(0)
				.icon(bdB);
		// Centres the camera on the same point as the marker, so the place opens in the middle of
		// the screen.
		MapStatus status = new MapStatus.Builder().target(llB).zoom(14.5f)
				.overlook(0).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
		// 改变地图状态
		baiduMap.setMapStatus(u);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(ooB);

		View view = LayoutInflater.from(this).inflate(
				R.layout.map_position_show, null);
		TextView nameT = (TextView) view.findViewById(R.id.name);
		TextView positionT = (TextView) view.findViewById(R.id.position);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// skipMemoryCache(true) makes Glide load the image without reading or writing its
		// in-memory cache.
		Glide.with(this).load(img).skipMemoryCache(true).into(icon);
		nameT.setText(name);
		positionT.setText(place);
		// fromView turns the inflated layout into a bitmap, which is anchored at the marker's
		// position llB.
		InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory
				.fromView(view), llB, -47, null);
		baiduMap.showInfoWindow(infoWindow);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The icon is recycled only after the map view has been destroyed, so the map no longer
		// draws it.
		bdB.recycle();
		// 取消监听 SDK 广播
		unregisterReceiver(mReceiver);
	}

}
