/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a located
 * point and its city. The app stores it as Gson JSON and reads the city back.
 */
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String city;

	public String getCity() {
		return city;
	}
}
