/*
 * Drives the recommend tab's channel pages and a category page against the test back end. It pages
 * the lists, taps rows and checks which activity each tap starts and which article id the intent
 * carries. Rows are tapped by adapter position, so header rows count. The awaited row counts leave
 * headers and footers out.
 */
package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.TitleActivity;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.fragments.CarFragment;
import com.tellevel.jdl.fragments.FashionFragment;
import com.tellevel.jdl.fragments.NewCarFragment;
import com.tellevel.jdl.fragments.RecommendFragmet;
import com.tellevel.jdl.fragments.StrideFragment;
import com.tellevel.jdl.utils.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The channel lists: 新车 (catid 11), 车途 and 时尚 (33, 34) and a category page (TitleActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	/**
	 * Reads the Normal bean the screen put under the "data" extra; any other extra type fails with
	 * a ClassCastException.
	 */
	private static String id(Intent intent) {
		return ((Normal) intent.getSerializableExtra("data")).id;
	}

	@Test
	public void newCarsPageToTheEndAndOpen() {
		TestSupport.backend();
		RecommendFragmet tab = new RecommendFragmet();
		FragmentActivity host = News.show(tab);
		ViewPager pager = (ViewPager) host.findViewById(R.id.recommend_viewpager);
		// Switching without animation and then idling lets the pager make page 2's fragment.
		// Before that, News.page finds no NewCarFragment and returns null.
		pager.setCurrentItem(2, false);
		News.idle();
		MyListView list = News.on(News.page(tab, NewCarFragment.class), R.id.all_listviews);
		// News.rows leaves out the header and the loading footer, so 3 here means three items.
		News.awaitRows("the first page", list, 3);
		News.pushUp(list);
		// The second page adds one item: 3 + 1 = 4.
		News.awaitRows("the second page", list, 4);
		// Waits for the loading footer to hide before the next push, so that push starts from a
		// finished load rather than one still running.
		News.awaitLoaded(list);
		News.pushUp(list);
		// A push once every page is in gives no rows, only the toast.
		TestSupport.await("the end", () -> "没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
		// the header row above the first item opens nothing
		News.tapRow(list, 0);
		// News.started hands out the next started intent, or null when the tap started nothing.
		assertNull(News.started(host));
		// Position 1 is the first item, because the header sits at position 0.
		News.tapRow(list, 1);
		Intent article = News.started(host);
		assertEquals(BodyActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("101", id(article));
		News.tapRow(list, 2);
		Intent video = News.started(host);
		// This row is a video, so the tap picks VideoActivity rather than BodyActivity.
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("102", id(video));

		// 跨界: 车途, then 时尚
		pager.setCurrentItem(3, false);
		News.idle();
		// StrideFragment holds its own pages, so 车途 and 时尚 are looked up in its child fragment
		// manager, not the tab's.
		StrideFragment stride = News.page(tab, StrideFragment.class);
		MyListView trips = News.on(News.page(stride, CarFragment.class), R.id.all_listviews);
		News.awaitRows("车途", trips, 2);
		News.tapRow(trips, 2);
		assertEquals("106", id(News.started(host)));
		// 时尚 is found without moving StrideFragment's pages, so this relies on that page having
		// been made along with 车途.
		MyListView fashion = News.on(News.page(stride, FashionFragment.class), R.id.all_listviews);
		News.awaitRows("时尚", fashion, 2);
		News.tapRow(fashion, 1);
		assertEquals("107", id(News.started(host)));
	}

	@Test
	public void categoryPageListsItsArticles() {
		TestSupport.backend();
		// TitleActivity shows the "title" extra in its header and gets the int "k" as well.
		// FeedTest checks that the feed's channel strip sends this same pair.
		Intent intent = new Intent().putExtra("title", "评测").putExtra("k", 1);
		TitleActivity page = Robolectric.buildActivity(TitleActivity.class, intent).setup().get();
		assertEquals("评测", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
		MyListView list = (MyListView) page.findViewById(R.id.title_listviews);
		// Three items once the category's list has loaded.
		News.awaitRows("the category", list, 3);
		News.tapRow(list, 1);
		Intent article = News.started(page);
		assertEquals(BodyActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("110", id(article));
		// Position 3 is the last of the three items, with the header at 0, and it is a video.
		News.tapRow(list, 3);
		assertEquals(VideoActivity.class.getName(), News.started(page).getComponent().getClassName());
	}
}
