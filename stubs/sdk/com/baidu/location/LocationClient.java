/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the location
 * client. This machine has no positioning: its location is Beijing (city centre), the city the app
 * itself starts from (DealerActivity).
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public BDLocation getLastKnownLocation() {
		BDLocation location = new BDLocation();
		location.latitude = 39.915;
		location.longitude = 116.404;
		location.city = "北京市";
		return location;
	}
}
