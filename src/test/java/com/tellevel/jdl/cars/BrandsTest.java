/*
 * Drives the 选车 tab inside MainActivity and the standalone model search against the back end's
 * seed data. lectCar finds the tab's fragment view, and Cars.rows reads what the list adapters
 * hold. Started activities are read back from the shadow activity instead of being launched; only
 * TrademarkActivity is built, from its captured intent. The expected letters, brands, models and
 * ids all follow the seed data, so a change to the seed means changing these lists.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.MainActivity;
import com.tellevel.jdl.ModelSearchActivity;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.TrademarkActivity;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CarMix;
import com.tellevel.jdl.fragments.LectCarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The "选车" tab: the lettered index and hot brands, a brand's models in the drawer, its description; the offline search. */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

	/**
	 * Returns the view of the first LectCarFragment the host's fragment manager holds, or null
	 * before the tab has been added.
	 */
	private static View lectCar(MainActivity host) {
		for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
			if (tab instanceof LectCarFragment) {
				return tab.getView();
			}
		}
		return null;
	}

	@Test
	public void indexHotBrandsAndDrawer() {
		TestSupport.backend();
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab click adds the fragment through the fragment manager, and idling the looper runs
		// that work so lectCar can find its view.
		host.findViewById(R.id.main_tab_lectcar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View page = lectCar(host);
		ListView index = (ListView) page.findViewById(R.id.trademark_listview);
		// Waits for the count text, which reads 13款车型 only once the brand data has loaded. The
		// null check covers the view not existing yet.
		await("the model count", () -> page.findViewById(R.id.sort_textview) != null
				&& "13款车型".equals(((TextView) page.findViewById(R.id.sort_textview)).getText().toString()));
		// Letter rows and brand rows share the CarMix type. rows drops null values, so the first
		// lambda yields only the rows that carry a letter, and the second yields only the rows
		// that carry a brand.
		assertEquals(Arrays.asList("B", "C", "D", "H", "Y"), Cars.rows(index, CarMix.class, m -> m.alphaBet));
		assertEquals(Arrays.asList("宝马", "本田", "春风", "川崎", "杜卡迪", "哈雷戴维森", "雅马哈"),
				Cars.rows(index, CarMix.class, m -> m.carDetail == null ? null : m.carDetail.name));

		// a hot brand opens its models on sale, then all of them
		View hot = page.findViewById(R.id.layout2);
		assertEquals("本田", ((TextView) hot.findViewById(R.id.text2)).getText().toString());
		hot.performClick();
		ListView models = (ListView) page.findViewById(R.id.drawer_listview);
		assertEquals("本田", ((TextView) models.findViewById(R.id.car_name)).getText().toString());
		// The drawer first lists the brand's models on sale; imageButton_all then switches it to
		// all of the brand's models.
		assertEquals(Arrays.asList("CB400X", "CBR650R"), Cars.rows(models, Brand.class, b -> b.model));
		page.findViewById(R.id.imageButton_all).performClick();
		assertEquals(Arrays.asList("CB400X", "CBR650R", "Rebel 500"), Cars.rows(models, Brand.class, b -> b.model));

		// Position 0 is the description header, so models start at 1 and position 3 is the third
		// model, Rebel 500, id 106.
		models.performItemClick(null, 3, 0);
		Intent model = shadowOf(host).getNextStartedActivity();
		assertEquals(ModelsActivity.class.getName(), model.getComponent().getClassName());
		assertEquals("106", ((Brand) model.getSerializableExtra("data")).id);

		// the drawer's header row is the brand's description
		models.performItemClick(null, 0, 0);
		Intent about = shadowOf(host).getNextStartedActivity();
		// The captured intent is replayed into a built TrademarkActivity, because
		// getNextStartedActivity only records the start.
		TrademarkActivity trademark = Robolectric.buildActivity(TrademarkActivity.class, about).setup().get();
		assertTrue(((TextView) trademark.findViewById(R.id.textview_in)).getText().toString().contains("本田技研工业"));

		// the sidebar letter jumps to its section
		ListView letters = (ListView) page.findViewById(R.id.letter_listview);
		// The toast shows the tapped letter. The index then scrolls so that B's section is the
		// first visible row, at adapter position 3.
		letters.performItemClick(null, 2, 0);
		assertEquals("B", ShadowToast.getTextOfLatestToast());
		await("the B section on top", () -> index.getFirstVisiblePosition() == 3);
		// The H section is found by a brand name it contains rather than by scroll position.
		letters.performItemClick(null, 5, 0);
		await("the H section", () -> TestSupport.findByText(index, "哈雷戴维森") != null);

		// a brand with no model on sale: its on-sale list is empty, and a tap there opens nothing
		((View) TestSupport.findByText(index, "哈雷戴维森").getParent()).performClick();
		assertEquals(Arrays.asList("Fat Boy"), Cars.rows(models, Brand.class, b -> b.model));
		page.findViewById(R.id.imageButton_avil).performClick();
		assertEquals(0, Cars.rows(models, Brand.class, b -> b.model).size());
		// Position 1 would be the first model if there were any; with the list empty, nothing is
		// started.
		models.performItemClick(null, 1, 0);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void searchOffline() {
		// This test does not start the back end, and the expected matches still come back.
		ModelSearchActivity search = Robolectric.buildActivity(ModelSearchActivity.class).setup().get();
		EditText text = (EditText) search.findViewById(R.id.serachview_search);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		// An unmatched query toasts and leaves the adapter empty; the next query replaces the
		// results.
		text.setText("xyz");
		assertEquals("车型库中无此车型", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		text.setText("cb");
		// The lower-case query matches upper-case models. Position 1 is the second result, CB400X,
		// id 104, since this list has no header row.
		assertEquals(Arrays.asList("CBR650R", "CB400X"), Cars.rows(list, Brand.class, b -> b.model));
		list.performItemClick(null, 1, 0);
		Intent model = shadowOf(search).getNextStartedActivity();
		assertEquals("104", ((Brand) model.getSerializableExtra("data")).id);
	}
}
