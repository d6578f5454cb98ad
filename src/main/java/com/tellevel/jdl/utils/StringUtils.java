/*
 * Builds URL query strings from maps and turns a past Unix time in seconds into a short Chinese
 * relative-time label.
 */
package com.tellevel.jdl.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {
	public static String getStringByMap(Map<String, String> map) {
		// Copied into a HashMap, so pair order follows its hashing, not the caller's map. Null
		// keys and null or empty values are skipped; for example {a=1, b=, c=x y} gives a=1&c=x+y
		// in some order.
		Map<String, String> tokenMap = new HashMap<String, String>();
		tokenMap.putAll(map);
		StringBuilder sb = new StringBuilder();
		for (String key : tokenMap.keySet()) {
			if (key != null && !TextUtils.isEmpty(tokenMap.get(key))) {
				sb.append(key).append("=")
						.append(URLEncoder.encode(tokenMap.get(key)))
						.append("&");
			}
		}
		// Drops the trailing '&'; a map with no usable pairs returns an empty string.
		if (sb.length() > 0) {
			sb = sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Buckets use 30-day months and 360-day years; for example, 7,200 s ago gives 2 hours ago, and
	 * a future time falls through to the last branch as just now.
	 */
	public static String convertTimeToFormat(long timeStamp) {
		long curTime = System.currentTimeMillis() / 1000;
		long time = curTime - timeStamp;

		if (time < 60 && time >= 0) {
			return "刚刚";
		} else if (time >= 60 && time < 3600) {
			return time / 60 + "分钟前";
		} else if (time >= 3600 && time < 3600 * 24) {
			return time / 3600 + "小时前";
		} else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
			return time / 3600 / 24 + "天前";
		} else if (time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
			return time / 3600 / 24 / 30 + "个月前";
		} else if (time >= 3600 * 24 * 30 * 12) {
			return time / 3600 / 24 / 30 / 12 + "年前";
		} else {
			return "刚刚";
		}
	}

}
