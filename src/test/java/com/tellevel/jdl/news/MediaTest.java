package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.fragments.LiveFragment;
import com.tellevel.jdl.fragments.RadioFragment;
import com.tellevel.jdl.utils.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The "媒体" tab: live shows, radio. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Test
	public void liveShowsOpenTheirPage() {
		TestSupport.backend();
		FragmentActivity host = News.show(new LiveFragment());
		MyListView list = (MyListView) host.findViewById(R.id.all_listviews);
		News.awaitRows("the live shows", list, 2);
		News.tapRow(list, 2);
		Intent live = News.started(host);
		assertEquals(OtherActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("赛道日实况", live.getStringExtra("source"));
		OtherActivity page = Robolectric.buildActivity(OtherActivity.class, live).setup().get();
		assertEquals("赛道日实况", ((TextView) page.findViewById(R.id.other_title)).getText().toString());
		assertEquals("http://live.news.example/room/302",
				Shadows.shadowOf((WebView) page.findViewById(R.id.other_webview)).getLastLoadedUrl());
	}

	@Test
	public void radioPlaysPausesReportsAndGoesOn() {
		JSONArray radios = TestSupport.backend().list("news", "radios");
		for (int i = 0; i < radios.size(); i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radios.getJSONObject(i).getString("play_url")),
					new ShadowMediaPlayer.MediaInfo(1000 * radios.getJSONObject(i).getIntValue("durationint"), 0));
		}
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		RadioFragment radio = new RadioFragment();
		News.show(radio);
		MyListView list = News.on(radio, R.id.radio_listview);
		News.awaitRows("the programmes", list, 3);
		MediaPlayer player = players.get(players.size() - 1);
		TextView title = News.on(radio, R.id.radio_play_title);
		CheckBox playing = News.on(radio, R.id.radio_play_checkbox);

		News.tapRow(list, 1);
		assertEquals("摩托车的前世今生", title.getText().toString());
		assertTrue(playing.isChecked());
		assertTrue(player.isPlaying());
		JSONArray plays = TestSupport.backend().list("news", "plays");
		int reported = plays.size();
		News.tapRow(list, 1);
		assertTrue(!playing.isChecked() && !player.isPlaying());
		TestSupport.await("the play report", () -> plays.size() == reported + 1);
		assertEquals("401", plays.getJSONObject(reported).getString("track_id"));
		assertEquals("205.0", plays.getJSONObject(reported).getString("played_secs"));
		News.tapRow(list, 2);
		assertEquals("新手上路十问十答", title.getText().toString());
		assertTrue(player.isPlaying());
	}
}
