/*
 * Displays the signed-in user's avatar, nickname and mobile number from PreUtils, and opens
 * ChangePwdActivity from the password row. Views are bound once in onCreate. The values are filled
 * in onStart, so changes saved while another screen was on top show up when the user comes back.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户管理：头像、昵称、手机号，修改密码
 */
public class AccountActivity extends Activity {

	private TextView accountBack;
	private ImageView imageAvatar;
	private TextView tvNickName;
	private TextView tvMobile;
	private TextView tvPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity);
		accountBack = (TextView) findViewById(R.id.account_back);
		accountBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageAvatar = (ImageView) findViewById(R.id.account_avatar);
		tvNickName = (TextView) findViewById(R.id.account_nickname);
		tvMobile = (TextView) findViewById(R.id.account_mobile);
		tvPassword = (TextView) findViewById(R.id.account_password);
		tvPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, ChangePwdActivity.class);
				startActivity(intent);
				// Enters with the right-to-left pair, the mirror of the exit animations used in
				// finish.
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skipping Glide's memory cache makes every onStart load again from the disk cache or the
		// network. dontAnimate drops the fade-in, and touxiang shows while the picture loads.
		Glide.with(this).load(PreUtils.getUserAvatar()).asBitmap().dontAnimate().skipMemoryCache(true)
				.placeholder(R.drawable.touxiang).into(imageAvatar);
		String nickname = PreUtils.getNickName();
		// A null or empty nickname falls back to the 昵称 label.
		tvNickName.setText(TextUtils.isEmpty(nickname) ? "昵称" : nickname);
		tvMobile.setText(PreUtils.getUserName());
	}

	@Override
	public void finish() {
		super.finish();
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
