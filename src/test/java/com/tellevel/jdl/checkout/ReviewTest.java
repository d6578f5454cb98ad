/*
 * Has user 1001 review one product of a received order and then checks that the review appears in
 * that product's review list. The path runs from MyOrderActivity's to-review tab to
 * ToEvaluateActivity, which lists the order's products, and then to ShoppCommentActivity. Each of
 * these screens is built from the intent the previous one started, and ReviewsActivity is opened
 * directly with the goods id. The back-end comments list and order 7 are read to confirm what the
 * submit wrote.
 */
package com.tellevel.jdl.checkout;

import static com.tellevel.jdl.checkout.Orders.awaitRows;
import static com.tellevel.jdl.checkout.Orders.awaitToast;
import static com.tellevel.jdl.checkout.Orders.list;
import static com.tellevel.jdl.checkout.Orders.order;
import static com.tellevel.jdl.checkout.Orders.row;
import static com.tellevel.jdl.checkout.Orders.rowWith;
import static com.tellevel.jdl.checkout.Orders.started;
import static com.tellevel.jdl.checkout.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.MyOrderActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ReviewsActivity;
import com.tellevel.jdl.ShoppCommentActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.ToEvaluateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reviewing the products of a received order (ToEvaluateActivity, ShoppCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	@Test
	public void aReviewedProductShowsTheReviewAmongItsReviews() {
		TestSupport.login("1001");
		// MyFragment's "to review" icon
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("intent", 4)).setup().get();
		// The "intent" extra 4 opens page 4, whose fragment carries the ":4" tag.
		ListView toReview = (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_order_viewpager + ":4").getView()
				.findViewById(R.id.my_order_all_listview);
		awaitRows(toReview, 1);
		row(toReview, rowWith(toReview, "订单号：2017030110007")).findViewById(R.id.to_evaluate_submit).performClick();
		ToEvaluateActivity products = Robolectric.buildActivity(ToEvaluateActivity.class, started(orders, ToEvaluateActivity.class))
				.setup().get();
		ListView lv = (ListView) products.findViewById(R.id.to_ep_listview);
		// The count is asserted right after setup with no wait, so both products must be in place
		// once the screen is built.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("骑行者 夏季透气手套", text(row(lv, 1), R.id.to_epp_name));
		// Reviewing row 1 ties the later checks to the second product: its name, goods id "10" and
		// goods_list index 1.
		row(lv, 1).findViewById(R.id.to_epp_submit).performClick();
		Intent write = started(products, ShoppCommentActivity.class);
		// The order number travels with the intent so the review can be tied back to its order.
		assertEquals("2017030110007", write.getStringExtra("order_sn"));

		ShoppCommentActivity comment = Robolectric.buildActivity(ShoppCommentActivity.class, write).setup().get();
		assertEquals("骑行者 夏季透气手套", text(comment, R.id.sc_name));
		comment.findViewById(R.id.shoppcomment_textview).performClick();
		// An empty comment is refused before any rating or text has been set.
		awaitToast("评论内容不能为空！");

		((RatingBar) comment.findViewById(R.id.sc_ratingbar)).setRating(4);
		((EditText) comment.findViewById(R.id.shopp_comment_edittext)).setText("透气不闷手，尺码偏小一点");
		comment.findViewById(R.id.shoppcomment_textview).performClick();
		awaitToast("添加成功");
		assertTrue(comment.isFinishing());
		JSONArray reviews = list("shop", "comments");
		// The new review is taken to be the last entry, which relies on the submit appending to
		// the comments list.
		JSONObject added = reviews.getJSONObject(reviews.size() - 1);
		// id_value holds the goods id, the same "10" that opens ReviewsActivity below.
		assertEquals("10", added.getString("id_value"));
		assertEquals(4, added.getIntValue("comment_rank"));
		// The user name is never typed into the form, so it must come from the logged-in user.
		assertEquals("骑士老王", added.getString("user_name"));
		// The second goods entry is the one reviewed, and its is_comment flag is now 1.
		assertEquals(1, order("7").getJSONArray("goods_list").getJSONObject(1).getIntValue("is_comment"));

		// the product's reviews (ProductDetailsActivity opens them with the goods id)
		ReviewsActivity shown = Robolectric.buildActivity(ReviewsActivity.class, new Intent().putExtra("id", "10")).setup().get();
		// Page 0 of the reviews pager, found by its FragmentPagerAdapter tag.
		ListView all = (ListView) shown.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.reviews_viewpager + ":0").getView()
				.findViewById(R.id.reviews_all_listview);
		// Both the count and the text are polled, because rowWith returns -1 until the
		// asynchronously loaded review row appears.
		TestSupport.await("the review listed", () -> all.getAdapter().getCount() > 0 && rowWith(all, "透气不闷手，尺码偏小一点") >= 0);
	}
}
