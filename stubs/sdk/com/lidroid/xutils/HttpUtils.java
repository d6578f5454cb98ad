/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HttpUtils.
 * The app only constructs it (StayReceiptFragment) and sends nothing through it.
 */
package com.lidroid.xutils;

public class HttpUtils {

	public HttpUtils() {
	}
}
