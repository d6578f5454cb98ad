package com.tellevel.jdl.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;

/**
 * 加载进度框
 * 
 */
public class DialogUtils {
	/**
	 * One dialog is shared app-wide. It stays tied to the Activity it was created with until
	 * dismissDialog sets it back to null or showEmptyDialog is called from another Activity.
	 */
	protected static Dialog dialog;

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 */
	public static void showEmptyDialog(Context ctx) {
		try {
			// ctx must be an Activity. Any other Context throws ClassCastException here, the catch
			// below swallows it, and nothing is shown.
			Activity activity = (Activity) ctx;
			if (dialog == null || dialog.getOwnerActivity() != activity) {
				dialog = createLoadingDialog(ctx);
				dialog.setOwnerActivity(activity);
			}
			if (activity != null && !activity.isFinishing() && dialog != null) {
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取消进度框
	 */
	public static void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				// Clearing the field makes the next showEmptyDialog build a fresh dialog for that
				// caller's Activity.
				dialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 创建加载进度框
	 */
	public static Dialog createLoadingDialog(Context context) {

		View v = View.inflate(context, R.layout.progress, null);

		ImageView img = (ImageView) v.findViewById(R.id.loading);
		Glide.with(context).load(R.drawable.loading).into(img);
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		return loadingDialog;
	}
}
