package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.EachClubActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Sheet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.backend.Backend;

/** Shared by the clubs tests: rows, texts, toasts, started screens, the back end's rows, list gestures. */
final class Clubs {

	private Clubs() {
	}

	static JSONArray list(String section, String name) {
		return TestSupport.backend().list(section, name);
	}

	/** The first row of a back-end list whose fields equal these values (pairs), or null. */
	static JSONObject row(String section, String name, String... kv) {
		JSONArray a = list(section, name);
		for (int i = 0; i < a.size(); i++) {
			boolean all = true;
			for (int k = 0; k + 1 < kv.length; k += 2) {
				all &= kv[k + 1].equals(a.getJSONObject(i).getString(kv[k]));
			}
			if (all) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** The club as ClubActivity and the community tab pass it ("sheet"), read from the back end's boards. */
	static Intent sheet(String fid) {
		JSONObject b = Backend.find(list("forum", "boards"), "board_id", fid);
		Sheet s = new Sheet();
		s.board_id = fid;
		s.board_name = b.getString("board_name");
		s.board_img = b.getString("board_img");
		s.description = b.getString("description");
		s.type = b.getIntValue("type");
		return new Intent(RuntimeEnvironment.getApplication(), EachClubActivity.class).putExtra("sheet", s);
	}

	/** Puts the user's membership of a club in this state ("1" member, "0" applied, null none). */
	static void member(String fid, String uid, String status) {
		synchronized (TestSupport.backend()) {
			JSONArray m = list("forum", "members");
			m.remove(row("forum", "members", "fid", fid, "uid", uid));
			if (status != null) {
				m.add(Backend.obj("fid", fid, "uid", uid, "status", status, "description", "想一起骑车"));
			}
		}
	}

	static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The position of the row whose view id shows this text, or -1. */
	static int position(AdapterView<?> list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	static void awaitToast(String text) {
		TestSupport.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen the activity started, checked to be of this class. */
	static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Scrolls a MyListView to its end and drags it up: load more. */
	static void dragUp(ListView list) {
		// the last data row (the footer cannot be selected)
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		long t = System.currentTimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
	}
}
