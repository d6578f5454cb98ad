/*
 * Robolectric tests of the "my topics" screen against the stub backend. The first test adds two
 * topics for 1006 on board 3 while holding the backend lock. It checks the order, the club name,
 * opening a topic, and both the cancel and the confirm of a delete, then removes the seeded topic
 * that is left, so later tests see the table unchanged. The second test checks that a user without
 * topics gets an empty list and the empty picture.
 */
package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.tellevel.jdl.MyPostActivity;
import com.tellevel.jdl.PostDetailActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

/** My topics: the list, opening one, deleting one; a user without topics sees the empty picture. */
@RunWith(RobolectricTestRunner.class)
public class MyPostTest {

	@Test
	public void listsOpensAndDeletesMyTopics() {
		// Topic 902 has the later create_time and is expected at row 0, so the list is ordered
		// newest first.
		synchronized (TestSupport.backend()) {
			for (String[] t : new String[][] { { "901", "沪上夜骑路线分享", "1490800000000" },
					{ "902", "求推荐适合通勤的踏板车", "1490900000000" } }) {
				Clubs.list("forum", "topics").add(Backend.obj("tid", t[0], "fid", "3", "title", t[1], "user_id", "1006",
						"author", "老司机阿明", "image", "", "message", "<p>" + t[1] + "</p>", "create_time", t[2], "hits", 5,
						"top", "0", "essence", "0"));
			}
		}
		TestSupport.login("1006");
		MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.my_post_listview);
		TestSupport.await("my topics", () -> list.getAdapter().getCount() == 2);
		assertEquals("求推荐适合通勤的踏板车", Clubs.text(Clubs.row(list, 0), R.id.mp_item_title));
		// Row 1, topic 901 with fid "3", shows its club's name.
		assertEquals("沪上骑行团", Clubs.text(Clubs.row(list, 1), R.id.mp_item_club));
		assertEquals(View.GONE, a.findViewById(R.id.zanwu_image).getVisibility());

		// This list has no extra row above the topics (2 rows for 2 topics), so position 1 is
		// topic 901.
		list.performItemClick(null, 1, 1);
		assertEquals("901", Clubs.started(a, PostDetailActivity.class).getStringExtra("id"));

		// "否" keeps it, "是" deletes it
		Clubs.row(list, 1).findViewById(R.id.mp_item_del).performClick();
		assertEquals("是否删除该条帖子", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button closes the dialog and topic 901 stays in the table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull(Clubs.row("forum", "topics", "tid", "901"));
		Clubs.row(list, 1).findViewById(R.id.mp_item_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Clubs.awaitToast("删除成功");
		TestSupport.await("the list without it", () -> list.getAdapter().getCount() == 1);
		assertNull(Clubs.row("forum", "topics", "tid", "901"));
		// Deleting also sends a broadcast with action "data.broadcast". Index 0 expects it to be
		// the first broadcast sent in this test.
		assertEquals("data.broadcast",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// Topic 901 went with the delete, and this removes 902, restoring the topics table.
		Clubs.list("forum", "topics").remove(Clubs.row("forum", "topics", "tid", "902"));
	}

	@Test
	public void userWithoutTopicsSeesEmptyPicture() {
		TestSupport.backend();
		TestSupport.login("1005");
		MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		TestSupport.await("the empty picture", () -> a.findViewById(R.id.zanwu_image).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) a.findViewById(R.id.my_post_listview)).getAdapter().getCount());
	}
}
