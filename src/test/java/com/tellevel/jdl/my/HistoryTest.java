/*
 * Exercises HistoryActivity, which lists either the browsing history or the local favourites kept
 * through PreUtils. The first test saves two viewed models as a JSON object keyed by id, opens the
 * screen with a name extra, then opens one row and deletes another. The other two tests start
 * without that extra and check that the empty-list picture shows.
 */
package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.HistoryActivity;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing history and the local favourites (HistoryActivity): list, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * JSON object keyed by model id; each entry holds the fields the row title and the Brand extra
	 * are built from.
	 */
	private static final String SEEN = "{\"104\":{\"id\":\"104\",\"name\":\"本田\",\"model\":\"CB400X\",\"thumb\":\"http://img.server.example/model/104.png\"},"
			+ "\"113\":{\"id\":\"113\",\"name\":\"雅马哈\",\"model\":\"YZF-R3\",\"thumb\":\"http://img.server.example/model/113.png\"}}";

	@Test
	public void historyListsOpensAndDeletes() {
		PreUtils.saveScanHistory(SEEN);
		// The name extra becomes the action bar title.
		Intent intent = new Intent().putExtra("name", "浏览记录");
		HistoryActivity act = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		assertEquals("浏览记录", ((TextView) act.findViewById(R.id.action_bar_name)).getText().toString());
		ListView list = (ListView) act.findViewById(R.id.my_favorite_listview);
		assertEquals(2, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The row title is the brand name and the model, joined by three spaces.
		assertEquals("本田   CB400X", CouponApplyTest.text(first, R.id.favorite_textview));

		// A row click starts ModelsActivity with a Brand whose id is the history key.
		list.performItemClick(first, 0, 0);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(ModelsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("104", ((Brand) open.getSerializableExtra("data")).id);

		TextView edit = (TextView) act.findViewById(R.id.myfavorite_edit);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Deletion takes effect at once: the count drops, and the stored history loses only the
		// deleted entry.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		assertEquals(1, list.getCount());
		assertFalse(PreUtils.getScanHistory().contains("CB400X"));
		assertTrue(PreUtils.getScanHistory().contains("YZF-R3"));
	}

	@Test
	public void emptyLocalFavouritesShowThePicture() {
		// With no name extra and no favourites saved in this test, the list is empty, the empty
		// picture shows and the other image is gone.
		HistoryActivity act = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(0, ((ListView) act.findViewById(R.id.my_favorite_listview)).getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.my_favorite_imageviews).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.my_favorite_imageview).getVisibility());
	}

	@Test
	public void favouritesAllDeletedShowThePicture() {
		// An empty JSON object, as is left after every favourite is deleted, must also show the
		// empty picture.
		PreUtils.saveFavouriteList("{}");
		HistoryActivity act = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.my_favorite_imageviews).getVisibility());
	}
}
