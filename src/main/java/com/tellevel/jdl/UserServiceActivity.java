/*
 * Shows the user service agreement from a fixed layout. The back label calls finish, which adds
 * the app's exit animation. Resume and pause are reported to Umeng analytics.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户服务协议
 */
public class UserServiceActivity extends Activity {

	private TextView serviceBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userservice_activity);
		serviceBack = (TextView) findViewById(R.id.userservice_back);
		serviceBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with the app's two animation resources each time
		// this page closes.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
