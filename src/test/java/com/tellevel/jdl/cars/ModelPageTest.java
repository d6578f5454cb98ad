/*
 * Drives a model page with Robolectric against the stubbed back end. It checks that each tab fills
 * its list when first shown, and that comparing and favouriting update both the screen and
 * PreUtils. It then checks that the model shows up in the history and in the local favourites. The
 * second test logs in first, so 收藏 goes to the back end and is read back through FavoritesActivity
 * by models(). Anything loaded asynchronously is asserted only after await reports its condition
 * true.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.FavoritesActivity;
import com.tellevel.jdl.HistoryActivity;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CarParemeterMixModel;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.bean.Values;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A model page: summary, parameters, articles, videos; added to compare (twice), favourited, then in the history. */
@RunWith(RobolectricTestRunner.class)
public class ModelPageTest {

	/**
	 * Casts the found view to TextView, so a wrong or missing id fails with an exception rather
	 * than a false assertion.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives null while the tab's page has not been added yet, which is why the awaits below test
	 * for null before touching the adapter.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void tabsCompareFavouriteAndHistory() {
		// The stub back end is installed before the activity is built, so the page's first
		// requests are answered by it.
		TestSupport.backend();
		Intent intent = new Intent().putExtra("data", Cars.brand("101"));
		ModelsActivity page = Robolectric.buildActivity(ModelsActivity.class, intent).setup().get();
		assertEquals("宝马R 1250 GS", text(page, R.id.models_title));
		assertEquals("对比(0)", text(page, R.id.models_compare));
		ListView summary = (ListView) page.findViewById(R.id.summarize_listview);
		// Waits for the picture count and all seven summary rows together, so the assertions below
		// never read a half-filled page.
		await("the summary", () -> "10张".equals(text(page, R.id.summ_num)) && summary.getAdapter().getCount() == 7);
		assertEquals("宝马R 1250 GS", text(page, R.id.summ_name));
		assertEquals("269000元", text(page, R.id.summ_price));
		assertEquals(Arrays.asList("发动机", "价格(元)", "排量", "气缸数", "最大扭矩", "保修政策", "整备质量"),
				Cars.rows(summary, Values.class, v -> v.name));
		// Index 5 is 保修政策 in the name list just checked, so this reads that row's value.
		assertEquals("三年不限里程", Cars.rows(summary, Values.class, v -> v.value).get(5));

		// each tab's page is added when first shown
		page.findViewById(R.id.models_prameter).performClick();
		await("the parameters", () -> list(page, R.id.prameter_listview) != null
				&& list(page, R.id.prameter_listview).getAdapter().getCount() == 17);
		// Rows without a keyValue map to null, so contains only matches real name=value pairs.
		assertTrue(Cars.rows(list(page, R.id.prameter_listview), CarParemeterMixModel.class,
				m -> m.keyValue == null ? null : m.keyValue.name + "=" + m.keyValue.value).contains("供油方式=博世电喷"));
		page.findViewById(R.id.models_article).performClick();
		await("the articles", () -> list(page, R.id.article_listview) != null
				&& Cars.rows(list(page, R.id.article_listview), Normal.class, n -> n.title).size() == 3);
		assertEquals("R 1250 GS 长途试驾：三千公里川藏线", Cars.rows(list(page, R.id.article_listview), Normal.class, n -> n.title).get(0));
		ListView articles = list(page, R.id.article_listview);
		// Position getHeaderViewsCount() is the first data row after any header views, so this is
		// the first article's time view as the adapter builds it.
		assertEquals("2024-04-02 03:33", ((TextView) articles.getAdapter().getView(articles.getHeaderViewsCount(), null, articles).findViewById(R.id.item_time)).getText().toString());
		page.findViewById(R.id.models_video).performClick();
		await("the videos", () -> list(page, R.id.media_gridview) != null && Cars.rows(list(page, R.id.media_gridview),
				Normal.class, n -> n.title).equals(Arrays.asList("R 1250 GS 越野实拍", "GS 与 800MT 对比")));

		// The first click adds model 101 to compare and bumps the count to 1; clicking again for
		// the same model is refused with a different toast.
		page.findViewById(R.id.footer_comparison).performClick();
		assertEquals("加入对比成功!", ShadowToast.getTextOfLatestToast());
		await("the compare count", () -> "对比(1)".equals(text(page, R.id.models_compare)));
		page.findViewById(R.id.footer_comparison).performClick();
		assertEquals("该车型已经存在对比中!", ShadowToast.getTextOfLatestToast());
		// Matched with its JSON quotes, so an id that merely contains 101 would not count.
		assertTrue(PreUtils.getCompareList().contains("\"101\""));

		page.findViewById(R.id.models_favorite).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

		// the history (as the brand index opens it) and the local favourites (as "我的" opens it without a login)
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("name", "浏览记录")).setup().get();
		ListView seen = (ListView) history.findViewById(R.id.my_favorite_listview);
		assertEquals(Arrays.asList("R 1250 GS"), Cars.rows(seen, Brand.class, b -> b.model));
		// Built without extras, the same activity lists the local favourites, which hold the one
		// model favourited above while logged out.
		HistoryActivity favourites = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView kept = (ListView) favourites.findViewById(R.id.my_favorite_listview);
		assertEquals(Arrays.asList("R 1250 GS"), Cars.rows(kept, Brand.class, b -> b.model));
	}

	/** Logged in, 收藏 keeps the model in the back end: 我的收藏's 车型 tab lists it until it is taken back. */
	@Test
	public void favouriteLoggedInInMyFavourites() {
		// Logged in, 收藏 goes to the back end, not to PreUtils.
		TestSupport.login("1001");
		ModelsActivity page = Robolectric.buildActivity(ModelsActivity.class, new Intent().putExtra("data", Cars.brand("101"))).setup().get();
		CheckBox favourite = (CheckBox) page.findViewById(R.id.models_favorite);
		favourite.performClick();
		await("the reply", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite.isChecked());
		// The new favourite is the third title, so user 1001 already holds two; the size check
		// after un-favouriting confirms that.
		assertEquals("宝马R 1250 GS", models().get(2));

		favourite.performClick();
		await("the reply", () -> "取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite.isChecked());
		assertEquals(2, models().size());
		// the local list (logged out's) is left alone
		assertEquals("", PreUtils.getFavouriteList());
	}

	/** The titles in 我的收藏's 车型 tab. */
	private static java.util.List<String> models() {
		// A fresh FavoritesActivity is built on each call, so the titles reflect the back end at
		// that moment; the wait needs at least one row, so an empty list fails the wait instead of
		// returning empty.
		FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView list = (ListView) favourites.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.my_brand_listivew);
		await("the models", () -> list.getCount() > 0);
		return Cars.rows(list, Brand.class, b -> b.title);
	}
}
