/*
 * Shows the official account layout. The back label closes the page through finish without ever
 * calling setResult, and the app's exit animation then plays. Resume and pause are forwarded to
 * Umeng analytics.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 微信公众号：二维码和公众号名称。
 * 只用finish返回，不设RESULT_OK：MyFragment用设置的请求码打开本页，RESULT_OK会被当成退出登录。
 */
public class WeChatActivity extends Activity {

	private TextView wechatBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_activity);
		wechatBack = (TextView) findViewById(R.id.wechat_back);
		wechatBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// The transition applies to this exit only because it is set immediately after
		// super.finish.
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
