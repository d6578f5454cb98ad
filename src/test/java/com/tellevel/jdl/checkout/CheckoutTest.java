/*
 * Tests checkout from the cart, the payment screen, and the refusal to place an order without an
 * address. checkout() resets the user's cart to two products and their coupons to one unused
 * 20-off-200 coupon in the stub back end. It then opens the cart and follows its settle button
 * into ConfirmOrderActivity. The tests check what is shown, which order is stored, and what
 * becomes of the cart and coupon. Intents are carried between screens by hand through started(),
 * and results are fed back with receiveResult.
 */
package com.tellevel.jdl.checkout;

import static com.tellevel.jdl.checkout.Orders.awaitRows;
import static com.tellevel.jdl.checkout.Orders.awaitText;
import static com.tellevel.jdl.checkout.Orders.awaitToast;
import static com.tellevel.jdl.checkout.Orders.list;
import static com.tellevel.jdl.checkout.Orders.order;
import static com.tellevel.jdl.checkout.Orders.row;
import static com.tellevel.jdl.checkout.Orders.started;
import static com.tellevel.jdl.checkout.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.ConfirmOrderActivity;
import com.tellevel.jdl.MACActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ShoppingCartActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

/** Checkout from the cart (ConfirmOrderActivity) and the payment screen (WXPayEntryActivity). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Test
	public void placesTheOrderOfTheCartWithoutTheCouponAndPaymentAnswersNotPaid() {
		ConfirmOrderActivity confirm = checkout("1004");
		ListView lv = (ListView) confirm.findViewById(R.id.confirm_order_listview);
		awaitRows(lv, 2);
		assertEquals("张小车", text(confirm, R.id.confirm_name));
		assertEquals("浙江省杭州市西湖区文三路200号", text(confirm, R.id.confirm_order_address));
		assertEquals("骑行者 复古半盔", text(row(lv, 0), R.id.confirm_item_name));
		assertEquals("x2", text(row(lv, 1), R.id.confirm_item_number));
		// No delivery fee is added for this cart.
		assertEquals("+￥0.0", text(confirm, R.id.confirm_logistics_fees));
		// the held coupon is offered first; the user skips it
		assertEquals("满200减20.00", text(confirm, R.id.conrirm_order_name));
		// 259×1 + 89×2 = 437, which reaches the 200 minimum, so the offered coupon's 20 is taken
		// off: 417.
		assertEquals("应付价:￥417.0", text(confirm, R.id.confirm_total_price));
		confirm.findViewById(R.id.conrirm_order_layout).performClick();
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.con_coupon_listview);
		// Choosing row 1 drops the coupon, so the total goes back to 437.
		row(coupons, 1).findViewById(R.id.ucp_item_radio).performClick();
		assertEquals("不使用", text(confirm, R.id.conrirm_order_name));
		assertEquals("应付价:￥437.0", text(confirm, R.id.confirm_total_price));
		((EditText) confirm.findViewById(R.id.conrirm_order_edittext)).setText("周末送货");

		confirm.findViewById(R.id.confirm_payment).performClick();
		awaitToast("提交订单成功，请尽快支付");
		Intent pay = started(confirm, WXPayEntryActivity.class);
		JSONObject placed = order(pay.getStringExtra("orderid"));
		assertEquals("1004", placed.getString("user_id"));
		assertEquals("周末送货", placed.getString("postscript"));
		// With no coupon the bonus is 0.00; goods_list has one entry per cart row, two for three
		// items.
		assertEquals("0.00", placed.getString("bonus"));
		assertEquals(2, placed.getJSONArray("goods_list").size());
		assertTrue(Orders.cartOf("1004").isEmpty());
		// The cart is emptied by the order, while the skipped coupon stays unused.
		assertEquals(0, coupon("1004").getIntValue("is_used"));

		WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		assertEquals("￥437.0", text(payment, R.id.payment_price));
		payment.findViewById(R.id.payment_sure).performClick();
		// The stub payment answers not paid; the last recorded payment request is for this order,
		// and its pay_status stays 0.
		awaitText(payment, R.id.pay_result_title, "支付未完成");
		assertTrue(text(payment, R.id.pay_result_text).startsWith("未支付"));
		JSONArray tries = list("payment", "requests");
		assertEquals(placed.getString("order_id"), tries.getJSONObject(tries.size() - 1).getString("order_id"));
		assertEquals("0", placed.getString("pay_status"));

		payment.findViewById(R.id.pay_result_ok).performClick();
		assertTrue(payment.isFinishing());
		// Forwarding the payment screen's result makes the confirm screen finish with RESULT_OK.
		shadowOf(confirm).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
	}

	@Test
	public void theOfferedCouponIsUsedByTheOrder() {
		ConfirmOrderActivity confirm = checkout("1004");
		awaitText(confirm, R.id.confirm_total_price, "应付价:￥417.0");
		confirm.findViewById(R.id.confirm_payment).performClick();
		awaitToast("提交订单成功，请尽快支付");
		Intent pay = started(confirm, WXPayEntryActivity.class);
		// Without touching the coupon, the 417 total is what is paid; the delta allows for double
		// rounding.
		assertEquals(417.0, pay.getExtras().getDouble("price"), 0.001);
		assertEquals("20.00", order(pay.getStringExtra("orderid")).getString("bonus"));
		// The used coupon is tied to the new order through its order_id.
		assertEquals(pay.getStringExtra("orderid"), coupon("1004").getString("order_id"));
	}

	@Test
	public void withoutAnAddressTheOrderIsRefusedAndTheAddressBookOffered() {
		JSONArray addresses = list("orders", "addresses");
		// Walks backwards so that removing a row does not skip the one after it.
		for (int i = addresses.size() - 1; i >= 0; i--) {
			if ("1005".equals(addresses.getJSONObject(i).getString("user_id"))) {
				addresses.remove(i);
			}
		}
		ConfirmOrderActivity confirm = checkout("1005");
		awaitText(confirm, R.id.confirm_order_address, "请添加收货地址");
		int before = list("orders", "orders").size();
		confirm.findViewById(R.id.confirm_payment).performClick();
		awaitToast("地址不能为空，请添加收货地址");
		// An unchanged order count proves nothing was placed.
		assertEquals(before, list("orders", "orders").size());
		// The address row opens the address book.
		confirm.findViewById(R.id.confirm_relayout).performClick();
		started(confirm, MACActivity.class);
	}

	/** Fills the user's cart with two products, opens the cart and goes to checkout with both. */
	private static ConfirmOrderActivity checkout(String user) {
		TestSupport.login(user);
		JSONArray cart = list("shop", "cart");
		// Drops the user's existing cart rows first, so repeated setup does not pile rows up.
		cart.removeAll(Orders.cartOf(user));
		// nextId is called again for the second row, after the first is in the array, so the two
		// rec_ids differ.
		cart.add(Backend.obj("rec_id", String.valueOf(Backend.nextId(cart, "rec_id", 1)), "user_id", user, "goods_id", "7",
				"goods_number", 1, "goods_attr_id", "36", "goods_attr", "颜色:黑色 \n", "goods_price", "259.00"));
		cart.add(Backend.obj("rec_id", String.valueOf(Backend.nextId(cart, "rec_id", 1)), "user_id", user, "goods_id", "10",
				"goods_number", 2, "goods_attr_id", "62", "goods_attr", "尺码:L \n", "goods_price", "89.00"));
		// the user holds one coupon, unused: 20 off from 200
		JSONArray coupons = list("my", "coupons");
		// Removes all of the user's coupons, so the one added below is the only one held.
		for (int i = coupons.size() - 1; i >= 0; i--) {
			if (user.equals(coupons.getJSONObject(i).getString("user_id"))) {
				coupons.remove(i);
			}
		}
		// is_used 0 with an empty order_id marks the coupon as unused.
		coupons.add(Backend.obj("user_id", user, "type_id", "1", "type_name", "新人专享券", "type_money", "20.00",
				"min_goods_amount", "200", "send_type", "0", "use_start_date", "1490000000", "use_end_date", "2000000000",
				"is_used", 0, "order_id", "", "used_time", "0"));
		ShoppingCartActivity shopping = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// 去结算(3) counts items, 1 + 2, across the two rows.
		awaitText(shopping, R.id.settle_accounts, "去结算(3)");
		shopping.findViewById(R.id.settle_accounts).performClick();
		return Robolectric.buildActivity(ConfirmOrderActivity.class, started(shopping, ConfirmOrderActivity.class)).setup().get();
	}

	/** The user's "新人专享券" (coupon type 1) in the back end, or null. */
	private static JSONObject coupon(String user) {
		// Returns the first match by user and coupon type, or null.
		JSONArray held = list("my", "coupons");
		for (int i = 0; i < held.size(); i++) {
			JSONObject c = held.getJSONObject(i);
			if (user.equals(c.getString("user_id")) && "1".equals(c.getString("type_id"))) {
				return c;
			}
		}
		return null;
	}
}
