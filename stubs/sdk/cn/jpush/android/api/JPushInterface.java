/*
 * Stand-in for JPush (cn.jpush.android.api), which no registry serves. There is no push service
 * here: the registration id is made once for this install and kept in the stand-in's own
 * preferences; setAlias logs the alias and answers success (code 0) later on the main thread.
 */
package cn.jpush.android.api;

import java.util.Set;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", "");
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		Log.i("JPushInterface", "setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, (Set<String>) null);
			}
		});
	}
}
