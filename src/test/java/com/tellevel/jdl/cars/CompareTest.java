/*
 * Tests the compare flow across two activities. CompareActivity reads its list from the JSON
 * stored through PreUtils and passes the ticked model ids, joined by commas, in the modelId extra.
 * CompareDetailActivity loads those models and fills two parallel lists of titles and content,
 * with one cell per model in each row. The second test edits a seed model of the back end in place
 * and restores it in finally, because that back end lives for the whole JVM.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tellevel.jdl.CompareActivity;
import com.tellevel.jdl.CompareDetailActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import stub.backend.Backend;

/** Compare: tick models and compare them side by side, delete one; with none stored it says so. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

	@Test
	public void tickCompareAndDelete() {
		// the compare list as the model summary stores it: Brands by model id
		LinkedHashMap<String, Brand> stored = new LinkedHashMap<String, Brand>();
		// A LinkedHashMap keeps insertion order, so the stored JSON and the rows both run 101,
		// 104, 110.
		for (String id : new String[] { "101", "104", "110" }) {
			stored.put(id, Cars.brand(id));
		}
		PreUtils.saveCompareList(new Gson().toJson(stored));

		CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
		ListView list = (ListView) compare.findViewById(R.id.listview);
		// Waits on child views rather than the adapter, because each row's checkbox and delete
		// button are found on those children.
		await("three rows", () -> list.getChildCount() == 3);
		assertEquals("本田  CB400X", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		((CheckBox) list.getChildAt(1).findViewById(R.id.check)).setChecked(false);
		compare.findViewById(R.id.to_compare).performClick();
		Intent detail = shadowOf(compare).getNextStartedActivity();
		// Unticking 104 leaves 101 and 110, joined in list order by a comma with no space.
		assertEquals("101,110", detail.getStringExtra("modelId"));

		// Deleting row 1 removes 104 from the stored list too, and its keys read back as [101,
		// 110].
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		await("two rows", () -> list.getChildCount() == 2);
		assertEquals("[101, 110]", new Gson().fromJson(PreUtils.getCompareList(), LinkedHashMap.class).keySet().toString());

		// The detail activity is built from the intent captured earlier, which carries modelId
		// 101,110.
		CompareDetailActivity side = Robolectric.buildActivity(CompareDetailActivity.class, detail).setup().get();
		View table = side.findViewById(R.id.layout);
		await("the comparison", () -> table.getVisibility() == View.VISIBLE);
		assertEquals("2款车型", ((TextView) side.findViewById(R.id.amount)).getText().toString());
		assertEquals(2, ((LinearLayout) side.findViewById(R.id.head_img)).getChildCount());
		ListView titles = (ListView) side.findViewById(R.id.list_title);
		ListView content = (ListView) side.findViewById(R.id.list_content);
		// Row 11 of the table is 排量. Titles and content are separate adapters indexed alike, so
		// one position gives a label and its cells, one TextView per model in modelId order.
		int row = 11;
		assertEquals("排量", ((TextView) titles.getAdapter().getView(row, null, titles).findViewById(R.id.text)).getText().toString());
		LinearLayout cells = (LinearLayout) content.getAdapter().getView(row, null, content).findViewById(R.id.linear_Layout);
		assertEquals("1254cc", ((TextView) cells.getChildAt(0)).getText().toString());
		assertEquals("1103cc", ((TextView) cells.getChildAt(1)).getText().toString());
	}

	@Test
	public void modelsWithConfigListsOfDifferentLengths() {
		// without its warranty 110's parameters are one row fewer than 101's 16, whichever comes first
		JSONObject m = Backend.find(TestSupport.backend().list("cars", "models"), "id", "110");
		// Removing warranty makes 110's parameter list one row shorter. The old value is kept so
		// that finally can put it back.
		Object warranty = m.remove("warranty");
		try {
			// Each case is {modelId, first cell, second cell} for the last row, 15. The longer
			// model shows 143N·m there, and the shorter one gets an empty cell on whichever side
			// it stands.
			String[][] cases = { { "101,110", "143N·m", "" }, { "110,101", "", "143N·m" } };
			for (String[] c : cases) {
				ActivityController<CompareDetailActivity> controller = Robolectric.buildActivity(CompareDetailActivity.class,
						new Intent().putExtra("modelId", c[0])).setup();
				CompareDetailActivity side = controller.get();
				View table = side.findViewById(R.id.layout);
				await("the comparison " + c[0], () -> table.getVisibility() == View.VISIBLE);
				ListView titles = (ListView) side.findViewById(R.id.list_title);
				ListView content = (ListView) side.findViewById(R.id.list_content);
				// The row count follows the longer list, 16, whichever model comes first.
				assertEquals(16, content.getAdapter().getCount());
				assertEquals("最大扭矩", ((TextView) titles.getAdapter().getView(15, null, titles).findViewById(R.id.text)).getText().toString());
				LinearLayout cells = (LinearLayout) content.getAdapter().getView(15, null, content).findViewById(R.id.linear_Layout);
				assertEquals(c[1], ((TextView) cells.getChildAt(0)).getText().toString());
				assertEquals(c[2], ((TextView) cells.getChildAt(1)).getText().toString());
				// Tears down this case's activity before the next case builds a new one.
				controller.pause().stop().destroy();
			}
		} finally {
			m.put("warranty", warranty);
		}
	}

	@Test
	public void noneStored() {
		// With no compare list stored, the empty-state image shows and the compare button only
		// toasts.
		CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
		assertEquals(View.VISIBLE, compare.findViewById(R.id.compare_imageview).getVisibility());
		compare.findViewById(R.id.to_compare).performClick();
		assertEquals("赶紧去添加车型吧!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(compare).getNextStartedActivity());
	}
}
