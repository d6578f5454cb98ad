/*
 * Drives a product's details page against the stub back end: its texts, reviews and pictures, the
 * spec sheet that adds the product to the cart, and the full-screen picture viewer. open() and the
 * sheet helpers are shared with ChatTest and CouponTest. In the sheet, each change of spec or
 * quantity asks the back end for a price behind a loading dialog, so the test waits for that
 * dialog to close before the next change.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.BigPhotoActivity;
import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A product's page: pictures, prices, reviews; specs and quantity into the cart; pictures full screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * Starts the back end, builds the page with the product id as the "id" extra, and returns once
	 * the name is shown, that is once the product reply has been handled.
	 */
	static ProductDetailsActivity open(String id) {
		TestSupport.backend();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("id", id);
		final ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, in).setup().get();
		TestSupport.await("the product", () -> Shop.text(a, R.id.pro_det_name).length() > 0);
		return a;
	}

	/** Taps value v of spec row r in the selection sheet. */
	static void pick(ListView specs, int r, int v) {
		// Reads a laid-out child of the spec list, so row r must already be on screen.
		GridView values = (GridView) specs.getChildAt(r).findViewById(R.id.values_gridview);
		values.performItemClick(null, v, v);
	}

	/** Waits until the sheet's price request is answered (its loading dialog closes): replies may cross. */
	static void settled() {
		// Takes the latest dialog as the sheet's loading dialog and waits until it is no longer
		// showing.
		TestSupport.await("the price reply", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void chooseSpecsAndAddToCart() {
		// Empties user 1001's cart so the single added row can be checked exactly.
		Shop.reset("1001");
		TestSupport.login("1001");
		final ProductDetailsActivity a = open("1");
		assertEquals("劲动力 防摔骑行夹克", Shop.text(a, R.id.pro_det_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pd_pro_layout).getVisibility());
		assertEquals("￥459.00", Shop.text(a, R.id.pd_pro_price));
		// The days left must be a positive whole number followed by 天.
		assertTrue(Shop.text(a, R.id.pd_pro_day).matches("[1-9]\\d*天"));
		Shop.awaitText(a, R.id.pro_det_num, "评论数(4)");
		assertEquals("50%", Shop.text(a, R.id.pro_det_feed));
		final ListView reviews = (ListView) a.findViewById(R.id.pro_det_listview);
		TestSupport.await("the reviews", () -> reviews.getAdapter().getCount() == 4);

		a.findViewById(R.id.pro_add_shoppcart).performClick();
		final Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.selected_marksure).performClick();
		// Confirming before any spec is chosen is refused with a toast.
		Shop.awaitToast("请选择商品属性");

		final ListView specs = (ListView) sheet.findViewById(R.id.selected_listview);
		// Adapter position 2, after the two spec rows, is the quantity footer. It is built with a
		// null convertView, and pressing its plus still updates the page's selection text.
		View footer = specs.getAdapter().getView(2, null, specs);
		footer.findViewById(R.id.selected_plues).performClick();
		assertEquals("2", ((TextView) footer.findViewById(R.id.selected_number)).getText().toString());
		Shop.awaitText(a, R.id.pro_det_message, "已选：2件");
		// Each change sends a price request, so the test waits for the pending reply before
		// picking, and waits for the spec rows to be laid out.
		settled();
		TestSupport.await("the spec rows", () -> specs.getChildCount() >= 2);
		pick(specs, 0, 1);
		settled();
		pick(specs, 1, 2);
		final TextView price = (TextView) sheet.findViewById(R.id.selected_price);
		// Value 1 of the first row and value 2 of the second choose 红色 and XL, priced 479.00.
		TestSupport.await("the price of 红色 XL", () -> "￥:479.00".equals(price.getText().toString()));
		assertEquals("已选：红色,XL,2件", Shop.text(a, R.id.pro_det_message));
		sheet.findViewById(R.id.selected_marksure).performClick();
		Shop.awaitToast("商品添加成功！");

		List<JSONObject> cart = Shop.cart("1001");
		assertEquals(1, cart.size());
		assertEquals("1", cart.get(0).getString("goods_id"));
		// The chosen spec ids are stored joined by a comma, with the sheet's quantity and the spec
		// price.
		assertEquals("12,23", cart.get(0).getString("goods_attr_id"));
		assertEquals(2, cart.get(0).getIntValue("goods_number"));
		assertEquals("479.00", cart.get(0).getString("goods_price"));
		final ViewGroup cartButton = (ViewGroup) a.findViewById(R.id.pro_det_cart).getParent();
		// The cart badge is the second child of the cart button's parent and shows the added
		// quantity, 2.
		TestSupport.await("the badge", () -> "2".equals(((TextView) cartButton.getChildAt(1)).getText().toString()));
	}

	@Test
	public void picturesFullScreen() {
		ProductDetailsActivity a = open("6");
		final ViewPager pictures = (ViewPager) ((RelativeLayout) a.findViewById(R.id.pro_det_relative)).getChildAt(0);
		TestSupport.await("the pictures", () -> pictures.getChildCount() > 0);
		pictures.getChildAt(0).performClick();
		Intent big = Shop.started(a, BigPhotoActivity.class);
		// Product 6 has three pictures, passed as the "tupian" list.
		assertEquals(3, big.getStringArrayListExtra("tupian").size());
		assertEquals("http://img.shop.example/goods/6_1.png", big.getStringArrayListExtra("tupian").get(0));

		BigPhotoActivity photos = Robolectric.buildActivity(BigPhotoActivity.class, big.putExtra("position", 1)).setup().get();
		// The counter is one-based: start position 1 reads 2/3, and page 2 reads 3/3.
		assertEquals("2/3", Shop.text(photos, R.id.big_photo_number));
		((ViewPager) photos.findViewById(R.id.big_photo_viewpager)).setCurrentItem(2, false);
		assertEquals("3/3", Shop.text(photos, R.id.big_photo_number));
	}

	@Test
	public void eachOfThreePicturesIsShown() {
		ProductDetailsActivity a = open("6");
		final ViewPager pictures = (ViewPager) ((RelativeLayout) a.findViewById(R.id.pro_det_relative)).getChildAt(0);
		TestSupport.await("the pictures", () -> pictures.getAdapter().getCount() > 1);
		// Page p shows picture p mod 3, so page 3 wraps to picture 0; the order goes forward past
		// the end and back to page 0.
		for (int p : new int[] { 1, 2, 3, 2, 1, 0 }) {
			TestSupport.shownPage(pictures, p).performClick();
			assertEquals(p % 3, Shop.started(a, BigPhotoActivity.class).getIntExtra("position", -1));
		}
	}
}
