/*
 * Stand-in for umeng share (com.umeng.socialize), which no registry serves: the activity that takes
 * Sina Weibo's answer to a share. Shares complete inside the ShareAction stand-in here, so nothing
 * answers through it: when started it logs its Intent and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WBShareCallBack", "weibo answer " + getIntent());
		finish();
	}
}
