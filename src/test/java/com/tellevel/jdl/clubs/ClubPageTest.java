/*
 * Browses the clubs while logged out. It covers the boards grid, the button for applying to create
 * a club, and one board's page with its header, pinned topics and two pages of topics. It ends
 * with posting, which asks for a login first. The expected row counts are derived from the back
 * end's topics for board 11, so they follow the data rather than fixed numbers.
 */
package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.tellevel.jdl.ClubActivity;
import com.tellevel.jdl.ClubSheetActivity;
import com.tellevel.jdl.EachClubActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.PostDetailActivity;
import com.tellevel.jdl.PostedActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** All clubs, and one board's page: header, pinned topics, topics paged, opening a topic, posting after login. */
@RunWith(RobolectricTestRunner.class)
public class ClubPageTest {

	@Test
	public void clubsGridOpensBoardPageWithPinnedAndPagedTopics() {
		// The back end is set up before any screen is built.
		TestSupport.backend();
		PreUtils.saveUserId("");
		ClubActivity clubs = Robolectric.buildActivity(ClubActivity.class).setup().get();
		GridView grid = (GridView) clubs.findViewById(R.id.club_gridview);
		TestSupport.await("the clubs", () -> grid.getAdapter().getCount() == Clubs.list("forum", "boards").size());
		assertEquals("京城摩友会", Clubs.text(Clubs.row(grid, 0), R.id.club_item_name));
		// started() also takes this intent off the queue, so the next started() sees the board
		// page.
		clubs.findViewById(R.id.club_image).performClick();
		Clubs.started(clubs, ClubSheetActivity.class);

		int board = Clubs.position(grid, R.id.club_item_name, "新车资讯");
		// A null view is passed with the item click, and the board page still opens.
		grid.performItemClick(null, board, board);
		EachClubActivity each = Robolectric.buildActivity(EachClubActivity.class,
				Clubs.started(clubs, EachClubActivity.class)).setup().get();
		assertEquals("新车资讯", Clubs.text(each, R.id.each_club_head_name));
		assertEquals("新车上市、试驾与评测", Clubs.text(each, R.id.each_club_head_title));

		// Counts board 11's topics, split by the "top" flag into pinned and normal.
		int pinned = 0, normal = 0;
		JSONArray topics = Clubs.list("forum", "topics");
		for (int i = 0; i < topics.size(); i++) {
			if ("11".equals(topics.getJSONObject(i).getString("fid"))) {
				if ("1".equals(topics.getJSONObject(i).getString("top"))) {
					pinned++;
				} else {
					normal++;
				}
			}
		}
		// The first page has two header rows, the pinned topics, the "最新发表" row, at most five
		// normal topics and a footer; for example, 1 pinned and 7 normal give 2+1+1+5+1 = 10.
		final int first = 2 + pinned + 1 + Math.min(5, normal) + 1;
		ListView list = (ListView) each.findViewById(R.id.each_club_listview);
		TestSupport.await("the first page", () -> list.getAdapter().getCount() == first);
		// Row 2 is the first pinned topic, just after the two header rows.
		assertEquals("【版规】新车资讯版发帖须知", Clubs.text(Clubs.row(list, 2), R.id.each_club_head_item_text));
		// The first normal topic comes after the pinned rows and the "最新发表" row.
		assertEquals("ADV车型对比：长途哪款更舒服", Clubs.text(Clubs.row(list, 2 + pinned + 1), R.id.cv_item_title));

		Clubs.dragUp(list);
		// The expected count has one more load showing every remaining normal topic; with 7 normal
		// this gives 10 + 7 - 5 = 12.
		final int all = first + normal - Math.min(5, normal);
		TestSupport.await("the second page", () -> list.getAdapter().getCount() == all);
		// The footer's loading content must hide before the next drag, or that drag could fall
		// into the load still running.
		TestSupport.await("the load to end", () -> list.findViewById(R.id.listview_footer_content).getVisibility() != View.VISIBLE);
		Clubs.dragUp(list);
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());

		// a pinned topic and a normal one open the thread; the "最新发表" row between them opens nothing
		list.performItemClick(null, 2 + pinned, 0);
		assertEquals(null, shadowOf(each).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		assertEquals("102", Clubs.started(each, PostDetailActivity.class).getStringExtra("id"));
		list.performItemClick(null, 2 + pinned + 1, 0);
		assertEquals("107", Clubs.started(each, PostDetailActivity.class).getStringExtra("id"));

		// posting asks for a login first, then goes on to the writing screen for this board
		ShadowActivity se = shadowOf(each);
		each.findViewById(R.id.each_club_posted).performClick();
		ShadowActivity.IntentForResult login = se.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login must happen before RESULT_OK is sent back, so that the result goes on to
		// PostedActivity with this board's id rather than stopping.
		TestSupport.login("1001");
		se.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult posted = se.getNextStartedActivityForResult();
		assertEquals(PostedActivity.class.getName(), posted.intent.getComponent().getClassName());
		assertEquals("11", posted.intent.getStringExtra("fid"));
	}
}
