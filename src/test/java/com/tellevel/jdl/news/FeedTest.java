/*
 * Tests the feed that is page 0 of the recommend tab against the test back end. It covers the row
 * types, the endless carousel and the flash-sale strip with its countdown. It also checks
 * load-more and pull-to-refresh, what each tap starts, and the reload after the network comes
 * back. Row positions include the header rows before the items, while awaited counts leave headers
 * out.
 */
package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.PromotionActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.TitleActivity;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.comment.NetReceiver;
import com.tellevel.jdl.fragments.PlattsFragment;
import com.tellevel.jdl.fragments.RecommendFragmet;
import com.tellevel.jdl.utils.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The news feed (PlattsFragment, page 0 of the "推荐" tab). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Builds a fresh row and reads one text view from it. The id differs by row type (item_title,
	 * news_item1_title, video_item_title).
	 */
	private static String title(MyListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedPagesAndOpensItems() {
		TestSupport.backend();
		RecommendFragmet tab = new RecommendFragmet();
		FragmentActivity host = News.show(tab);
		MyListView list = (MyListView) host.findViewById(R.id.platts_listviews);
		// live shows, the top article, a recommended model, then three articles and videos
		News.awaitRows("the feed's first page", list, 7);
		assertEquals("北京车展现场直播", title(list, 2, R.id.item_title));
		assertEquals("2017北京摩托车展开幕", title(list, 4, R.id.item_title));
		assertEquals("春风450SR", title(list, 5, R.id.news_item1_title));
		assertEquals("春风650NK静态实拍", title(list, 7, R.id.video_item_title));
		// the carousel of recommended articles and the flash sale strip
		PlattsFragment feed = News.page(tab, PlattsFragment.class);
		// An adapter count of Integer.MAX_VALUE marks the carousel's endless adapter as set, which
		// happens once its articles have loaded.
		TestSupport.await("the carousel", () -> feed.pViewPager.getAdapter().getCount() == Integer.MAX_VALUE);
		News.idle();
		// The first child of the pager is the first carousel picture, which carries article 101.
		feed.pViewPager.getChildAt(0).performClick();
		Intent banner = News.started(host);
		assertEquals(BodyActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("101", ((Normal) banner.getSerializableExtra("data")).id);
		LinearLayout strip = (LinearLayout) host.findViewById(R.id.pheader_layout);
		// The strip holds one view per sale item: two here.
		TestSupport.await("the flash sale", () -> strip.getChildCount() == 2);
		assertEquals(View.VISIBLE, host.findViewById(R.id.pheader_linear).getVisibility());
		// The price shows with "￥" and the back end's digits: whole, as ￥699, or with cents, as
		// ￥129.50.
		assertEquals("￥699", ((TextView) strip.getChildAt(0).findViewById(R.id.pro_header_price)).getText().toString());
		assertEquals("￥129.50", ((TextView) strip.getChildAt(1).findViewById(R.id.pro_header_price)).getText().toString());
		// the countdown to the sale's end (years away) keeps its days as it ticks
		long days = (2000000000L - PlattsFragment.getTime() / 1000) / (24 * 60 * 60);
		// Two seconds on the looper clock let the countdown tick; this far from the end, a tick
		// cannot change the day count.
		News.later(2);
		assertEquals(days + "天", ((TextView) host.findViewById(R.id.pheader_day)).getText().toString());

		// load more, then pull to refresh back to the first page
		News.pushUp(list);
		// The second page adds four rows: 7 + 4 = 11.
		News.awaitRows("the second page", list, 11);
		// Loading must finish before the pull, or the pull would meet a list still loading more.
		News.awaitLoaded(list);
		News.pullDown(list);
		// The refresh is delayed, so the clock runs on before the wait.
		News.later(2);
		// Refreshing replaces the loaded pages with the first page only: back to 7.
		News.awaitRows("the refreshed first page", list, 7);

		// the carousel's header row opens nothing
		News.tapRow(list, 1);
		// Position 1 is the carousel's header row, so tapping it starts nothing.
		assertNull(News.started(host));
		// open a live show, the recommended model, an article, a video, the sale, a channel
		News.tapRow(list, 2);
		Intent live = News.started(host);
		assertEquals(OtherActivity.class.getName(), live.getComponent().getClassName());
		// Live shows open OtherActivity with the show's room URL under "link".
		assertEquals("http://live.news.example/room/301", live.getStringExtra("link"));
		News.tapRow(list, 5);
		Intent model = News.started(host);
		assertEquals(ModelsActivity.class.getName(), model.getComponent().getClassName());
		// The model row carries a Brand bean, not a Normal one, under "data".
		assertEquals("107", ((Brand) model.getSerializableExtra("data")).id);
		News.tapRow(list, 6);
		Intent article = News.started(host);
		assertEquals(BodyActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("101", ((Normal) article.getSerializableExtra("data")).id);
		News.tapRow(list, 7);
		assertEquals(VideoActivity.class.getName(), News.started(host).getComponent().getClassName());
		host.findViewById(R.id.pheader_linear).performClick();
		Intent sale = News.started(host);
		assertEquals(PromotionActivity.class.getName(), sale.getComponent().getClassName());
		// Builds the started PromotionActivity from the intent; it lists the same two sale items
		// as the strip.
		PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, sale).setup().get();
		assertEquals(2, ((ListView) promotion.findViewById(R.id.promotion_listview)).getAdapter().getCount());
		((LinearLayout) host.findViewById(R.id.platts_layout)).getChildAt(1).performClick();
		// Child 1 of the channel strip is the 评测 channel and sends title "评测" and k = 1, as
		// ChannelsTest's category page expects.
		Intent channel = News.started(host);
		assertEquals(TitleActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("评测", channel.getStringExtra("title"));
		assertEquals(1, channel.getIntExtra("k", -1));
	}

	@Test
	public void eachOfThreeCarouselPicturesIsShown() {
		TestSupport.backend();
		RecommendFragmet tab = new RecommendFragmet();
		FragmentActivity host = News.show(tab);
		PlattsFragment feed = News.page(tab, PlattsFragment.class);
		TestSupport.await("the carousel", () -> feed.pViewPager.getAdapter().getCount() == Integer.MAX_VALUE);
		ViewPager pager = feed.pViewPager;
		// Picture p shows articles[p % 3]; for example, p = 3 wraps back to "101". The page
		// sequence goes forward past the wrap and then back to 0.
		String[] articles = { "101", "109", "110" };
		for (int p : new int[] { 1, 2, 3, 2, 1, 0 }) {
			TestSupport.shownPage(pager, p).performClick();
			assertEquals(articles[p % 3], ((Normal) News.started(host).getSerializableExtra("data")).id);
		}
	}

	@Test
	public void lostNetworkIsToldAndTheFeedReloadsWhenItIsBack() {
		// the app's statics outlive a test: feeds of earlier tests are still registered
		NetReceiver.ehList.clear();
		// Requests made before this test are skipped, so only this screen's calls to
		// /api/recom/index are counted.
		int before = TestSupport.backend().requests().size();
		FragmentActivity host = News.show(new RecommendFragmet());
		MyListView list = (MyListView) host.findViewById(R.id.platts_listviews);
		News.awaitRows("the feed", list, 7);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored after the outage.
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		// No active network plus the connectivity broadcast makes the app see a disconnect.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		News.idle();
		assertEquals("网络断开！", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Two requests: the feed's first load and one more after the network is back.
		TestSupport.await("the feed asked again", () -> TestSupport.backend().requests().stream().skip(before)
				.filter(r -> r.contains("/api/recom/index")).count() == 2);
	}
}
