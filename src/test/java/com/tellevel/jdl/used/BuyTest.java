/*
 * Drives the buying tab of the used-car hub against the seeded backend: the default listing is
 * read page by page, the second radio button reorders it, and the brand popup narrows it to one
 * brand or to nothing. Each step waits on the list's data-row count, since rows arrive
 * asynchronously, before reading titles off views the adapter binds.
 */
package com.tellevel.jdl.used;

import static com.tellevel.jdl.used.Used.awaitRows;
import static com.tellevel.jdl.used.Used.awaitToast;
import static com.tellevel.jdl.used.Used.row;
import static com.tellevel.jdl.used.Used.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Buying (BuyFragment): all cars by price, either way, and one brand's. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	@Test
	public void carsByPriceBothWaysAndByBrand() {
		TestSupport.backend();
		// only the seeded cars (SellTest lists one more)
		Used.list("cars").removeIf(c -> Integer.parseInt(((JSONObject) c).getString("id")) > 6);
		CarsActivity hub = Robolectric.buildActivity(CarsActivity.class).setup().get();
		// Index 1 in the fragment manager is the buying fragment, and its root view holds the
		// list.
		View buy = Used.tab(hub, R.id.buy_radio, 1);
		assertEquals("买车", text(hub.getWindow().getDecorView(), R.id.cars_title));
		ListView lv = (ListView) buy.findViewById(R.id.buy_frag_listview);
		// The first page holds four of the six cars; dragging up loads the remaining two.
		awaitRows(lv, 4);
		assertEquals("雅马哈 YZF-R3 2019款", text(row(lv, 0), R.id.sc_item_title));
		assertEquals("杜卡迪 Monster 821 2016款", text(row(lv, 3), R.id.sc_item_title));
		Used.dragUp(lv);
		awaitRows(lv, 6);
		assertEquals("宝马 S1000RR 2018款", text(row(lv, 5), R.id.sc_item_title));

		// The second radio reloads from the first page, so the count drops back to four with a
		// different car first.
		buy.findViewById(R.id.buy_radio2).performClick();
		awaitRows(lv, 4);
		assertEquals("宝马 S1000RR 2018款", text(row(lv, 0), R.id.sc_item_title));
		assertEquals("15.8万", text(row(lv, 0), R.id.sc_item_price));
		assertEquals("本田 CBR650F 2017款", text(row(lv, 3), R.id.sc_item_title));

		// a brand from the menu: its cars only; a brand without cars leaves the list empty
		pickBrand(hub, buy, "本田");
		awaitRows(lv, 1);
		assertEquals("本田 CBR650F 2017款", text(row(lv, 0), R.id.sc_item_title));
		pickBrand(hub, buy, "哈雷");
		awaitToast("该品牌数据为空");
		awaitRows(lv, 0);
	}

	/**
	 * Opens the brand popup and takes the newest window as the popup. It runs pending main-looper
	 * work so the grid is filled, then clicks the first item whose text equals the brand; an
	 * unknown brand fails the test.
	 */
	private static void pickBrand(CarsActivity hub, View buy, String brand) {
		buy.findViewById(R.id.buy_relative).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(hub.getWindowManager())).getViews();
		GridView grid = (GridView) windows.get(windows.size() - 1).findViewById(R.id.buy_popup_listview);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (brand.equals(((android.widget.TextView) grid.getAdapter().getView(i, null, grid)).getText().toString())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no brand " + brand);
	}
}
