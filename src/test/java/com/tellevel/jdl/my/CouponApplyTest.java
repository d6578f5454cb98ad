/*
 * Robolectric tests of the member pages for coupons and event sign-ups, plus the official account
 * page, against the stub backend. The coupon test adds three coupons for user 1006 to the
 * backend's list and removes them in a finally block, so a failed assertion leaves the list as it
 * was. The row and text helpers build a list row through its adapter and read a TextView from it.
 */
package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.AttendActivity;
import com.tellevel.jdl.MyApplyActivity;
import com.tellevel.jdl.MyCouponActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.WeChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stub.backend.Backend;

/** My coupons, my event sign-ups, the official account page. */
@RunWith(RobolectricTestRunner.class)
public class CouponApplyTest {

	@Test
	public void myCouponsShowTheirState() {
		// a usable, a used and an expired coupon of user 1006 (times in seconds)
		JSONArray coupons = TestSupport.backend().list("my", "coupons");
		// The first coupon is unused with a future end, the second is marked used, and the third
		// ended in the past; each is listed in that order.
		JSONObject[] mine = { coupon("新人专享券", "20.00", "0", 2000000000L, 0), coupon("头盔专用券", "50.00", "1", 2000000000L, 1),
				coupon("春季骑行券", "10.00", "1", 1490000000L, 0) };
		Collections.addAll(coupons, (Object[]) mine);
		try {
			TestSupport.login("1006");
			MyCouponActivity act = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
			ListView list = (ListView) act.findViewById(R.id.mycoupon_listview);
			TestSupport.await("the coupons", () -> list.getCount() == 3);
			View usable = row(list, 0), used = row(list, 1), expired = row(list, 2);
			// The money string "20.00" is shown as "20.0", so the screen parses it as a number
			// before display.
			assertEquals("20.0", text(usable, R.id.cp_item_price));
			// With send_type "0" the type label is the fixed whole-store text; with "1" it is the
			// coupon's own type name.
			assertEquals("全场优惠券", text(usable, R.id.cp_item_type));
			// The condition comes from min_goods_amount, 200.
			assertEquals("单笔消费满200使用", text(usable, R.id.cp_item_title));
			// The stamp image stays hidden for the usable coupon and shows for both the used and
			// the expired one.
			assertEquals(View.GONE, usable.findViewById(R.id.cp_item_image).getVisibility());
			assertEquals("头盔专用券", text(used, R.id.cp_item_type));
			assertEquals(View.VISIBLE, used.findViewById(R.id.cp_item_image).getVisibility());
			assertEquals(View.VISIBLE, expired.findViewById(R.id.cp_item_image).getVisibility());
			// The empty picture stays hidden while the list has rows.
			assertEquals(View.GONE, act.findViewById(R.id.mycoupon_image).getVisibility());
		} finally {
			// The same objects are removed by equality, leaving the backend's original coupons in
			// place.
			coupons.removeAll(Arrays.asList(mine));
		}
	}

	/**
	 * Start and end dates are strings of seconds, not milliseconds; only the name, money, send
	 * type, end and used flag vary.
	 */
	private static JSONObject coupon(String name, String money, String sendType, long end, int used) {
		return Backend.obj("user_id", "1006", "type_id", "9", "type_name", name, "type_money", money,
				"min_goods_amount", "200", "send_type", sendType, "use_start_date", "1480000000", "use_end_date",
				String.valueOf(end), "is_used", used, "order_id", "", "used_time", "0");
	}

	@Test
	public void noCouponsShowsTheEmptyPicture() {
		// User 1005 has no coupons in the stub data.
		TestSupport.login("1005");
		MyCouponActivity act = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		TestSupport.await("the empty picture", () -> act.findViewById(R.id.mycoupon_image).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) act.findViewById(R.id.mycoupon_listview)).getCount());
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mySignUpsGoingAndPast() {
		TestSupport.login("1001");
		MyApplyActivity act = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.apply_listview);
		TestSupport.await("the sign-ups", () -> list.getCount() == 2);
		assertEquals("周末山路骑行活动", text(row(list, 0), R.id.ai_title));
		assertEquals("费用：免费", text(row(list, 0), R.id.ai_cost));
		// Clicking an ongoing sign-up opens AttendActivity with the event's tid and "ju" set to
		// "no".
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(AttendActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("52", open.getStringExtra("tid"));
		assertEquals("no", open.getStringExtra("ju"));

		act.findViewById(R.id.apply_pass).performClick();
		// The count is read without awaiting, so switching to past sign-ups fills the list before
		// the click returns.
		assertEquals(1, list.getCount());
		assertEquals("春节环湖骑行", text(row(list, 0), R.id.ai_title));
		list.performItemClick(null, 0, 0);
		// A past sign-up opens the same screen with "ju" set to "yes".
		assertEquals("yes", shadowOf(act).getNextStartedActivity().getStringExtra("ju"));
	}

	@Test
	public void officialAccountPage() {
		// No login is needed; the page shows a fixed account string.
		WeChatActivity act = Robolectric.buildActivity(WeChatActivity.class).setup().get();
		assertTrue(TestSupport.findByText(act.getWindow().getDecorView(), act.getString(R.string.wechat_account)) != null);
		// The back button finishes the activity.
		act.findViewById(R.id.wechat_back).performClick();
		assertTrue(act.isFinishing());
		// MyFragment opens it with the settings request code: it must not answer RESULT_OK
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}
}
