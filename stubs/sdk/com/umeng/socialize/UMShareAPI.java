/*
 * Stand-in for umeng share (com.umeng.socialize), which no registry serves: UMShareAPI, sign-in
 * through QQ or WeChat. Sign-in completes, later and on the main thread as the SDK answers, for one
 * local account of this machine: its user (user.name) as screen_name, and an openid derived from
 * that user and the platform, so the same account comes back each time.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		String user = System.getProperty("user.name");
		final Map<String, String> data = new HashMap<String, String>();
		data.put("openid", UUID.nameUUIDFromBytes((platform + ":" + user).getBytes())
				.toString().replace("-", "").toUpperCase());
		data.put("screen_name", user);
		Log.i("UMShareAPI", "sign-in " + platform + " action " + action + ": " + data);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}
}
