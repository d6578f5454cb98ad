/*
 * Keeps a static reference to the Application. At process start it also stores the push
 * registration id and the last known location in PreUtils.
 */
package com.tellevel.jdl;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.tellevel.jdl.utils.PreUtils;

public class MyApplication extends Application {
	private static MyApplication myApplication;

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getMyApplication() {
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
		// 极光推送的注册id，登录后上报（LoginActivity、MyFragment）
		PreUtils.saveJpush(JPushInterface.getRegistrationID(this));
		// 百度定位，城市选择的当前城市（CityActivity）
		PreUtils.saveBaiduLocation(new Gson().toJson(new LocationClient(this).getLastKnownLocation()));
	}
}
