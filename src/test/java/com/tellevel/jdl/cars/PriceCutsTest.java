/*
 * Tests the price-cut list and detail screens against the stub back end. The first test opens the
 * fourth listed item and checks its price and dealer fields. It shows that favouriting without a
 * login raises a login prompt and writes nothing. It then logs in as user 1005, rebuilds the
 * detail screen from the same Intent, and favourites and unfavourites the item, watching both the
 * back end's collects list and the price_login view. The second test opens id 599, whose loading
 * fails, and checks the failure toast and that the address and phone icons start nothing.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.MarketActivity;
import com.tellevel.jdl.PriceDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.backend.Backend;

/** Price cuts: the list, one price cut with its dealer, its favourite (after a try without a login). */
@RunWith(RobolectricTestRunner.class)
public class PriceCutsTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listOneAndFavourite() {
		Backend backend = TestSupport.backend();
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		ListView list = (ListView) market.findViewById(R.id.markets_listview);
		// Waits until four titles are listed, then checks the dealer names in list order.
		await("the price cuts", () -> Cars.rows(list, Market.class, m -> m.title).size() == 4);
		assertEquals(Arrays.asList("宝马摩托北京望京店", "本田摩托北京亦庄店", "杜卡迪上海浦东店", "春风动力北京丰台店"),
				Cars.rows(list, Market.class, m -> m.name));

		// Position 3 is the fourth row, the Shanghai dealer, whose item carries id 503.
		list.performItemClick(null, 3, 0);
		Intent open = shadowOf(market).getNextStartedActivity();
		assertEquals("503", open.getStringExtra("id"));
		PriceDetailsActivity details = Robolectric.buildActivity(PriceDetailsActivity.class, open).setup().get();
		await("the price cut", () -> "杜卡迪Panigale V4 年中特惠".equals(text(details, R.id.pd_title)));
		assertEquals("255000", text(details, R.id.pd_pprice));
		assertEquals("268000", text(details, R.id.market_time_oprice));
		// 268000 − 255000 = 13000, the cut shown.
		assertEquals("降13000元", text(details, R.id.pd_reducestep));
		assertEquals("杜卡迪上海浦东店", text(details, R.id.textview_name));
		assertEquals("电话：021-58881234", text(details, R.id.textview_tel));

		// without a login the favourite asks to log in first
		details.findViewById(R.id.price_no_login).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还未登录！无法收藏。是否登录？", ((TextView) ask.findViewById(R.id.head_dialog_judge)).getText().toString());
		ask.findViewById(R.id.textview_cancels).performClick();
		// Checked before logging in, so the later find for user 1005 proves that the favourite was
		// added by the click below.
		assertNull(Backend.find(backend.list("cars", "collects"), "uid", "1005"));

		TestSupport.login("1005");
		// Rebuilt after the login from the same Intent, so the screen loads again as user 1005.
		PriceDetailsActivity again = Robolectric.buildActivity(PriceDetailsActivity.class, open).setup().get();
		View on = again.findViewById(R.id.price_login);
		// price_login is GONE while the item is not favourited; waiting for that lets the
		// favourite state load before the click.
		await("its favourite state", () -> on.getVisibility() == View.GONE);
		TestSupport.settle();
		again.findViewById(R.id.price_no_login).performClick();
		await("favourited", () -> on.getVisibility() == View.VISIBLE);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("503", Backend.find(backend.list("cars", "collects"), "uid", "1005").getString("id"));
		// The visible price_login view removes the favourite, hiding itself again.
		on.performClick();
		await("no longer favourited", () -> on.getVisibility() == View.GONE);
	}

	@Test
	public void aPriceCutThatIsGoneIsToldAndItsDealerIconsDoNothing() {
		TestSupport.backend();
		PriceDetailsActivity details = Robolectric.buildActivity(PriceDetailsActivity.class,
				new Intent().putExtra("id", "599")).setup().get();
		await("the failure", () -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.image_address).performClick();
		details.findViewById(R.id.image_tel).performClick();
		// Null means neither dealer icon started an activity once the price cut failed to load.
		assertNull(shadowOf(details).getNextStartedActivity());
	}
}
