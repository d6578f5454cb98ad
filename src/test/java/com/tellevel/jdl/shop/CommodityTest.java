/*
 * Drives the product list of category 101 against the stub back end, on an 800dp-high screen so
 * the rows of a page can be laid out. A drag past the list's end loads the next page, the brand
 * and price boxes open a popup grid whose choice reloads and reorders the list, and a long pull at
 * the top reloads from page one. rows() and name() read the adapter around the list's header and
 * footer views.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.tellevel.jdl.CommodityActivity;
import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.beans.Commodity;
import com.tellevel.jdl.utils.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A category's products: pages, brand filter, price order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CommodityTest {

	/**
	 * Built fresh for each test by setUp, already showing its first page of four rows.
	 */
	private CommodityActivity a;
	private MyListView list;

	@Before
	public void setUp() {
		TestSupport.backend();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class).putExtra("catid", "101");
		a = Robolectric.buildActivity(CommodityActivity.class, in).setup().get();
		list = (MyListView) a.findViewById(R.id.commodity_listview);
		TestSupport.await("the first page", () -> rows() == 4);
	}

	/**
	 * Counts only product rows: with 5 products, a header and a footer, the adapter's 7 minus 2
	 * gives 5.
	 */
	private int rows() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String name(int row) {
		// Adds one to skip the first adapter position, so row 0 is the first product only while
		// the list has exactly one header view.
		return ((Commodity) list.getItemAtPosition(row + 1)).goods_name;
	}

	/** Drags the list up at its end: the next page. */
	private void dragUp() {
		// The drag only pages when the list's end is on screen, so this first waits until the last
		// product row is visible.
		TestSupport.await("the list laid out", () -> list.getLastVisiblePosition() >= rows());
		long t = SystemClock.uptimeMillis();
		// A down at y 300 followed 100 ms later by an up at y 60 is a 240-pixel upward drag, with
		// no move events between them.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 60, 0));
	}

	/** Opens one of the filter boxes and taps choice n of its grid. */
	private void choose(int box, int n) {
		((CheckBox) a.findViewById(box)).performClick();
		// Each box opens its choices in a popup window, found as the application's latest popup.
		GridView grid = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.trademark_listviews);
		grid.performItemClick(null, n, n);
	}

	@Test
	public void pagesFilterAndSort() {
		dragUp();
		// The second page adds one product: 4 + 1 = 5.
		TestSupport.await("the second page", () -> rows() == 5);

		choose(R.id.commodity_checked, 1);
		// Choosing a brand puts its name on the brand box.
		assertEquals("骑行者", Shop.text(a, R.id.commodity_checked));
		TestSupport.await("the brand's products", () -> rows() == 2);
		assertEquals("骑行者 透气网眼骑行服", name(0));
		assertEquals("骑行者 防雨骑行外套", name(1));

		// Price choice 0 puts the cheapest product first and choice 1 puts the dearest first; each
		// is checked by which product comes first.
		choose(R.id.commodity_checked_price, 0);
		TestSupport.await("cheapest first", () -> "骑行者 防雨骑行外套".equals(name(0)));
		choose(R.id.commodity_checked_price, 1);
		TestSupport.await("dearest first", () -> "骑行者 透气网眼骑行服".equals(name(0)));

		// Position 2 is the second product after the header; in dearest-first order that is
		// product 5.
		list.performItemClick(null, 2, 2);
		assertEquals("5", Shop.started(a, ProductDetailsActivity.class).getStringExtra("id"));
	}

	@Test
	public void pagingStopsAtTheEndOfTheChosenBrand() {
		choose(R.id.commodity_checked, 1);
		TestSupport.await("the brand's products", () -> rows() == 2);
		dragUp();
		// After a brand is chosen, the next page fails and the two rows stay.
		Shop.awaitToast("获取分类商品失败！");
		assertEquals(2, rows());
		dragUp();
		// A second drag shows a different toast, so paging stopped after the failed page instead
		// of asking again.
		Shop.awaitToast("没有数据了");

		// a new order asks again for the next page
		choose(R.id.commodity_checked_price, 0);
		TestSupport.await("cheapest first", () -> "骑行者 防雨骑行外套".equals(name(0)));
		dragUp();
		Shop.awaitToast("获取分类商品失败！");
	}

	@Test
	public void aRefreshStartsAgainAtTheFirstPage() {
		dragUp();
		TestSupport.await("the second page", () -> rows() == 5);
		// The pull only refreshes from the top of the list, so the list is first scrolled back and
		// the test waits until the top row is visible.
		list.setSelection(0);
		TestSupport.await("the top", () -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// A down near the top, two moves down to y 1200 and an up there make the pull that reloads
		// the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1200, 0));
		// The reload drops the second page: the list is back to the first page's four rows, and
		// paging then works again.
		TestSupport.await("the first page again", () -> rows() == 4);
		dragUp();
		TestSupport.await("the second page again", () -> rows() == 5);
	}
}
