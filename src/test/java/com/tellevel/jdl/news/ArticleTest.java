/*
 * Exercises BodyActivity, the article page, started the way the lists start it, with a Normal
 * under the data extra. open waits for the WebView's HTML and then reports the page as loaded
 * through the News helpers. The tests then read the body, tap related rows, like, share and toggle
 * a favourite. Back-end changes such as the like count are put back within the test.
 */
package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Normal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Reading an article (BodyActivity): text, related articles and models, like, favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/** The article page as the lists open it: the row's Normal under "data". */
	static BodyActivity open(String id) {
		// Called before the page is built, so the back end is in place for its requests.
		TestSupport.backend();
		// Only the id is set; the page loads the rest of the article by that id.
		Normal normal = new Normal();
		normal.id = id;
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", normal);
		BodyActivity body = Robolectric.buildActivity(BodyActivity.class, new Intent().putExtras(bundle)).setup().get();
		WebView web = (WebView) body.findViewById(R.id.body_webview);
		// The HTML arrives asynchronously; News.pageLoaded then reports the page as finished
		// loading.
		TestSupport.await("the article", () -> News.html(web) != null);
		News.pageLoaded(web);
		return body;
	}

	@Test
	public void readLikeAndShareAnArticle() {
		BodyActivity body = open("101");
		String html = News.html((WebView) body.findViewById(R.id.body_webview));
		assertTrue(html.contains("2017款春风650NK正式上市"));
		assertTrue(html.contains("春风650NK换装新仪表"));
		assertTrue(html.contains("来源:劲动力"));
		// Article 101 starts with 36 likes.
		assertEquals("36", ((TextView) body.findViewById(R.id.body_like)).getText().toString());
		ListView arts = (ListView) body.findViewById(R.id.xg_body_listview);
		ListView models = (ListView) body.findViewById(R.id.xgche_body_listview);
		assertEquals(View.VISIBLE, body.findViewById(R.id.xg_linear).getVisibility());
		assertEquals(3, arts.getAdapter().getCount());
		assertEquals(1, models.getAdapter().getCount());

		// a like counts at once and reaches the back end
		body.findViewById(R.id.body_inolike).performClick();
		// The count rises on screen before the request completes; the back end's like_people
		// reaches 37 later.
		assertEquals("37", ((TextView) body.findViewById(R.id.body_like)).getText().toString());
		JSONObject article = Backend.find(TestSupport.backend().list("news", "articles"), "id", "101");
		TestSupport.await("the like", () -> "37".equals(article.getString("like_people")));
		// Restores the seeded like count for later tests.
		article.put("like_people", "36");

		// related article and model
		News.tapRow(arts, 0);
		// The related-article row starts a page whose data is the Normal for article 102.
		assertEquals("102", ((Normal) News.started(body).getSerializableExtra("data")).id);
		News.tapRow(models, 0);
		Intent model = News.started(body);
		assertEquals(ModelsActivity.class.getName(), model.getComponent().getClassName());
		assertEquals("107", ((Brand) model.getSerializableExtra("data")).id);

		// share to WeChat
		body.findViewById(R.id.imageview_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) sheet.findViewById(R.id.show_share_gridview);
		// Sheet item 1 yields a success toast naming its platform.
		grid.performItemClick(null, 1, 1);
		TestSupport.await("the share", () -> "WEIXIN 分享成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouriteNeedsLoginAndToggles() {
		BodyActivity guest = open("103");
		// As a guest, tapping the favourite icon brings up a dialog asking to log in.
		guest.findViewById(R.id.imageview_no_login).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还未登录！无法收藏。是否登录？",
				((TextView) ask.getWindow().getDecorView().findViewById(R.id.head_dialog_judge)).getText().toString());

		TestSupport.login("1001");
		// Counts collect/add requests before reopening, because the page's state probe uses that
		// endpoint.
		long asked = News.asked("/api/collect/add");
		BodyActivity body = open("103");
		View off = body.findViewById(R.id.imageview_no_login);
		View on = body.findViewById(R.id.imageview_login_like);
		// on opening, the page asks twice (toggle and back) to learn the state
		TestSupport.await("the favourite state", () -> News.asked("/api/collect/add") == asked + 2);
		// TestSupport.settle and News.later(1) let the probe's pending work finish before the icon
		// state is read.
		TestSupport.settle();
		News.later(1);
		// The article is not yet a favourite, so the off icon shows.
		assertEquals(View.VISIBLE, off.getVisibility());
		off.performClick();
		TestSupport.await("the favourite", () -> on.getVisibility() == View.VISIBLE
				&& "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A favourite record for user 1001, type collect_article, id 103 now exists in the back
		// end; taking it back must remove it.
		assertNotNull(News.favourite("1001", "collect_article", "103"));
		on.performClick();
		TestSupport.await("the favourite taken back", () -> off.getVisibility() == View.VISIBLE
				&& "取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(News.favourite("1001", "collect_article", "103"));
	}
}
