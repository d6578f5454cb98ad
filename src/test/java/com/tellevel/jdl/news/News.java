package com.tellevel.jdl.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.TestSupport;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The news tests' moves: a fragment on screen, list rows, finger gestures, the host's web engine. */
final class News {

	private News() {
	}

	/** The fragment shown in an activity, as the app's tab host shows it. */
	static FragmentActivity show(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idle();
		return host;
	}

	/** The page of that class among the fragment's pages, once made. */
	static <T extends Fragment> T page(Fragment parent, Class<T> cls) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/** The view with this id on that page. */
	static <T extends View> T on(Fragment page, int id) {
		return (T) page.getView().findViewById(id);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on (the screens' delayed refreshes). */
	static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Taps row position of the list (header rows count, as for the user). */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		idle();
	}

	/** The rows the list's adapter holds, headers and footers left out. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the list holds n rows. */
	static void awaitRows(String what, ListView list, int n) {
		TestSupport.await(what, () -> rows(list) == n);
	}

	/** A finger drag over the view from y1 to y2. */
	static void drag(View v, int y1, int y2) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 4f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y2, 0));
		idle();
	}

	/** Scrolls the list to its top, pulls it down and lets go. */
	static void pullDown(ListView list) {
		list.setSelection(0);
		idle();
		drag(list, 10, 10 + 1200);
	}

	/** Scrolls the list to its end and pushes on, then waits until it has done loading more. */
	static void pushUp(ListView list) {
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		idle();
		int h = Math.max(list.getHeight(), 400);
		drag(list, h - 20, h - 300);
	}

	/** Waits until the list's "loading more" row has gone. */
	static void awaitLoaded(ListView list) {
		View loading = list.findViewById(com.tellevel.jdl.R.id.listview_footer_content);
		TestSupport.await("the end of loading", () -> loading.getVisibility() != View.VISIBLE);
	}

	/** How many requests for this path the back end has had. */
	static long asked(String path) {
		return TestSupport.backend().requests().stream().filter(r -> r.contains(path)).count();
	}

	/** The user's favourite of that type and id in the back end, or null. */
	static JSONObject favourite(String uid, String type, String id) {
		JSONArray all = TestSupport.backend().list("cars", "collects");
		for (int i = 0; i < all.size(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (uid.equals(c.getString("uid")) && type.equals(c.getString("type")) && id.equals(c.getString("id"))) {
				return c;
			}
		}
		return null;
	}

	/** The activity the screen started last, or null. */
	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The HTML the screen gave its web view, once it has (or null). */
	static String html(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The host has no web engine: tells the page's client that the page has loaded, as the engine would. */
	static void pageLoaded(WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		idle();
	}
}
