/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: ViewUtils.inject.
 * Sets every field of the holder's own class (declared fields, as xUtils 2 does) that carries
 * @ViewInject(id) to the view with that id, found in the activity or under the given root view.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object holder, View root) {
		for (Field field : holder.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = root.findViewById(viewInject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(holder, view);
			} catch (Exception e) {
				Log.e("ViewUtils", "inject " + field.getName(), e);
			}
		}
	}
}
