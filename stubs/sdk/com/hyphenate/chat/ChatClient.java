/*
 * Stand-in for the Hyphenate help desk SDK (com.hyphenate.chat), which no registry serves: the
 * client's accounts and login, kept in memory. createAccount answers "user already exist" for a
 * known name, login "User is already login" when logged in and an error for a wrong password;
 * answers come later on the main thread.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
	private static final ChatClient instance = new ChatClient();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private String currentUser;

	public static ChatClient getInstance() {
		return instance;
	}

	public synchronized void createAccount(String user, String password, Callback callback) {
		Log.i("ChatClient", "createAccount " + user);
		if (accounts.containsKey(user)) {
			answer(callback, 203, "user already exist");
		} else {
			accounts.put(user, password);
			answer(callback, 0, null);
		}
	}

	public synchronized void login(String user, String password, Callback callback) {
		Log.i("ChatClient", "login " + user);
		if (currentUser != null) {
			answer(callback, 200, "User is already login");
		} else if (password == null || !password.equals(accounts.get(user))) {
			answer(callback, 202, "invalid user or password");
		} else {
			currentUser = user;
			answer(callback, 0, null);
		}
	}

	public synchronized boolean isLoggedInBefore() {
		return currentUser != null;
	}

	private static void answer(final Callback callback, final int code, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callback.onSuccess();
				} else {
					callback.onError(code, error);
				}
			}
		});
	}
}
