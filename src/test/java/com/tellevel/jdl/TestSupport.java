package com.tellevel.jdl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.utils.PreUtils;

import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/** Shared by the area tests: the back-end stand-in, waiting for replies, a logged-in user, views by text. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The back-end stand-in, started once for the whole test JVM. */
	public static Backend backend() {
		return Backend.start();
	}

	/** Idles the main looper with short sleeps until cond holds; fails after about 20 s. */
	public static void await(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void await(BooleanSupplier cond) {
		await("the condition", cond);
	}

	/**
	 * Idles the main looper until the back end has seen no new request for 300 ms, so the replies
	 * in flight have landed (Volley may hand them on in another order than they were asked).
	 */
	public static void settle() {
		int seen = -1;
		while (seen != backend().requests().size()) {
			seen = backend().requests().size();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Turns the pager to page p and returns the view shown there; fails if the page is blank. */
	public static View shownPage(ViewPager pager, int p) {
		pager.setCurrentItem(p, false);
		shadowOf(Looper.getMainLooper()).idle();
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == p * pager.getWidth()) {
				shown = pager.getChildAt(i);
			}
		}
		assertNotNull("page " + p + " is blank", shown);
		return shown;
	}

	/** Whether the back end has had a request for this path over TLS. */
	public static boolean sentOverTls(String path) {
		return backend().requests().stream().anyMatch(r -> r.contains(" https://") && r.contains(path));
	}

	/**
	 * Logs in the back end's shop user with this id as LoginActivity stores a login: user id, user
	 * name (the mobile), nickname (the shop's username) and avatar.
	 */
	public static void login(String userId) {
		JSONObject u = Backend.find(backend().list("users", "shop"), "user_id", userId);
		if (u == null) {
			fail("the back end has no shop user " + userId);
		}
		PreUtils.saveUserId(userId);
		PreUtils.saveUserName(u.getString("mobile"));
		PreUtils.saveNickName(u.getString("username"));
		PreUtils.saveUserAvatar(u.getString("avatar"));
	}

	/** The first view under root showing exactly this text, or null. */
	public static View findByText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findByText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
