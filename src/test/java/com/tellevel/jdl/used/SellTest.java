/*
 * Fills the sell form of the hub's third tab as user 1001 with a brand, dates, choices, a licence
 * photo and four car photos. It then fills the condition screen and picks two album pictures for
 * it. Sub-screens are built separately, so their results are passed back to the hub by hand. A
 * submit without the SMS code must add no car; after the code is requested and typed, one car is
 * appended and its stored fields are checked.
 */
package com.tellevel.jdl.used;

import static com.tellevel.jdl.used.Used.awaitToast;
import static com.tellevel.jdl.used.Used.dialog;
import static com.tellevel.jdl.used.Used.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.CarDetailsActivity;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.ImageNum;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SelectActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.forum.PhoneGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Selling a car (SellFragment): the form, its pictures, the condition (CarDetailsActivity, SelectActivity), the code. */
@RunWith(RobolectricTestRunner.class)
public class SellTest {

	@Test
	public void theFilledFormWithPicturesAndCodeListsTheCar() throws Exception {
		TestSupport.backend();
		TestSupport.login("1001");
		PhoneGallery.install();
		// ImageNum.numlist is static and outlives any one screen, so it is emptied before pictures
		// are picked.
		ImageNum.numlist.clear();
		CarsActivity hub = Robolectric.buildActivity(CarsActivity.class).setup().get();
		View sell = Used.tab(hub, R.id.sell_radio, 2);
		// the brands come with the form
		TestSupport.await("the brands", () -> TestSupport.backend().requests().stream().anyMatch(r -> r.contains("/article/cat")));
		final long end = System.currentTimeMillis() + 1500;
		TestSupport.await(() -> System.currentTimeMillis() > end);
		sell.findViewById(R.id.sellcar_models).performClick();
		ListView brands = (ListView) dialog().findViewById(R.id.models_item_listview);
		// The brand at position 1 becomes cat_id 2 on the stored car.
		brands.performItemClick(null, 1, 1);
		assertEquals("*选择车型：本田", text(sell, R.id.sellcar_models));
		type(sell, R.id.sellcar_modelss, "本田 CB400 2016款");
		// Months go in zero-based: (2016, 2, 1) is stored as mfd 2016-03-01.
		date(sell, R.id.sellcar_factory, 2016, 2, 1);
		date(sell, R.id.sellcar_time, 2016, 4, 20);
		type(sell, R.id.sellcar_km, "18000");
		type(sell, R.id.sellcar_place, "北京");
		choose(sell, R.id.sellcar_yesno, R.id.but_yes);
		choose(sell, R.id.sellcar_ist, R.id.tax_yes);
		type(sell, R.id.sellcar_archives, "北京");
		photo(hub, sell, R.id.sellcar_license);
		for (int id : new int[] { R.id.sellcar_picture1, R.id.sellcar_picture2, R.id.sellcar_picture3, R.id.sellcar_picture4 }) {
			photo(hub, sell, id);
		}

		// the condition, with two pictures from the album
		sell.findViewById(R.id.sellcar_details).performClick();
		// The condition screen is started for a result; its Intent is kept so the result can later
		// be delivered to the hub.
		Intent det = shadowOf(hub).getNextStartedActivityForResult().intent;
		CarDetailsActivity details = Robolectric.buildActivity(CarDetailsActivity.class, det).setup().get();
		// OK with an empty description only yields a toast.
		details.findViewById(R.id.cardet_ok).performClick();
		awaitToast("描述车况不能为空");
		((EditText) details.findViewById(R.id.cardet_describe)).setText("车况良好，无事故");
		details.findViewById(R.id.cardet_upload).performClick();
		SelectActivity select = Robolectric.buildActivity(SelectActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.select_gridview);
		for (int i = 0; i < 2; i++) {
			// Toggles the first two album pictures on views freshly bound by the adapter; the done
			// button then counts two.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
		}
		assertEquals("完成(2)", text(select.getWindow().getDecorView(), R.id.select_num));
		select.findViewById(R.id.select_num).performClick();
		details.findViewById(R.id.cardet_ok).performClick();
		// The details screen is not linked to the hub, so its result code and Intent are replayed
		// into the hub, which then marks the condition as filled.
		shadowOf(hub).receiveResult(det, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals("*车辆详情信息(已填)", text(sell, R.id.sellcar_details));

		date(sell, R.id.sellcar_policy, 2027, 4, 1);
		choose(sell, R.id.sellcar_tax, R.id.tax_no);
		type(sell, R.id.sellcar_price, "45000");
		type(sell, R.id.sellcar_phone, "13800138000");
		// without the code the pictures go up but the car does not
		int before = Used.list("cars").size();
		sell.findViewById(R.id.sellcar_ok).performClick();
		awaitToast("验证码不能为空");
		assertEquals(before, Used.list("cars").size());

		sell.findViewById(R.id.sellcar_code).performClick();
		awaitToast("验证码已发送");
		// The code typed is the one the backend issued for this phone.
		type(sell, R.id.sellcar_codes, TestSupport.backend().smsCode("13800138000"));
		sell.findViewById(R.id.sellcar_ok).performClick();
		awaitToast("提交成功");
		JSONArray cars = Used.list("cars");
		assertEquals(before + 1, cars.size());
		JSONObject car = cars.getJSONObject(before);
		assertEquals("1001", car.getString("user_id"));
		assertEquals("2", car.getString("cat_id"));
		assertEquals("本田 CB400 2016款", car.getString("title"));
		assertEquals("2016-03-01", car.getString("mfd"));
		assertEquals("2016-05-20", car.getString("start_time"));
		assertEquals("2027-05-01", car.getString("policy"));
		// The yes/no dialog choices are stored as the strings 0 or 1.
		assertEquals("0", car.getString("license"));
		assertEquals("1", car.getString("is_transfer"));
		assertEquals("0", car.getString("is_tax"));
		assertEquals("车况良好，无事故", car.getString("description"));
		assertEquals("1", car.getString("is_open"));
		// four car pictures and the two of the condition, once each
		assertEquals(6, car.getJSONArray("pictures").size());
		// each picture's tag ends with its <br>, nothing stray after it
		assertFalse(car.getString("info").contains("<br>\">"));
		// The first picture field holds an address under the upload host.
		assertTrue(car.getString("img1").startsWith("http://img.upload.example/upload/"));
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * The button is looked up in the latest dialog, so the field must open one.
	 */
	private static void choose(View form, int field, int button) {
		form.findViewById(field).performClick();
		dialog().findViewById(button).performClick();
	}

	/**
	 * Takes the latest dialog as a DatePickerDialog, sets it with a zero-based month and confirms;
	 * the cast fails if the field opened another kind of dialog.
	 */
	private static void date(View form, int field, int y, int m, int d) {
		form.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(y, m, d);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A picture from the album, cropped: the form shows it. */
	private static void photo(CarsActivity hub, View form, int id) {
		form.findViewById(id).performClick();
		dialog().findViewById(R.id.button_photo).performClick();
		Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(hub).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/31")));
		Intent crop = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(hub).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
	}
}
