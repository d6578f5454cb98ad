/*
 * Walks user 1001 from the order list to one shipped order's details screen, then back to that
 * same row's shipment tracking screen. Each next screen is built by Robolectric from the intent
 * captured with started(), which takes the activity's next started intent off its queue. So the
 * details intent must be read before the logistics click, or the second started() would see the
 * wrong screen. Rows load asynchronously, so every read of loaded data comes after an await on a
 * row count or a text.
 */
package com.tellevel.jdl.checkout;

import static com.tellevel.jdl.checkout.Orders.awaitRows;
import static com.tellevel.jdl.checkout.Orders.awaitText;
import static com.tellevel.jdl.checkout.Orders.row;
import static com.tellevel.jdl.checkout.Orders.rowWith;
import static com.tellevel.jdl.checkout.Orders.started;
import static com.tellevel.jdl.checkout.Orders.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tellevel.jdl.LogisticsActivity;
import com.tellevel.jdl.MyOrderActivity;
import com.tellevel.jdl.OrderDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order's details (OrderDetailsActivity) and its shipment (LogisticsActivity), from the order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

	@Test
	public void showsAShippedOrderAndTracksItsShipment() {
		TestSupport.login("1001");
		// The "intent" extra 0 opens the pager on its first page, the all-orders tab that is
		// looked up below.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("intent", 0)).setup().get();
		// Pages of a FragmentPagerAdapter are tagged "android:switcher:<pager id>:<position>", so
		// the ":0" suffix picks the all-orders page.
		ListView all = (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_order_viewpager + ":0").getView()
				.findViewById(R.id.my_order_all_listview);
		// Without this wait, rowWith could scan an adapter that is still empty and return -1.
		awaitRows(all, 1);
		// rowWith returns a data-row index with headers left out; clickRow and row add the header
		// count themselves.
		int shipped = rowWith(all, "订单号:2017031010005");
		Orders.clickRow(all, shipped);
		Intent open = started(orders, OrderDetailsActivity.class);

		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
		ListView goods = (ListView) details.findViewById(R.id.order_detail_listview);
		// The pay status is awaited first because the order's details arrive asynchronously, and
		// the other header fields are read only after it.
		awaitText(details, R.id.head_pay_status, "已付款");
		awaitRows(goods, 2);
		assertEquals("劲动力 双镜片全盔", text(row(goods, 0), R.id.order_item_name));
		assertEquals("王大力", text(details, R.id.order_details_head_name));
		assertEquals("北京建国路88号院3号楼1201", text(details, R.id.order_details_head_address));
		assertEquals("￥468.00", text(details, R.id.order_footer_price));
		// This order has no coupon, so the coupon row is hidden and the amount to pay equals the
		// footer price.
		assertEquals(View.GONE, details.findViewById(R.id.ofoot_couponlayout).getVisibility());
		assertEquals("需付款:￥468.00", text(details, R.id.ofoot_realprice));
		assertEquals("订单编号：2017031010005", text(details, R.id.order_footer_number));
		// The two status layouts exclude each other: one is shown and the other is hidden.
		assertEquals(View.VISIBLE, details.findViewById(R.id.linear_status).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.linear_no_status).getVisibility());

		// The row view is rebuilt from the orders list's adapter, so the logistics button starts
		// its screen from MyOrderActivity, and it is read back from that activity.
		row(all, shipped).findViewById(R.id.all_order_logistics).performClick();
		LogisticsActivity track = Robolectric.buildActivity(LogisticsActivity.class, started(orders, LogisticsActivity.class))
				.setup().get();
		ListView steps = (ListView) track.findViewById(R.id.logistics_listview);
		awaitText(track, R.id.logistics_source, "承运来源：顺丰");
		assertEquals("物流单号：2017031010005", text(track, R.id.logistics_logistics));
		// Of the three tracking steps, only the first is checked by its text and the last by its
		// time.
		awaitRows(steps, 3);
		assertEquals("北京朝阳区建国路营业点 派件中，派件员：刘师傅", text(row(steps, 0), R.id.log_item_address));
		assertEquals("2017-03-10 18:05:00", text(row(steps, 2), R.id.log_item_time));
	}
}
