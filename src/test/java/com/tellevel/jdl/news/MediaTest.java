/*
 * Tests the media tab against the test back end, finding each page's fragment through the tab's
 * child fragments. The video list opens VideoActivity, whose HTML is checked; likes and the
 * favourite state then reach the screen once the page load is signalled, and the full-screen
 * button hands the player URL to FullActivity. Live shows open OtherActivity. Radio uses shadow
 * media players that know each programme's duration, and pausing reports the played seconds back.
 * Back-end records the tests change are reset or removed.
 */
package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.FullActivity;
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.fragments.LiveFragment;
import com.tellevel.jdl.fragments.MediaFragment;
import com.tellevel.jdl.fragments.RadioFragment;
import com.tellevel.jdl.fragments.VideosFragment;
import com.tellevel.jdl.utils.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** The "媒体" tab: videos and the video page, live shows, radio. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Test
	public void videosListPlayerAndFullScreen() {
		// Logs in as 1004, because the favourite this test adds is stored under that uid.
		TestSupport.login("1004");
		MediaFragment media = new MediaFragment();
		FragmentActivity host = News.show(media);
		MyListView list = News.on(News.page(media, VideosFragment.class), R.id.videos_listview);
		News.awaitRows("the videos", list, 3);
		News.pushUp(list);
		// Pushing up loads the last video: 3 + 1 = 4.
		News.awaitRows("all videos", list, 4);
		News.tapRow(list, 1);
		Intent open = News.started(host);
		assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", ((Normal) open.getSerializableExtra("data")).id);

		// The count before the screen opens, so later checks measure only this screen's favourite
		// requests.
		long asked = News.asked("/api/collect/add");
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
		WebView web = (WebView) video.findViewById(R.id.video_webview);
		// The page loads its HTML through loadDataWithBaseURL, and the embed URL of video 102 must
		// be in it.
		TestSupport.await("the video page", () -> News.html(web) != null);
		assertTrue(News.html(web).contains("http://player.video.example/embed/102"));
		// Likes and the related lists are checked only after the page reports it has loaded.
		News.pageLoaded(web);
		TextView likes = (TextView) video.findViewById(R.id.video_like);
		assertEquals("12", likes.getText().toString());
		assertEquals(3, ((ListView) video.findViewById(R.id.xg_video_listview)).getAdapter().getCount());
		assertEquals(1, ((ListView) video.findViewById(R.id.xgche_video_listview)).getAdapter().getCount());

		// like, favourite, full screen
		video.findViewById(R.id.video_imageview_nolike).performClick();
		// The first tap raises the shown likes from 12 to 13 at once.
		assertEquals("13", likes.getText().toString());
		video.findViewById(R.id.video_imageview_like).performClick();
		assertEquals("您已经点过赞了，不要太贪心哦!", ShadowToast.getTextOfLatestToast());
		// The back end records the like too; it is reset to 12 afterwards for other tests.
		JSONObject item = Backend.find(TestSupport.backend().list("news", "articles"), "id", "102");
		TestSupport.await("the like", () -> "13".equals(item.getString("like_people")));
		item.put("like_people", "12");
		// on opening, the page asks twice (toggle and back) to learn the state
		TestSupport.await("the favourite state", () -> News.asked("/api/collect/add") == asked + 2);
		// Lets the pending work settle and the clock run on before the favourite tap.
		TestSupport.settle();
		News.later(1);
		video.findViewById(R.id.imageView_video_no_login).performClick();
		// Favouriting is a third collect request and shows the favourited image.
		TestSupport.await("the favourite", () -> News.asked("/api/collect/add") == asked + 3
				&& video.findViewById(R.id.imageview_video_login_like).getVisibility() == View.VISIBLE);
		// The favourite is stored as a "collect_video" record for 102 and removed afterwards.
		JSONObject mine = News.favourite("1004", "collect_video", "102");
		assertTrue(mine != null);
		TestSupport.backend().list("cars", "collects").remove(mine);
		video.findViewById(R.id.video_full).performClick();
		Intent full = News.started(video);
		// The full-screen intent carries the embed URL under "url", and FullActivity loads it into
		// its web view.
		assertEquals("http://player.video.example/embed/102", full.getStringExtra("url"));
		FullActivity player = Robolectric.buildActivity(FullActivity.class, full).setup().get();
		assertEquals("http://player.video.example/embed/102",
				Shadows.shadowOf((WebView) player.findViewById(R.id.full_webview)).getLastLoadedUrl());
	}

	@Test
	public void liveShowsOpenTheirPage() {
		TestSupport.backend();
		MediaFragment media = new MediaFragment();
		FragmentActivity host = News.show(media);
		MyListView list = News.on(News.page(media, LiveFragment.class), R.id.all_listviews);
		News.awaitRows("the live shows", list, 2);
		// Position 2 is the second of the two shows, with the header at 0.
		News.tapRow(list, 2);
		Intent live = News.started(host);
		assertEquals(OtherActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("赛道日实况", live.getStringExtra("source"));
		OtherActivity page = Robolectric.buildActivity(OtherActivity.class, live).setup().get();
		// The show's "source" extra becomes the page's title, and its link is loaded into the web
		// view.
		assertEquals("赛道日实况", ((TextView) page.findViewById(R.id.other_title)).getText().toString());
		assertEquals("http://live.news.example/room/302",
				Shadows.shadowOf((WebView) page.findViewById(R.id.other_webview)).getLastLoadedUrl());
	}

	@Test
	public void radioPlaysPausesReportsAndGoesOn() {
		JSONArray radios = TestSupport.backend().list("news", "radios");
		for (int i = 0; i < radios.size(); i++) {
			// Each programme's play_url gets a shadow media entry with duration durationint × 1000
			// ms and no preparation delay, so the players can prepare and play.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radios.getJSONObject(i).getString("play_url")),
					new ShadowMediaPlayer.MediaInfo(1000 * radios.getJSONObject(i).getIntValue("durationint"), 0));
		}
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer made from now on; the last one, taken after the list loads,
		// is the radio's player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MediaFragment media = new MediaFragment();
		FragmentActivity host = News.show(media);
		((ViewPager) host.findViewById(R.id.media_viewpager)).setCurrentItem(2, false);
		// Idling after moving to page 2 lets the pager make RadioFragment.
		News.idle();
		RadioFragment radio = News.page(media, RadioFragment.class);
		MyListView list = News.on(radio, R.id.radio_listview);
		News.awaitRows("the programmes", list, 3);
		MediaPlayer player = players.get(players.size() - 1);
		TextView title = News.on(radio, R.id.radio_play_title);
		CheckBox playing = News.on(radio, R.id.radio_play_checkbox);

		// Tapping a programme shows its title, checks the play box and starts playing.
		News.tapRow(list, 1);
		assertEquals("摩托车的前世今生", title.getText().toString());
		assertTrue(playing.isChecked());
		assertTrue(player.isPlaying());
		JSONArray plays = TestSupport.backend().list("news", "plays");
		int reported = plays.size();
		// Tapping the same row again pauses and sends one play report.
		News.tapRow(list, 1);
		assertTrue(!playing.isChecked() && !player.isPlaying());
		TestSupport.await("the play report", () -> plays.size() == reported + 1);
		assertEquals("401", plays.getJSONObject(reported).getString("track_id"));
		// The report's played_secs is the position in ms, divided by 1000 as an integer and shown
		// as a double; for example, 1500 ms gives "1.0".
		assertEquals(String.valueOf((double) (player.getCurrentPosition() / 1000)), plays.getJSONObject(reported).getString("played_secs"));
		// Tapping another row switches to that programme and plays it.
		News.tapRow(list, 2);
		assertEquals("新手上路十问十答", title.getText().toString());
		assertTrue(player.isPlaying());
	}
}
