/*
 * Tests the order screen for user 1001, opened on its first tab. list() finds each tab's fragment
 * by the "android:switcher:" tag a FragmentPagerAdapter gives it, made of the pager id and
 * position. A tab's list can therefore be read only once its fragment and view exist. The tests
 * check which orders each state's tab shows, cancelling, and confirming receipt, then read the
 * stored order back through Orders.order.
 */
package com.tellevel.jdl.checkout;

import static com.tellevel.jdl.checkout.Orders.awaitRows;
import static com.tellevel.jdl.checkout.Orders.awaitToast;
import static com.tellevel.jdl.checkout.Orders.order;
import static com.tellevel.jdl.checkout.Orders.row;
import static com.tellevel.jdl.checkout.Orders.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.tellevel.jdl.MyOrderActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders (MyOrderActivity and its five tabs): orders by state, cancel, confirm received. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/**
	 * Rebuilt before each test, so every test starts on tab 0.
	 */
	private MyOrderActivity orders;

	@Before
	public void setUp() {
		TestSupport.login("1001");
		// MyFragment's "my orders" row
		orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("intent", 0)).setup().get();
	}

	@Test
	public void tabsListTheOrdersOfTheirStateAndAnUnpaidOneCanBeCancelled() {
		// all, unpaid, to ship, to receive, to review: an order of the tab's state is listed, one of another state not
		String[][] inOut = { { "订单号:2017022510009", null }, { "订单号:2017032010001", "订单号:2017031510003" },
				{ "订单号:2017031510003", "订单号:2017032010001" }, { "订单号:2017031010005", "订单号:2017031510003" },
				{ "订单号：2017030210008", "订单号：2017031010005" } };
		for (int tab = 0; tab < 5; tab++) {
			ListView lv = list(tab);
			awaitRows(lv, 1);
			assertTrue("tab " + tab, rowWith(lv, inOut[tab][0]) >= 0);
			assertTrue("tab " + tab, inOut[tab][1] == null || rowWith(lv, inOut[tab][1]) < 0);
		}

		// a paid order's cancel button is shown, but the shop refuses
		ListView all = list(0);
		// Order 3 is paid: the cancel is refused and the order is still stored.
		row(all, rowWith(all, "订单号:2017031510003")).findViewById(R.id.all_order_cancel).performClick();
		awaitToast("取消订单失败!");
		assertNotNull(order("3"));

		// The payment header switches the pager to page 1.
		orders.findViewById(R.id.my_order_payment).performClick();
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.my_order_viewpager)).getCurrentItem());
		ListView unpaid = list(1);
		// Cancelling unpaid order 2 removes it from the list and the back end, while the other
		// unpaid order stays.
		row(unpaid, rowWith(unpaid, "订单号:2017032110002")).findViewById(R.id.payment_item_cancel).performClick();
		TestSupport.await("the order gone from the list", () -> rowWith(unpaid, "订单号:2017032110002") < 0);
		assertNull(order("2"));
		assertTrue(rowWith(unpaid, "订单号:2017032010001") >= 0);
		// the order lists and the cancel go over TLS
		assertTrue(TestSupport.sentOverTls("/user/order_list") && TestSupport.sentOverTls("/user/not_pay_order_list")
				&& TestSupport.sentOverTls("/user/cancel_order") && TestSupport.sentOverTls("/user/no_shipped"));
	}

	@Test
	public void aShippedOrderConfirmedReceivedMovesToTheReviewTab() {
		ListView toReceive = list(3);
		awaitRows(toReceive, 1);
		row(toReceive, rowWith(toReceive, "订单号:2017031110006")).findViewById(R.id.shipp_order_ok).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认收货后不能退款/货,是否继续？", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
		// The positive button confirms receipt after the warning.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("已收货");
		// shipping_status becomes 2, and the pager moves on to the review tab, page 4.
		assertEquals("2", order("6").getString("shipping_status"));
		TestSupport.await("the review tab", () -> ((ViewPager) orders.findViewById(R.id.my_order_viewpager)).getCurrentItem() == 4);
		ListView toReview = list(4);
		TestSupport.await("the order in the review tab", () -> rowWith(toReview, "订单号：2017031110006") >= 0);
		TestSupport.await("the order gone from the receive tab", () -> rowWith(toReceive, "订单号:2017031110006") < 0);
	}

	private ListView list(int tab) {
		android.support.v4.app.Fragment f = orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_order_viewpager + ":" + tab);
		return (ListView) f.getView().findViewById(R.id.my_order_all_listview);
	}
}
