/*
 * Tests the dealer screens against the back end's dealer records. DealerActivity lists a city's
 * dealers and reorders them from a popup. It changes city through CityActivity started for a
 * result, and offers a dealer's number in a dialog. DealersActivity shows one dealer, toggles it
 * as a favourite of a logged-in user, and opens LocationActivity for the map. Started activities
 * are captured through shadows, and results are handed back with receiveResult.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.CityActivity;
import com.tellevel.jdl.DealerActivity;
import com.tellevel.jdl.DealersActivity;
import com.tellevel.jdl.LocationActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Market;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.backend.Backend;

/** Dealers: a city's list, its order, another city, a dealer's call; a dealer's page, map and favourite. */
@RunWith(RobolectricTestRunner.class)
public class DealersTest {

	/**
	 * The dealer names the list's adapter holds, in adapter order.
	 */
	private static List<String> names(ListView list) {
		return Cars.rows(list, Market.class, m -> m.name);
	}

	@Test
	public void dealersOfACityByOrderAndCity() {
		TestSupport.backend();
		// With no city picked, the list opens on 北京's dealers, and the site label reads 北京.
		DealerActivity dealer = Robolectric.buildActivity(DealerActivity.class).setup().get();
		ListView list = (ListView) dealer.findViewById(R.id.dealer_listview);
		await("北京's dealers", () -> names(list).equals(Arrays.asList("宝马摩托北京望京店", "本田摩托北京亦庄店", "春风动力北京丰台店")));

		CheckBox sort = (CheckBox) dealer.findViewById(R.id.dealer_checked);
		// Checking the sort box opens its popup, and the option inside is reached through the
		// application's latest popup window.
		sort.setChecked(true);
		// The low_price option gives the order asserted below: 春风动力北京丰台店 first, with the box
		// labelled 评分最高.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.low_price).performClick();
		await("best rated first", () -> names(list).get(0).equals("春风动力北京丰台店"));
		assertEquals("评分最高", sort.getText().toString());
		sort.setChecked(true);
		// The discount_price option puts 本田摩托北京亦庄店 first.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.discount_price).performClick();
		await("nearest first", () -> names(list).get(0).equals("本田摩托北京亦庄店"));

		// the picker left without a pick changes nothing
		ShadowActivity shadow = shadowOf(dealer);
		dealer.findViewById(R.id.dealer_site).performClick();
		// The picker is started for a result. The test builds CityActivity from that intent and
		// hands its result back to the dealer screen by hand.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
		city.findViewById(R.id.city_image_back).performClick();
		// Whatever result the back button leaves is handed back, and the label must still read 北京.
		shadow.receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("北京", ((TextView) dealer.findViewById(R.id.dealer_site)).getText().toString());

		// a city found by its pinyin, then one of the hot cities
		pickCity(dealer, "shang", "上海");
		await("上海's dealers", () -> names(list).size() == 2 && names(list).contains("杜卡迪上海浦东店"));
		assertEquals("上海", ((TextView) dealer.findViewById(R.id.dealer_site)).getText().toString());
		pickCity(dealer, null, "广州");
		await("广州's dealer", () -> names(list).equals(Arrays.asList("雅马哈广州天河店")));

		// a dealer's row offers its number and calls it
		list.performItemClick(null, 1, 0);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("020-38881234", ((TextView) call.findViewById(R.id.dialog_title)).getText().toString());
		call.findViewById(R.id.dialog_ok).performClick();
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The dialog shows the number as stored, 020-38881234, and the dial intent drops the dash:
		// tel:02038881234.
		assertEquals("tel:02038881234", dial.getDataString());
	}

	/**
	 * Opens the picker, types into sortText if a query is given, and waits for the named city to
	 * appear. It then taps the city, asserts RESULT_OK, and hands the result intent to the dealer
	 * screen.
	 */
	private static void pickCity(DealerActivity dealer, String typed, String name) {
		dealer.findViewById(R.id.dealer_site).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(dealer).getNextStartedActivityForResult();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
		if (typed != null) {
			((EditText) city.findViewById(R.id.sortText)).setText(typed);
		}
		View list = city.findViewById(R.id.list_view);
		await("the city " + name, () -> TestSupport.findByText(list, name) != null);
		TestSupport.findByText(list, name).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		shadowOf(dealer).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
	}

	@Test
	public void aDealersPageMapAndFavourite() {
		// The back end is kept so the favourite it records can be checked.
		Backend backend = TestSupport.backend();
		// login stores user 1006 through PreUtils before the page is built, so the page loads and
		// changes that user's favourite.
		TestSupport.login("1006");
		Intent intent = new Intent().putExtra("id", "402");
		DealersActivity page = Robolectric.buildActivity(DealersActivity.class, intent).setup().get();
		View on = page.findViewById(R.id.price_login);
		View off = page.findViewById(R.id.price_no_login);
		// price_login being gone means dealer 402 is not yet a favourite of 1006. The name check
		// waits for the dealer's own data.
		await("the dealer and its favourite state", () -> on.getVisibility() == View.GONE
				&& "本田摩托北京亦庄店".equals(((TextView) page.findViewById(R.id.dealers_name)).getText().toString()));
		assertEquals("电话：13800138011", ((TextView) page.findViewById(R.id.dealers_tel)).getText().toString());

		// Replies still in flight land before the click, so the toggles below start from the state
		// the page loaded.
		TestSupport.settle();
		off.performClick();
		await("favourited", () -> on.getVisibility() == View.VISIBLE);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// The favourite is checked in the back end as well: a collects record for uid 1006 now
		// exists.
		assertNotNull(Backend.find(backend.list("cars", "collects"), "uid", "1006"));
		on.performClick();
		await("no longer favourited", () -> off.getVisibility() == View.VISIBLE);
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.dealers_image_address).performClick();
		// The map is started for a result, and only its intent is needed to build
		// LocationActivity.
		Intent map = shadowOf(page).getNextStartedActivityForResult().intent;
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
		View mapView = location.findViewById(R.id.mapView);
		// The dealer's name and address are both found as texts inside the map view.
		assertNotNull(TestSupport.findByText(mapView, "本田摩托北京亦庄店"));
		assertTrue(TestSupport.findByText(mapView, "北京市大兴区亦庄科创十三街 29 号") != null);
	}

	@Test
	public void aNumberWithTwoDashesIsOfferedWhole() {
		// The seed record is changed in place and its old number put back at the end, because the
		// back end keeps it across tests.
		JSONObject d = Backend.find(TestSupport.backend().list("cars", "dealers"), "id", "401");
		String tel = d.getString("tel");
		d.put("tel", "010-6470-1234");
		DealerActivity dealer = Robolectric.buildActivity(DealerActivity.class).setup().get();
		ListView list = (ListView) dealer.findViewById(R.id.dealer_listview);
		await("北京's dealers", () -> names(list).size() == 3 && names(list).get(0).equals("宝马摩托北京望京店"));
		list.performItemClick(null, 1, 0);
		// A number with one dash is shown as stored, but this one is shown with both dashes
		// removed, 010-6470-1234 becoming 01064701234.
		assertEquals("01064701234", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		d.put("tel", tel);
	}

	@Test
	public void aSavedLocationWithoutACityStillSearches() {
		// The saved location has coordinates and no city field, and the search must still list 上海
		// for shang.
		PreUtils.saveBaiduLocation("{\"latitude\":39.915,\"longitude\":116.404}");
		CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		((EditText) city.findViewById(R.id.sortText)).setText("shang");
		View list = city.findViewById(R.id.list_view);
		await("上海 found", () -> TestSupport.findByText(list, "上海") != null);
	}
}
