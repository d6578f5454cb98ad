package com.tellevel.jdl.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tellevel.jdl.R;

/**
 * 加载中进度框：全应用同一时刻只有一个
 */
public class MyDialog {
	private static Dialog dialog;

	/**
	 * 显示进度框。A dialog still showing from an earlier call is closed first.
	 * 
	 * @param context
	 *            the Activity the dialog shows over
	 * @param message
	 *            文字，如 "正在登录……"
	 * @param cancelable
	 *            whether the back key closes it
	 * @param cancelListener
	 *            told when the user closes it with the back key; may be null
	 */
	public static void show(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		stop();
		try {
			View view = View.inflate(context, R.layout.progress_custom, null);
			((TextView) view.findViewById(R.id.progress_custom_message)).setText(message);
			dialog = new Dialog(context, R.style.Custom_Progress);
			dialog.setContentView(view);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();
		} catch (Exception e) {
			// The Activity is finishing or gone: nothing is shown.
			e.printStackTrace();
			dialog = null;
		}
	}

	/**
	 * 关闭进度框(没有显示时什么也不做)
	 */
	public static void stop() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = null;
	}
}
