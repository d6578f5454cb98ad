/*
 * Drives the favourites screen under Robolectric against the shared back-end data. It logs in as
 * user 1001, waits for the five tab fragments' lists to fill, checks titles, deletes one dealer
 * row in edit mode, and follows an article and an event to the screens they start. The test
 * changes the back end's collects array through the UI, so tearDown puts back a snapshot taken
 * when the instance is built. JUnit builds a new instance per test, so that snapshot is taken
 * again before each test.
 */
package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.AttendActivity;
import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.FavoritesActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Normal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My favourites in five tabs from the stand-in: list, remove in edit mode, open an article and an event. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Live reference to the back end's favourites array; deletions made through the UI show up
	 * here, and find reads them back.
	 */
	private final JSONArray collects = TestSupport.backend().list("cars", "collects");
	/**
	 * Snapshot of the entries taken at construction, before any test step can change them.
	 */
	private final Object[] seed = collects.toArray();

	@After
	public void tearDown() {
		// Refills the same array in place, so later tests start from the same favourites.
		collects.clear();
		java.util.Collections.addAll(collects, seed);
	}

	@Test
	public void listRemoveAndOpen() {
		TestSupport.login("1001");
		FavoritesActivity act = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		// Fragments are used in the order the manager reports them, taken as models, articles,
		// dealers, events and videos.
		List<Fragment> tabs = act.getSupportFragmentManager().getFragments();
		ListView models = list(tabs.get(0)), articles = list(tabs.get(1)), dealers = list(tabs.get(2)), events = list(tabs.get(3)),
				videos = list(tabs.get(4));
		// Loading is asynchronous, so await polls until every tab holds its two rows.
		TestSupport.await("the favourites", () -> models.getCount() == 2 && articles.getCount() == 2
				&& dealers.getCount() == 2 && events.getCount() == 2 && videos.getCount() == 2);
		assertEquals("本田CB400X", title(models, 0));
		assertEquals("骑行服怎么选", title(articles, 1));
		assertEquals("浦东店", title(dealers, 1));

		TextView edit = (TextView) act.findViewById(R.id.myfavorite_edits);
		// Entering edit mode changes the button label and shows each row's delete control.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// A null convert view makes the adapter build a fresh row, so its visibility reflects the
		// current edit state.
		View row = dealers.getAdapter().getView(1, null, dealers);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
		row.findViewById(R.id.delete).performClick();
		TestSupport.await("the dealer to go", () -> dealers.getCount() == 1);
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		// The deletion must reach the back end: no collect_dealer entry with id 404 may remain for
		// user 1001.
		assertNull(find("collect_dealer", "404"));
		// A second click leaves edit mode; delete controls become INVISIBLE rather than GONE.
		edit.performClick();
		assertEquals(View.INVISIBLE, dealers.getAdapter().getView(0, null, dealers).findViewById(R.id.delete).getVisibility());

		// Position 1, id 1 is the second article, whose Normal must carry ext_id 107.
		articles.performItemClick(null, 1, 1);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(BodyActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("107", ((Normal) open.getSerializableExtra("data")).ext_id);

		// an event, its sign-up closed, opens as the events list opens it
		assertEquals("春节环湖骑行", CouponApplyTest.text(events.getAdapter().getView(1, null, events), R.id.attend_item_title));
		events.performItemClick(null, 1, 1);
		open = shadowOf(act).getNextStartedActivity();
		assertEquals(AttendActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("53", open.getStringExtra("tid"));
		assertEquals("yes", open.getStringExtra("ju"));
	}

	/**
	 * Linear scan for a favourite matching user 1001, the type and the id; null when none matches,
	 * which is what the deletion check relies on.
	 */
	private JSONObject find(String type, String id) {
		for (int i = 0; i < collects.size(); i++) {
			JSONObject c = collects.getJSONObject(i);
			if ("1001".equals(c.getString("uid")) && type.equals(c.getString("type")) && id.equals(c.getString("id"))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Every tab fragment inflates its list under the same id, so one lookup serves all five.
	 */
	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.my_brand_listivew);
	}

	/**
	 * Reads the title of row i from a freshly built adapter view.
	 */
	private static String title(ListView list, int i) {
		return CouponApplyTest.text(list.getAdapter().getView(i, null, list), R.id.favorite_textview);
	}
}
