/*
 * Shows a short centered toast whose view is the popup_char layout, inflated fresh for each
 * message.
 */
package com.tellevel.jdl.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.jdl.MyApplication;
import com.tellevel.jdl.R;

/*
 * 气泡管理
 */
public class Toasts {
	/**
	 * Overwritten on each call; an earlier toast is not cancelled, so rapid messages queue one
	 * after another.
	 */
	private static Toast toast = null;

	public static void showText(CharSequence msg) {
		// The layout's root view must be a TextView for this cast to succeed.
		TextView tv = (TextView) View.inflate(MyApplication.getMyApplication()
				.getApplicationContext(), R.layout.popup_char, null);
		tv.setText(msg);

		toast = Toast.makeText(MyApplication.getMyApplication()
				.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.setView(tv);
		toast.show();
	}
}
