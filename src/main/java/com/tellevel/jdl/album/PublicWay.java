/*
 * Shared static state: a list of activities, and the selection cap, default 20.
 */
package com.tellevel.jdl.album;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**图片选择器——图片可选择最大张数**/
	public static int	num = 20;
}
