/*
 * Checks a product's reviews screen, which holds four fragment pages: all, good, middle and bad
 * reviews of product 1. Each page's list is waited on for its count, and then the bad tab is
 * tapped to check the pager and the tab colours.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.ReviewsActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.beans.CommentContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A product's reviews: all, good, middle and bad. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	@Test
	public void reviewsByRating() {
		TestSupport.backend();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ReviewsActivity.class).putExtra("id", "1");
		ReviewsActivity a = Robolectric.buildActivity(ReviewsActivity.class, in).setup().get();
		final List<Fragment> pages = a.getSupportFragmentManager().getFragments();
		TestSupport.await("the four pages", () -> pages.size() == 4);
		// Counts in page order: all 4, good 2, middle 1 and bad 1, so the three ratings add up to
		// the total.
		int[] expected = { 4, 2, 1, 1 };
		for (int i = 0; i < 4; i++) {
			final ListView list = (ListView) pages.get(i).getView().findViewById(R.id.reviews_all_listview);
			final int n = expected[i];
			TestSupport.await("page " + i, () -> list.getAdapter().getCount() == n);
		}
		ListView bad = (ListView) pages.get(3).getView().findViewById(R.id.reviews_all_listview);
		// The single bad review has rank 1.
		assertEquals(1, ((CommentContent) bad.getItemAtPosition(0)).comment_rank);

		a.findViewById(R.id.reviews_bad).performClick();
		assertEquals(3, ((ViewPager) a.findViewById(R.id.reviews_viewpager)).getCurrentItem());
		// The chosen tab turns to RGB 61,116,224 while the others are RGB 95,95,95.
		assertEquals(Color.argb(255, 61, 116, 224), ((TextView) a.findViewById(R.id.reviews_bad)).getCurrentTextColor());
		assertEquals(Color.argb(255, 95, 95, 95), ((TextView) a.findViewById(R.id.reviews_all)).getCurrentTextColor());
	}
}
