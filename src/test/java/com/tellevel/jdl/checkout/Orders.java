package com.tellevel.jdl.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.TestSupport;

import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Shared by the checkout tests: the back end's orders and addresses, toasts, texts, list rows, started screens. */
final class Orders {

	private Orders() {
	}

	static JSONArray list(String section, String name) {
		return TestSupport.backend().list(section, name);
	}

	/** The user's rows in the back end's cart. */
	static java.util.List<JSONObject> cartOf(String user) {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray cart = list("shop", "cart");
		for (int i = 0; i < cart.size(); i++) {
			if (user.equals(cart.getJSONObject(i).getString("user_id"))) {
				out.add(cart.getJSONObject(i));
			}
		}
		return out;
	}

	/** The back end's order with this id (null when gone). */
	static JSONObject order(String id) {
		return Backend.find(list("orders", "orders"), "order_id", id);
	}

	static void awaitToast(final String text) {
		TestSupport.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void awaitText(final Activity a, final int id, final String text) {
		TestSupport.await(text, () -> a.findViewById(id) != null && text.equals(text(a, id)));
	}

	/** Waits until the list shows at least n rows of data (headers and footers left out). */
	static void awaitRows(final ListView lv, final int n) {
		TestSupport.await(n + " rows", () -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
	}

	/** The row view of data row i of the list, bound by its adapter and laid out. */
	static View row(ListView lv, int i) {
		Adapter a = lv.getAdapter();
		View v = a.getView(i + lv.getHeaderViewsCount(), null, lv);
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 720, v.getMeasuredHeight());
		return v;
	}

	/** Clicks data row i of the list as a tap would. */
	static void clickRow(AdapterView<?> lv, int i) {
		int p = i + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0);
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/** The index of the first data row whose view shows this text, or -1. */
	static int rowWith(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			if (TestSupport.findByText(row(lv, i), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** The next screen the activity started, checked to be of this class. */
	static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** All views under root (depth first) of this class. */
	static <T extends View> java.util.List<T> all(View root, Class<T> cls) {
		java.util.List<T> out = new java.util.ArrayList<T>();
		if (cls.isInstance(root)) {
			out.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
			}
		}
		return out;
	}
}
