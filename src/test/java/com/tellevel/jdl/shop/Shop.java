package com.tellevel.jdl.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.TestSupport;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** Shared by the shop tests: the back end's cart and coupons of a user, toasts, texts, started screens. */
final class Shop {

	private Shop() {
	}

	static JSONArray list(String section, String name) {
		return TestSupport.backend().list(section, name);
	}

	/** The user's cart rows in the back end. */
	static List<JSONObject> cart(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray cart = list("shop", "cart");
		for (int i = 0; i < cart.size(); i++) {
			if (uid.equals(cart.getJSONObject(i).getString("user_id"))) {
				out.add(cart.getJSONObject(i));
			}
		}
		return out;
	}

	/** Empties the user's cart and claimed coupons, then puts these rows (goods id, spec ids, text, price, number) in the cart. */
	static void reset(String uid, Object[]... rows) {
		synchronized (TestSupport.backend()) {
			list("shop", "cart").removeAll(cart(uid));
			JSONArray coupons = list("my", "coupons");
			for (int i = coupons.size() - 1; i >= 0; i--) {
				if (uid.equals(coupons.getJSONObject(i).getString("user_id"))) {
					coupons.remove(i);
				}
			}
			for (Object[] r : rows) {
				list("shop", "cart").add(Backend.obj("rec_id", String.valueOf(Backend.nextId(list("shop", "cart"), "rec_id", 1)),
						"user_id", uid, "goods_id", r[0], "goods_attr_id", r[1], "goods_attr", r[2], "goods_price", r[3],
						"goods_number", r[4]));
			}
		}
	}

	static void awaitToast(final String text) {
		TestSupport.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void awaitText(final Activity a, final int id, final String text) {
		TestSupport.await(text, () -> text.equals(text(a, id)));
	}

	/** The next screen the activity started, checked to be of this class. */
	static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}
}
