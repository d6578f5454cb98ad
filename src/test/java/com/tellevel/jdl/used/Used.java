package com.tellevel.jdl.used;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.PayActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

import static org.junit.Assert.assertTrue;

/** Shared by the used-car tests: the hub's tabs, list rows, dialogs, toasts and the payment screen. */
final class Used {

	private Used() {
	}

	static JSONArray list(String name) {
		return TestSupport.backend().list("usedcars", name);
	}

	static JSONObject order(String id) {
		return Backend.find(list("orders"), "order_id", id);
	}

	/** The used-car hub with the tab of this radio chosen; returns the tab's view. */
	static View tab(CarsActivity hub, int radio, int index) {
		hub.findViewById(radio).performClick();
		return hub.getSupportFragmentManager().getFragments().get(index).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void awaitToast(final String text) {
		TestSupport.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void awaitText(final View root, final int id, final String text) {
		TestSupport.await(text, () -> root.findViewById(id) != null && text.equals(text(root, id)));
	}

	static void awaitRows(final ListView lv, final int n) {
		TestSupport.await(n + " rows", () -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
	}

	/** The view of data row i, bound by the list's adapter. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The index of the first data row showing this text, or -1. */
	static int rowWith(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			if (TestSupport.findByText(row(lv, i), text) != null) {
				return i;
			}
		}
		return -1;
	}

	static void clickRow(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/** Drags the list upward with its last row in sight (MyListView's load-more). */
	static void dragUp(ListView lv) {
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		// the frame that lays the list out again does not come by itself under the paused looper
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d.getWindow().getDecorView();
	}

	static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Pays on the payment screen started with this Intent: the stand-in answers not paid. */
	static void payNotPaid(Intent pay) {
		int before = TestSupport.backend().list("payment", "requests").size();
		PayActivity payment = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		View root = payment.getWindow().getDecorView();
		assertEquals("￥" + pay.getExtras().getDouble("price"), text(root, R.id.payment_price));
		payment.findViewById(R.id.payment_sure).performClick();
		awaitText(root, R.id.pay_result_title, "支付未完成");
		assertEquals("未支付\n订单已保存，可在“我的二手车”中继续支付", text(root, R.id.pay_result_text));
		JSONArray tries = TestSupport.backend().list("payment", "requests");
		assertEquals(before + 1, tries.size());
		assertEquals(pay.getStringExtra("orderid"), tries.getJSONObject(before).getString("order_id"));
		assertEquals("0", order(pay.getStringExtra("orderid")).getString("pay_status"));
		payment.findViewById(R.id.pay_result_ok).performClick();
		assertTrue(payment.isFinishing());
	}
}
