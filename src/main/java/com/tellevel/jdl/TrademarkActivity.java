/*
 * Displays an HTML body passed in the "body" extra as scrollable text, with a back control that
 * finishes with a slide-out animation.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class TrademarkActivity extends Activity {
	private TextView tv;
	private TextView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thademark_activity);
		initView();
	}

	private void initView() {
		String str = getIntent().getStringExtra("body");
		tv = (TextView) findViewById(R.id.textview_in);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Prefixes five tab characters as a first-line indent before the rendered HTML; the
		// movement method set above lets the TextView scroll by itself.
		tv.setText(TextUtils.concat("\t\t\t\t\t", Html.fromHtml(str)));
		image = (TextView) findViewById(R.id.brandi_body_back);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrademarkActivity.this.finish();
				}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);// 跳转到界面的动画
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
