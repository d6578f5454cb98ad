/*
 * Exercises two refund flows for user 1001, who is logged in before each one. Each flow opens
 * MyOrderActivity on one tab through the "intent" extra and finds that tab's list with tab(). It
 * then taps a row's refund button and builds RefundActivity from the intent that was started. The
 * results are read from the back end's order rows through order(). This checks what the screen
 * actually sent, and not only what it showed. The first flow also follows the refund into
 * AfterSalesActivity, while the second checks that a return needs the waybill of the goods sent
 * back.
 */
package com.tellevel.jdl.checkout;

import static com.tellevel.jdl.checkout.Orders.awaitRows;
import static com.tellevel.jdl.checkout.Orders.awaitText;
import static com.tellevel.jdl.checkout.Orders.awaitToast;
import static com.tellevel.jdl.checkout.Orders.order;
import static com.tellevel.jdl.checkout.Orders.row;
import static com.tellevel.jdl.checkout.Orders.rowWith;
import static com.tellevel.jdl.checkout.Orders.started;
import static com.tellevel.jdl.checkout.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.AfterSalesActivity;
import com.tellevel.jdl.MyOrderActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.RefundActivity;
import com.tellevel.jdl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Refunds and returns (RefundActivity) and the after-sales list (AfterSalesActivity). */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

	@Before
	public void setUp() {
		// Both flows read the logged-in user, so the login runs before each one.
		TestSupport.login("1001");
	}

	@Test
	public void aRefundOfAnUnshippedOrderShowsInTheAfterSalesList() {
		// MyFragment's "to ship" icon
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("intent", 2)).setup().get();
		// Index 2 matches the extra passed above; tab() builds the fragment tag from it.
		ListView toShip = tab(orders, 2);
		awaitRows(toShip, 1);
		// The refund button sits inside the row view, and clicking it starts RefundActivity from
		// the orders activity rather than through a row click.
		row(toShip, rowWith(toShip, "订单号:2017031610004")).findViewById(R.id.drop_shipp_refund).performClick();
		RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, started(orders, RefundActivity.class)).setup().get();
		// Waiting on this text makes sure the order has loaded, and it shows that the refundable
		// maximum is 899.00.
		awaitText(refund, R.id.all_prices, "退款金额(最多:￥899.00)");

		// The no-receipt choice shows up later as the middle part of refund_note.
		refund.findViewById(R.id.no_receipt).performClick();
		((EditText) refund.findViewById(R.id.et_price_number)).setText("999");
		((EditText) refund.findViewById(R.id.et_refund_state)).setText("尺码买错了");
		refund.findViewById(R.id.refund_ok).performClick();
		// 999 is above the 899 maximum, so the form is refused with a toast.
		awaitToast("退款金额不能大于支付金额");
		assertTrue(refund.findViewById(R.id.refund_ok).isEnabled());
		// After the refusal the button stays enabled and order 4 keeps status "1", so nothing was
		// written to the back end.
		assertEquals("1", order("4").getString("order_status"));

		((EditText) refund.findViewById(R.id.et_price_number)).setText("899");
		// 899 equals the maximum, so the same form is now accepted.
		refund.findViewById(R.id.refund_ok).performClick();
		awaitToast("申请提交成功，等待确认！");
		assertTrue(refund.isFinishing());
		// The screen finishes with RESULT_OK, which a caller that started it for a result
		// receives.
		assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
		JSONObject o = order("4");
		assertEquals("4", o.getString("order_status"));
		// The typed 899 is stored with two decimals, as "899.00".
		assertEquals("899.00", o.getString("refund_money"));
		// The note joins the refund type, the receipt state and the reason with "|", in that
		// order.
		assertEquals("我要退款(不退货)|未收到货|尺码买错了", o.getString("refund_note"));

		// MyFragment's "refund / after-sales" icon
		AfterSalesActivity after = Robolectric.buildActivity(AfterSalesActivity.class).setup().get();
		ListView lv = (ListView) after.findViewById(R.id.after_listview);
		awaitRows(lv, 1);
		int i = rowWith(lv, "订单号:2017031610004");
		// The new refund shows as in progress, and an order already refunded in the back-end data
		// shows as done, so both status texts are covered.
		assertEquals("退款/货中", text(row(lv, i), R.id.after_item_status));
		assertEquals("退款/货成功", text(row(lv, rowWith(lv, "订单号:2017021810010")), R.id.after_item_status));
	}

	@Test
	public void aReturnGivesTheWaybillOfTheGoodsSentBack() {
		// Tab 3 holds orders to receive, and its rows use a different refund button id from the
		// to-ship rows.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("intent", 3)).setup().get();
		ListView toReceive = tab(orders, 3);
		awaitRows(toReceive, 1);
		row(toReceive, rowWith(toReceive, "订单号:2017031210011")).findViewById(R.id.shipp_order_refund).performClick();
		RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, started(orders, RefundActivity.class)).setup().get();
		awaitText(refund, R.id.all_prices, "退款金额(最多:￥79.00)");
		// Choosing a return adds the waybill field, which is then required.
		refund.findViewById(R.id.lt_sales_return).performClick();
		((EditText) refund.findViewById(R.id.et_refund_state)).setText("锁芯卡住打不开");
		refund.findViewById(R.id.refund_ok).performClick();
		// The reason alone is refused while the waybill is empty.
		awaitToast("请输入退货订单号");

		((EditText) refund.findViewById(R.id.et_sales_return)).setText("SF3003004005");
		refund.findViewById(R.id.refund_ok).performClick();
		awaitToast("申请提交成功，等待确认！");
		JSONObject o = order("11");
		assertEquals("4", o.getString("order_status"));
		assertEquals("SF3003004005", o.getString("return_sn"));
		// A return's note has only the type and the reason; unlike the refund above, it has no
		// receipt state.
		assertEquals("我要退货|锁芯卡住打不开", o.getString("refund_note"));
	}

	/**
	 * Every pager page uses the same list id, so only the "android:switcher:<pager id>:<i>"
	 * fragment tag tells the pages apart.
	 */
	private static ListView tab(MyOrderActivity orders, int i) {
		return (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_order_viewpager + ":" + i).getView()
				.findViewById(R.id.my_order_all_listview);
	}
}
