/*
 * Checks claiming coupons from the coupon sheet of a product page and from links on the campaign
 * web page. Claims are counted in the back end's "my/coupons" list, which Shop.reset empties for
 * the user first, so every count starts at zero. A claim without a login opens LoginActivity for a
 * result, and the claim goes ahead once that result comes back.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.CouponActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Claiming coupons on a product's page and on the campaign page; claiming needs a login. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	/**
	 * Counts the user's claimed coupons of one type in the back end, so a second claim of the same
	 * type would show as 2.
	 */
	private static int claimed(String uid, String typeId) {
		int n = 0;
		JSONArray coupons = Shop.list("my", "coupons");
		for (int i = 0; i < coupons.size(); i++) {
			JSONObject c = coupons.getJSONObject(i);
			n += uid.equals(c.getString("user_id")) && typeId.equals(c.getString("type_id")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void claimOnProductPage() {
		Shop.reset("1001");
		TestSupport.login("1001");
		ProductDetailsActivity a = ProductTest.open("1");
		// The button names one coupon; after type 11 is claimed it names a different one.
		Shop.awaitText(a, R.id.pro_det_getcp, "领取优惠券(满500立减50)");
		a.findViewById(R.id.pro_det_getcp).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView coupons = (ListView) sheet.findViewById(R.id.getcoupon_listview);
		// The sheet lists three coupons; position 0 is type 11, as the count below shows.
		assertEquals(3, coupons.getAdapter().getCount());
		coupons.performItemClick(null, 0, 0);
		Shop.awaitToast("领取成功");
		assertEquals(1, claimed("1001", "11"));
		Shop.awaitText(a, R.id.pro_det_getcp, "领取优惠券(满199立减20)");
	}

	@Test
	public void claimOnCampaignPageAfterLogin() {
		Shop.reset("1001");
		// The campaign title and link are read from the back end's shop section and passed as the
		// same extras the store home passes.
		JSONObject campaign = TestSupport.backend().section("shop").getJSONObject("campaign");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
				.putExtra("title", campaign.getString("title")).putExtra("link", campaign.getString("link"));
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class, in).setup().get();
		assertEquals("骑行节 领券中心", Shop.text(a, R.id.coupon_title));
		WebView page = (WebView) a.findViewById(R.id.coupon_webview);
		assertEquals("http://shop.example/mobile/app_shop/bonus/activity", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();

		// The page's links are fed straight to its WebViewClient; with no user logged in, a coupon
		// link starts LoginActivity for a result instead of claiming.
		client.shouldOverrideUrlLoading(page, "jindongli://virtual?type=coupon&id=14");
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		TestSupport.login("1001");
		// Logging in and then returning RESULT_OK completes the pending claim of type 14 without
		// the link being followed again.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		Shop.awaitToast("领取成功");
		assertEquals(1, claimed("1001", "14"));

		client.shouldOverrideUrlLoading(page, "jindongli://virtual?type=coupon&id=14");
		// A second claim of the same type is refused, and the count stays at one.
		Shop.awaitToast("您已经领取过该优惠券");
		assertEquals(1, claimed("1001", "14"));

		// A link of type pro opens the product page with the link's id.
		client.shouldOverrideUrlLoading(page, "jindongli://virtual?type=pro&id=6");
		assertEquals("6", Shop.started(a, ProductDetailsActivity.class).getStringExtra("id"));
	}
}
