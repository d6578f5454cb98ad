/*
 * Exercises the shopping cart screen for user 1004 against the stub back end. Before each test,
 * setUp replaces that user's cart with three known rows, logs in and builds the activity, then
 * waits for three list rows, so every test starts from the same cart. Tests press the buttons
 * inside rows, long-press a row, use the edit mode with its checkboxes and select-all box, and
 * check both the screen's texts and toasts and the back end's rows read through Shop.cart. Rows
 * are indexed in the order setUp added them, which is the order of the list.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tellevel.jdl.ConfirmOrderActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ShoppingCartActivity;
import com.tellevel.jdl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cart: totals, quantities with the stock check, removing, clearing, going to checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Rebuilt by setUp for each test, so no state carries over between tests.
	 */
	private ShoppingCartActivity cart;
	private ListView list;

	@Before
	public void setUp() {
		// Rows are goods id, spec ids, spec text, unit price and number. The cart is reset before
		// login and before the activity exists, because the screen loads the cart while it is
		// being created.
		Shop.reset("1004", new Object[] { "7", "36", "颜色:黑色 \n", "259.00", 1 },
				new Object[] { "10", "62", "尺码:L \n", "89.00", 2 }, new Object[] { "3", "24", "尺码:L \n", "2999.00", 2 });
		TestSupport.login("1004");
		cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		list = (ListView) cart.findViewById(R.id.shopping_cart_listview);
		TestSupport.await("the cart", () -> list.getChildCount() == 3);
	}

	/**
	 * Reads the quantity from the back end, not the screen, so it proves a change was saved. The
	 * row index counts only this user's rows, in back-end order.
	 */
	private int number(int row) {
		return Shop.cart("1004").get(row).getIntValue("goods_number");
	}

	@Test
	public void changeRemoveAndCheckOut() {
		// The total is the sum of price times number: 259.00×1 + 89.00×2 + 2999.00×2 = 259 + 178 +
		// 5998 = 6435.
		Shop.awaitText(cart, R.id.shopping_cart_total, "合计：￥6435.0");
		// The checkout count sums the quantities, 1 + 2 + 2 = 5, rather than counting rows.
		assertEquals("去结算(5)", Shop.text(cart, R.id.settle_accounts));

		list.getChildAt(0).findViewById(R.id.cart_add_item).performClick();
		Shop.awaitToast("添加商品成功！");
		assertEquals(2, number(0));
		// One more of the 259.00 item raises the total from 6435 to 6694.
		Shop.awaitText(cart, R.id.shopping_cart_total, "合计：￥6694.0");
		list.getChildAt(1).findViewById(R.id.cart_cut_down_item).performClick();
		Shop.awaitToast("减少商品成功！");
		assertEquals(1, number(1));

		// The long-click listener is called directly with the third row's view and position, and
		// its confirm dialog is answered with the positive button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shop.awaitToast("删除成功！");
		assertEquals(2, Shop.cart("1004").size());
		TestSupport.await("two rows", () -> list.getChildCount() == 2);
		// The removed row held two items, so the quantity count falls from 1+2+2 to 2+1 = 3.
		Shop.awaitText(cart, R.id.settle_accounts, "去结算(3)");

		cart.findViewById(R.id.settle_accounts).performClick();
		// Checkout passes the rows as a JSON string under "map" and the sum as "totalprice".
		Intent order = Shop.started(cart, ConfirmOrderActivity.class);
		JSONArray chosen = JSON.parseArray(order.getStringExtra("map"));
		assertEquals(2, chosen.size());
		assertEquals("7", chosen.getJSONObject(0).getString("goods_id"));
		assertEquals("2", chosen.getJSONObject(0).getString("goods_number"));
		// 259.00×2 + 89.00×1 = 518 + 89 = 607.
		assertEquals(607.0, order.getDoubleExtra("totalprice", 0), 0.001);
	}

	@Test
	public void quantityStaysWithinStockAndAboveZero() {
		list.getChildAt(2).findViewById(R.id.cart_add_item).performClick();
		// The third row already holds 2, the number the toast gives as left in stock, so adding is
		// refused and the back end keeps 2.
		Shop.awaitToast("该商品仅剩2件");
		assertEquals(2, number(2));
		list.getChildAt(0).findViewById(R.id.cart_cut_down_item).performClick();
		// The first row holds 1, and reducing it to 0 is refused, so it stays 1.
		Shop.awaitToast("数量必须大于0");
		assertEquals(1, number(0));
	}

	@Test
	public void removeSelectedThenClear() {
		// In edit mode the delete button counts the chosen items; with none chosen, deleting only
		// shows a toast.
		cart.findViewById(R.id.shopping_cart_edit).performClick();
		Shop.awaitText(cart, R.id.shopping_cart_delete, "删除(0)");
		cart.findViewById(R.id.shopping_cart_delete).performClick();
		Shop.awaitToast("请选择要删除的商品！");

		list.getChildAt(0).findViewById(R.id.cart_checkbox_item).performClick();
		Shop.awaitText(cart, R.id.shopping_cart_delete, "删除(1)");
		cart.findViewById(R.id.shopping_cart_delete).performClick();
		Shop.awaitToast("删除成功！");
		assertEquals(2, Shop.cart("1004").size());
		TestSupport.await("two rows", () -> list.getChildCount() == 2);

		CheckBox all = (CheckBox) cart.findViewById(R.id.shopping_cart_checkbox);
		all.performClick();
		// After the first row is removed, select-all chooses the remaining 2 + 2 items, so the
		// button reads 删除(4).
		Shop.awaitText(cart, R.id.shopping_cart_delete, "删除(4)");
		cart.findViewById(R.id.shopping_cart_delete).performClick();
		// Deleting every row shows a different toast from a partial delete and shows the
		// empty-cart hint.
		Shop.awaitToast("已清空");
		assertEquals(0, Shop.cart("1004").size());
		TestSupport.await("the empty cart", () -> cart.findViewById(R.id.shopping_cart_hint).getVisibility() == View.VISIBLE);
	}

	@Test
	public void removeTwoOfThree() {
		cart.findViewById(R.id.shopping_cart_edit).performClick();
		Shop.awaitText(cart, R.id.shopping_cart_delete, "删除(0)");
		list.getChildAt(0).findViewById(R.id.cart_checkbox_item).performClick();
		Shop.awaitText(cart, R.id.shopping_cart_delete, "删除(1)");
		list.getChildAt(2).findViewById(R.id.cart_checkbox_item).performClick();
		// The third row adds its 2 items to the first row's 1, giving 3.
		Shop.awaitText(cart, R.id.shopping_cart_delete, "删除(3)");
		cart.findViewById(R.id.shopping_cart_delete).performClick();
		Shop.awaitToast("删除成功！");
		assertEquals(1, Shop.cart("1004").size());
		// Only the middle row, goods 10, is left.
		assertEquals("10", Shop.cart("1004").get(0).getString("goods_id"));
		TestSupport.await("one row", () -> list.getChildCount() == 1);
	}
}
