/*
 * Hosts StoreFragment in a plain FragmentActivity to test the shop's home against the stub back
 * end. home() builds a new host, commits the fragment synchronously and waits for the categories,
 * then the tests check the badge, sections and banner, and what each tap starts, read from the
 * static host. Other tests remove the fragment to show that a late reply leaves the page unchanged
 * and that the banner stops turning, and check that the cart and the chat ask for a login first.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.CommodityActivity;
import com.tellevel.jdl.CouponActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.PromotionActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ShoppSearchActivity;
import com.tellevel.jdl.ShoppingCartActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.beans.Catrec;
import com.tellevel.jdl.fragments.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The shop's home: categories, flash sale, new and hot products, cart badge, what they open; the chat. */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {

	/**
	 * Replaced by each call of home(); turn() and the started checks read it, so they refer to the
	 * host of the latest home().
	 */
	static FragmentActivity host;

	static View home() {
		TestSupport.backend();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StoreFragment store = new StoreFragment();
		// commitNow attaches the fragment at once, so getView() is not null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
		final GridView categories = (GridView) store.getView().findViewById(R.id.store_gridview);
		TestSupport.await("the categories", () -> categories.getAdapter().getCount() > 0);
		return store.getView();
	}

	private static String badge(View home) {
		// The badge is the second child of the cart icon's parent; a hidden badge reads as an
		// empty string.
		ViewGroup cart = (ViewGroup) home.findViewById(R.id.store_cart_imageview).getParent();
		View badge = cart.getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	/** The banner: the pager the page adds to its ad area. */
	private static ViewPager banner(View home) {
		// Scans the ad area's children in order and returns the first ViewPager among them.
		ViewGroup ad = (ViewGroup) home.findViewById(R.id.store_relativelayout);
		for (int i = 0;; i++) {
			if (ad.getChildAt(i) instanceof ViewPager) {
				return (ViewPager) ad.getChildAt(i);
			}
		}
	}

	@Test
	public void browseHome() {
		Shop.reset("1001", new Object[] { "9", "51", "规格:四件套 \n", "159.00", 3 });
		TestSupport.login("1001");
		View home = home();
		GridView categories = (GridView) home.findViewById(R.id.store_gridview);
		assertEquals(6, categories.getAdapter().getCount());
		assertEquals("二手车", ((Catrec) categories.getItemAtPosition(0)).cat_name);
		assertEquals("车服", ((Catrec) categories.getItemAtPosition(1)).cat_name);
		// The only cart row has number 3, and the badge shows 3.
		assertEquals("3", badge(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.store_linear).getVisibility());
		assertTrue(((TextView) home.findViewById(R.id.store_day)).getText().toString().matches("[1-9]\\d*天"));
		LinearLayout sale = (LinearLayout) home.findViewById(R.id.store_linearlayout);
		assertEquals(2, sale.getChildCount());
		GridView news = (GridView) home.findViewById(R.id.store_cart_new_gridview);
		assertEquals(5, news.getAdapter().getCount());
		assertEquals(4, ((GridView) home.findViewById(R.id.store_cart_hot_gridview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ball).getVisibility());

		categories.performItemClick(null, 1, 1);
		// Category position 1 opens the product list with catid 101, the category CommodityTest
		// uses.
		assertEquals("101", Shop.started(host, CommodityActivity.class).getStringExtra("catid"));
		categories.performItemClick(null, 0, 0);
		// Position 0 opens CarsActivity instead of a product list.
		Shop.started(host, CarsActivity.class);
		news.performItemClick(null, 3, 3);
		assertEquals("9", Shop.started(host, ProductDetailsActivity.class).getStringExtra("id"));
		home.findViewById(R.id.store_editText_search).performClick();
		Shop.started(host, ShoppSearchActivity.class);
		home.findViewById(R.id.store_cart_imageview).performClick();
		Shop.started(host, ShoppingCartActivity.class);
		((com.tellevel.jdl.utils.TouchBall) home.findViewById(R.id.ball)).performClick();
		// The floating ball opens the coupon campaign with the same link CouponTest loads.
		assertEquals("http://shop.example/mobile/app_shop/bonus/activity",
				Shop.started(host, CouponActivity.class).getStringExtra("link"));

		sale.getChildAt(0).performClick();
		Intent flash = Shop.started(host, PromotionActivity.class);
		// The promotion screen is built from the captured intent to check the list it opens.
		PromotionActivity list = Robolectric.buildActivity(PromotionActivity.class, flash).setup().get();
		assertTrue(Shop.text(list, R.id.promotion_day).matches("[1-9]\\d*天"));
		ListView items = (ListView) list.findViewById(R.id.promotion_listview);
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 1, 1);
		assertEquals("6", Shop.started(list, ProductDetailsActivity.class).getStringExtra("id"));
	}

	@Test
	public void aReplyAfterLeavingIsDropped() throws InterruptedException {
		Shop.reset("1001", new Object[] { "9", "51", "规格:四件套 \n", "159.00", 3 });
		TestSupport.login("1001");
		// Counts the requests already made, so only requests from this test are looked at below.
		int before = TestSupport.backend().requests().size();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StoreFragment store = new StoreFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
		View home = store.getView();
		// the home is asked for; its reply is not handed on before the main looper runs
		for (int i = 0; i < 500 && TestSupport.backend().requests().stream().skip(before)
				.noneMatch(r -> r.contains("/mobile/shop/index")); i++) {
			Thread.sleep(20);
		}
		// The fragment is removed before the main looper has run the reply, which the settle call
		// then lets arrive; an empty badge shows that it changed nothing.
		host.getSupportFragmentManager().beginTransaction().remove(store).commitNow();
		TestSupport.settle();
		assertEquals("", badge(home));
	}

	/** Turns the banner to these pages; each shows the picture of its banner, which opens it (by id, or link). */
	private static void turn(ViewPager banner, String[] banners, int... pages) {
		// The expected banner is banners[p % length]; with three banners, page 3 wraps to the
		// first, "6". A started intent with a "link" extra is checked by its link, otherwise by
		// its "id" extra.
		for (int p : pages) {
			TestSupport.shownPage(banner, p).performClick();
			Intent open = shadowOf(host).getNextStartedActivity();
			assertEquals(banners[p % banners.length], open.hasExtra("link") ? open.getStringExtra("link") : open.getStringExtra("id"));
		}
	}

	@Test
	public void eachBannerIsShown() {
		// Three banners: products 6 and 1, and a link banner.
		turn(banner(home()), new String[] { "6", "1", "http://www.insurance.example/moto" }, 1, 2, 3, 2, 1, 0);
		JSONArray safe = Shop.list("shop", "safe");
		Object[] kept = safe.toArray();
		synchronized (TestSupport.backend()) {
			// Clearing the shop's "safe" list drops the link banner, leaving two. It is locked on
			// the back end, as Shop.reset does.
			safe.clear(); // two banners
		}
		try {
			turn(banner(home()), new String[] { "6", "1" }, 1, 2, 3, 2, 1, 0);
		} finally {
			synchronized (TestSupport.backend()) {
				safe.addAll(java.util.Arrays.asList(kept));
			}
		}
	}

	@Test
	public void theBannerStopsTurningWhenThePageIsGone() {
		ViewPager banner = banner(home());
		host.getSupportFragmentManager().beginTransaction()
				.remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
		int at = banner.getCurrentItem();
		// With the fragment gone, advancing the main looper by nine seconds must leave the banner
		// on the same page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(at, banner.getCurrentItem());
	}

	@Test
	public void cartNeedsLogin() {
		View home = home();
		// With no login the badge is empty, and the cart icon opens LoginActivity instead of the
		// cart.
		assertEquals("", badge(home));
		home.findViewById(R.id.store_cart_imageview).performClick();
		Shop.started(host, LoginActivity.class);
	}

	@Test
	public void chatAfterLogin() {
		View home = home();
		home.findViewById(R.id.store_cart_xiaoxi).performClick();
		// The chat icon first starts LoginActivity for a result; once the login is done and
		// RESULT_OK comes back, the chat starts, checked as in ChatTest.awaitChat.
		ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		TestSupport.login("1004");
		shadowOf(host).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ChatTest.awaitChat(host);
	}
}
