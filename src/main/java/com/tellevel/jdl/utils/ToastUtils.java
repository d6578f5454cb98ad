/*
 * Shows short centered text toasts through one shared Toast, so a new message replaces the text of
 * the one on screen instead of queueing behind it.
 */
package com.tellevel.jdl.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.tellevel.jdl.MyApplication;

/*
 * 气泡管理
 */
public class ToastUtils {
	private static Toast toast = null;

	public static void showTextToast(CharSequence msg) {

		// Built once from the application context, so it does not hold on to any Activity.
		if (toast == null) {
			toast = Toast.makeText(MyApplication.getMyApplication()
					.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
