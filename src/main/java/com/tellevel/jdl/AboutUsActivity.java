/*
 * Shows the installed version name, read from the package manager, and lets the user ask for an
 * update check by tapping a text view. A single Volley queue is created in onCreate and passed to
 * each UpdateManager that a tap creates.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：当前版本号，手动检查更新
 */
public class AboutUsActivity extends Activity {

	private TextView aboutBack;
	private TextView tvVersion;
	private TextView tvUpdate;
	RequestQueue mQueue;
	String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		aboutBack = (TextView) findViewById(R.id.about_back);
		aboutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvVersion = (TextView) findViewById(R.id.about_version);
		try {
			// The package name is written out here instead of coming from getPackageName. If the
			// lookup throws, the exception is only printed and versionName keeps its null default,
			// which the string concatenation below renders as "null".
			versionName = getPackageManager().getPackageInfo("com.tellevel.jdl", 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvVersion.setText("当前版本：V" + versionName);
		tvUpdate = (TextView) findViewById(R.id.about_update);
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 手动检查更新，已是最新版本时提示
				new UpdateManager(AboutUsActivity.this).checkUpdate(mQueue, true);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// slide_null keeps the screen underneath still while this one leaves with
		// left_to_right_out.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		// Umeng analytics session hooks: onResume and onPause are called in pairs so that time on
		// this page is counted.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
