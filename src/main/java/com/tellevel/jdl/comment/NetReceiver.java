/*
 * Turns each connectivity broadcast into a yes/no network state and passes it to every handler
 * registered in the static ehList. Other intents are ignored. The state is NET_YES only when an
 * active network exists and reports connected, so a missing ConnectivityManager and a missing
 * active network both give NET_NO.
 */
package com.tellevel.jdl.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播：网络断开或连上时通知登记在ehList里的页面
 */
public class NetReceiver extends BroadcastReceiver {

	/** 关心网络状态的页面，自己加入、自己移除 */
	public static List<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

	public enum NetState {
		NET_NO, NET_YES
	}

	public interface NetEventHandle {
		void netState(NetState netCode);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		NetState state = info != null && info.isConnected() ? NetState.NET_YES : NetState.NET_NO;
		// 复制一份再通知，页面可以在回调里移除自己
		for (NetEventHandle handle : new ArrayList<NetEventHandle>(ehList)) {
			handle.netState(state);
		}
	}
}
