/*
 * Exercises user 1001's used-car screen, whose one ListView switches between orders and cars for
 * sale. Rows are found by their visible order number rather than by position. Each action is
 * checked both on screen and in the backend's orders table.
 */
package com.tellevel.jdl.used;

import static com.tellevel.jdl.used.Used.awaitToast;
import static com.tellevel.jdl.used.Used.dialog;
import static com.tellevel.jdl.used.Used.row;
import static com.tellevel.jdl.used.Used.rowWith;
import static com.tellevel.jdl.used.Used.started;
import static com.tellevel.jdl.used.Used.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tellevel.jdl.MySecondCarActivity;
import com.tellevel.jdl.PayActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SecondCarDetailsActivity;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My used cars (MySecondCarActivity): my orders by state, paying one, a refund; my cars for sale. */
@RunWith(RobolectricTestRunner.class)
public class MySecondCarTest {

	@Test
	public void myOrdersByStatePayAnUnpaidOneAskARefundAndSeeMyCarsForSale() {
		TestSupport.backend();
		TestSupport.login("1001");
		MySecondCarActivity my = Robolectric.buildActivity(MySecondCarActivity.class).setup().get();
		ListView lv = (ListView) my.findViewById(R.id.my_scar_listview);
		// Waits for at least the three orders used below.
		TestSupport.await("the orders", () -> lv.getAdapter().getCount() >= 3);
		View unpaid = row(lv, rowWith(lv, "订单编号：2026120110001"));
		assertEquals("定金：本田 CBR650F 2017款", text(unpaid, R.id.buycar_item_name));
		assertEquals("待付款", text(unpaid, R.id.buycar_item_state));
		// An unpaid order offers pay but not refund; the paid service offers no pay button.
		assertEquals(View.GONE, unpaid.findViewById(R.id.buycar_item_refund).getVisibility());
		View service = row(lv, rowWith(lv, "订单编号：2026120210002"));
		assertEquals("车服务：摩托车全面保养", text(service, R.id.buycar_item_name));
		assertEquals("已付款", text(service, R.id.buycar_item_state));
		assertEquals(View.GONE, service.findViewById(R.id.buycar_item_pay).getVisibility());

		unpaid.findViewById(R.id.buycar_item_pay).performClick();
		Intent pay = started(my, PayActivity.class);
		// The Intent carries the order_id 5001, not the visible order number.
		assertEquals("5001", pay.getStringExtra("orderid"));
		assertEquals(2000.0, pay.getExtras().getDouble("price"), 0.001);
		Used.payNotPaid(pay);

		// a refund of the paid deposit: a reason is needed
		row(lv, rowWith(lv, "订单编号：2026120310003")).findViewById(R.id.buycar_item_refund).performClick();
		// OK with an empty reason only shows a toast, so the refund button is tapped again for a
		// new dialog.
		dialog().findViewById(R.id.msc_footer_ok).performClick();
		awaitToast("退款理由不能为空");
		row(lv, rowWith(lv, "订单编号：2026120310003")).findViewById(R.id.buycar_item_refund).performClick();
		((EditText) dialog().findViewById(R.id.msc_et_refunds)).setText("计划有变");
		dialog().findViewById(R.id.msc_footer_ok).performClick();
		awaitToast("申请提交成功，等待确认！");
		TestSupport.await("the refund shown", () -> "退款申请中".equals(
				text(row(lv, rowWith(lv, "订单编号：2026120310003")), R.id.buycar_item_state)));
		// Order 5003 moves to status 4, and its refund_note joins the car title and the reason
		// with a bar.
		assertEquals("4", Used.order("5003").getString("order_status"));
		assertEquals("雅马哈 YZF-R3 2019款|计划有变", Used.order("5003").getString("refund_note"));
		assertTrue(TestSupport.sentOverTls("/article/order_list") && TestSupport.sentOverTls("/article/order_return"));

		// my cars for sale
		my.findViewById(R.id.my_scar_sellcar).performClick();
		int mine = rowWith(lv, "杜卡迪");
		assertTrue(mine >= 0);
		assertEquals("审核通过", text(row(lv, mine), R.id.msc_item_audit));
		assertEquals("6.5万", text(row(lv, mine), R.id.msc_item_price));
		// Clicking the row opens the car page with id 6.
		Used.clickRow(lv, mine);
		Intent open = started(my, SecondCarDetailsActivity.class);
		assertEquals("6", open.getStringExtra("id"));

		// back to my orders: the pay button still works
		my.findViewById(R.id.my_scar_buycar).performClick();
		row(lv, rowWith(lv, "订单编号：2026120110001")).findViewById(R.id.buycar_item_pay).performClick();
		assertEquals("5001", started(my, PayActivity.class).getStringExtra("orderid"));
	}
}
