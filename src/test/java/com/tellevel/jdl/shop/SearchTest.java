/*
 * Checks the shop's keyword search: typing fills the result list, a result opens its product, a
 * query without matches empties the list with a failure toast, and a hot category from the grid
 * runs its own search.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ShoppSearchActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.beans.ShoppSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's keyword search, typed or by a hot category, and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchAndOpen() {
		TestSupport.backend();
		ShoppSearchActivity a = Robolectric.buildActivity(ShoppSearchActivity.class).setup().get();
		final ListView results = (ListView) a.findViewById(R.id.shopp_search_listview);
		EditText box = (EditText) a.findViewById(R.id.shopping_search_edittext);

		box.setText("骑行服");
		TestSupport.await("two results", () -> results.getAdapter().getCount() == 2);
		assertEquals("骑行者 透气网眼骑行服", ((ShoppSearch) results.getItemAtPosition(0)).goods_name);
		// Position 1, the second result, opens product 4.
		results.performItemClick(null, 1, 1);
		assertEquals("4", Shop.started(a, ProductDetailsActivity.class).getStringExtra("id"));

		box.setText("滑雪板");
		Shop.awaitToast("获取数据失败！");
		// No match is reported as a failed fetch, and the previous results are cleared.
		assertEquals(0, results.getAdapter().getCount());

		GridView hot = (GridView) a.findViewById(R.id.search_hot_gridview);
		assertEquals("头盔", hot.getItemAtPosition(1));
		// Tapping a hot category searches its word, here giving three results.
		hot.performItemClick(null, 1, 1);
		TestSupport.await("the helmets", () -> results.getAdapter().getCount() == 3);
	}
}
