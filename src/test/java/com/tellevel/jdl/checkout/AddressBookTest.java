/*
 * Exercises the address book and its add/edit form, with the stub back end's orders/addresses list
 * as the record to check. Screens are chained by hand: started() takes the Intent the book
 * launched, the form is built from it, and receiveResult hands the form's result back to the book.
 * The region picker is a dialog of cascading lists. pickRegion and find search every ListView in
 * its window for the wanted name, because which list holds it changes as each level is chosen.
 * mine filters the stored addresses by user_id in stored order.
 */
package com.tellevel.jdl.checkout;

import static com.tellevel.jdl.checkout.Orders.awaitRows;
import static com.tellevel.jdl.checkout.Orders.awaitToast;
import static com.tellevel.jdl.checkout.Orders.list;
import static com.tellevel.jdl.checkout.Orders.row;
import static com.tellevel.jdl.checkout.Orders.started;
import static com.tellevel.jdl.checkout.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.CreateAddressActivity;
import com.tellevel.jdl.MACActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.beans.Province;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** The address book (MACActivity, CreateAddressActivity): add, edit, set default, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	@Test
	public void addsAnAddressPickedFromTheCascadingRegionsAndRefusesABadPhone() {
		TestSupport.login("1005");
		MACActivity book = Robolectric.buildActivity(MACActivity.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.address_manage_listview);
		book.findViewById(R.id.address_manage_textview).performClick();
		Intent add = started(book, CreateAddressActivity.class);
		// An addressid of "0" opens the form for a new address rather than an edit.
		assertEquals("0", add.getStringExtra("addressid"));

		CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.create_recipients)).setText("风驰");
		((EditText) form.findViewById(R.id.create_phone)).setText("1580015800");
		form.findViewById(R.id.create_linearlayout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Each pick fills the next level, so the province, city and district calls must run in
		// this order.
		pickRegion(picker, "广东");
		pickRegion(picker, "深圳");
		pickRegion(picker, "南山区");
		assertEquals("广东省深圳市南山区", text(form, R.id.create_address));
		// The picker closes itself after the district is chosen.
		assertTrue(!picker.isShowing());
		((EditText) form.findViewById(R.id.create_detailed_address)).setText("科技园北区1栋");

		form.findViewById(R.id.creat_mark_sure).performClick();
		awaitToast("请输入正确的手机号！");
		// User 1005 has no stored address at this point, so the refused save is proven to have
		// written nothing.
		assertTrue(mine("1005").isEmpty());

		((EditText) form.findViewById(R.id.create_phone)).setText("158 0015 8000");
		form.findViewById(R.id.creat_mark_sure).performClick();
		TestSupport.await("the form to close", form::isFinishing);
		JSONObject saved = mine("1005").get(0);
		assertEquals("15800158000", saved.getString("mobile"));
		assertEquals("708", saved.getString("district_num"));
		// Status 1 marks the default, which the list then shows as 默认地址.
		assertEquals(1, saved.getIntValue("status"));

		// Robolectric does not deliver the finished form's result on its own, so it is fed to the
		// book by hand before the list is expected to show the row.
		shadowOf(book).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		awaitRows(lv, 1);
		assertEquals("广东省深圳市南山区科技园北区1栋", text(row(lv, 0), R.id.address_item_address));
		assertEquals("默认地址", text(row(lv, 0), R.id.address_item_default));
	}

	@Test
	public void editsSetsTheDefaultDeletesAndPicksAnAddress() {
		TestSupport.login("1006");
		// This is the back end's live array, so rows added here are served to the book and its
		// edits can be read back from all.
		JSONArray all = list("orders", "addresses");
		// 601 starts as the default (status 1) and 602 does not.
		all.add(Backend.obj("address_id", "601", "user_id", "1006", "consignee", "阿明", "mobile", "13600136000",
				"country", "1", "province_num", "2", "city_num", "52", "district_num", "501", "address", "中关村大街1号", "status", 1));
		all.add(Backend.obj("address_id", "602", "user_id", "1006", "consignee", "阿明", "mobile", "13600136001",
				"country", "1", "province_num", "31", "city_num", "384", "district_num", "3411", "address", "天童路5号", "status", 0));
		MACActivity book = Robolectric.buildActivity(MACActivity.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.address_manage_listview);
		awaitRows(lv, 2);
		assertEquals("北京市海淀区中关村大街1号", text(row(lv, 0), R.id.address_item_address));

		// edit: the form comes filled in; saving without re-picking the region keeps it
		row(lv, 0).findViewById(R.id.address_item_edit).performClick();
		Intent edit = started(book, CreateAddressActivity.class);
		CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, edit).setup().get();
		assertEquals("13600136000", ((EditText) form.findViewById(R.id.create_phone)).getText().toString());
		((EditText) form.findViewById(R.id.create_detailed_address)).setText("中关村大街27号");
		form.findViewById(R.id.creat_mark_sure).performClick();
		TestSupport.await("the form to close", form::isFinishing);
		assertEquals("中关村大街27号", Backend.find(all, "address_id", "601").getString("address"));
		// The district stays 501 because the region was not picked again.
		assertEquals("501", Backend.find(all, "address_id", "601").getString("district_num"));

		// set the second one as default
		row(lv, 1).findViewById(R.id.address_item_default).performClick();
		awaitToast("设置成功");
		assertEquals(1, Backend.find(all, "address_id", "602").getIntValue("status"));
		// Setting 602 as default clears 601, leaving a single default.
		assertEquals(0, Backend.find(all, "address_id", "601").getIntValue("status"));

		// delete the first one through the confirmation sheet
		row(lv, 0).findViewById(R.id.address_item_delete).performClick();
		// delete_button_exit confirms the deletion in the sheet.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_button_exit).performClick();
		awaitToast("删除成功！");
		assertNull(Backend.find(all, "address_id", "601"));
		// The back end drops the row before the list refreshes, so the count is awaited.
		TestSupport.await("one address left", () -> lv.getAdapter().getCount() == 1);

		// pick the remaining one for the order
		Orders.clickRow(lv, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the pick finishes the book with RESULT_OK and the remaining address id 602.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the book to close", book::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		assertEquals("602", shadowOf(book).getResultIntent().getStringExtra("addressid"));
	}

	/** Waits for the picker's lists to offer the region, and taps it. */
	private static void pickRegion(Dialog picker, String name) {
		// Each level's list fills only after the previous pick, so the wait comes first.
		TestSupport.await("the region " + name, () -> find(picker, name) != null);
		ListView lv = find(picker, name);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Province) lv.getAdapter().getItem(i)).region_name)) {
				// Passes the row's own view, with i as both position and id, as a real tap would.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
	}

	/**
	 * Returns the first ListView in the picker's window holding a row with that region name, or
	 * null; lists with no adapter yet are passed over by the loop condition.
	 */
	private static ListView find(Dialog picker, String name) {
		for (ListView lv : Orders.all(picker.getWindow().getDecorView(), ListView.class)) {
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (name.equals(((Province) lv.getAdapter().getItem(i)).region_name)) {
					return lv;
				}
			}
		}
		return null;
	}

	private static List<JSONObject> mine(String user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = list("orders", "addresses");
		for (int i = 0; i < all.size(); i++) {
			if (user.equals(all.getJSONObject(i).getString("user_id"))) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}
}
