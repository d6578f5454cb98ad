/*
 * Exercises an article's comment list on BodyActivity against the test back end's live comments
 * array. A guest is asked to log in, while a logged-in user can post, reply, like once and delete
 * only their own comments. Rows are built on demand from the adapter and acted on through their
 * child views or the list's long-click listener. Each test puts back whatever it added to or
 * changed in the shared back-end data, so later tests see the seeded comments.
 */
package com.tellevel.jdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** An article's comments: read, post (login first, not empty), reply, like, delete my own. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/**
	 * Builds a fresh row from the adapter with no view to recycle, so it reflects the adapter's
	 * current data. Each call makes a new view, so clicks on it reach the listeners bound at that
	 * moment.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the write sheet, fills it and sends. Only a logged-in screen opens that sheet; for a
	 * guest the latest dialog is the login prompt, which has no discuss_content, and the cast call
	 * would fail.
	 */
	private static void write(BodyActivity body, String text) {
		body.findViewById(R.id.publish).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.discuss_content)).setText(text);
		sheet.findViewById(R.id.send).performClick();
		News.idle();
	}

	@Test
	public void postAndReplyAfterLogin() {
		// The back end's own array, so the test can read what posting appended and remove it
		// afterwards.
		JSONArray comments = TestSupport.backend().list("news", "comments");
		BodyActivity guest = ArticleTest.open("101");
		ListView list = (ListView) guest.findViewById(R.id.comments);
		// Article 101 starts with two seeded comments.
		TestSupport.await("the comments", () -> list.getAdapter().getCount() == 2);
		// Each row prefixes the comment text with "|评论：".
		assertEquals("|评论：价格挺厚道", text(row(list, 0), R.id.comment_new));
		assertEquals("车神小张", text(row(list, 0), R.id.tvw_name));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.comment_old).getVisibility());
		guest.findViewById(R.id.publish).performClick();
		// A guest tapping publish gets a login prompt dialog, not the write sheet.
		assertEquals("您还未登录！无法评论。是否登录？", ((TextView) ShadowDialog.getLatestDialog().getWindow()
				.getDecorView().findViewById(R.id.head_dialog_judge)).getText().toString());

		// After logging in, the article is opened again as a new screen.
		TestSupport.login("1001");
		BodyActivity body = ArticleTest.open("101");
		ListView comments2 = (ListView) body.findViewById(R.id.comments);
		TestSupport.await("the comments", () -> comments2.getAdapter().getCount() == 2);
		// Empty content is refused with a toast.
		write(body, "");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		write(body, "写得很清楚");
		// Posting adds a row (2 + 1 = 3), and the new comment shows on top as row 0.
		TestSupport.await("the new comment", () -> comments2.getAdapter().getCount() == 3);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("|评论：写得很清楚", text(row(comments2, 0), R.id.comment_new));
		// The back end appends new comments, so the last element is the one just posted.
		JSONObject mine = comments.getJSONObject(comments.size() - 1);
		assertEquals("1001", mine.getString("user_id"));

		// reply to the first seeded comment (now the last row)
		row(comments2, 2).findViewById(R.id.comment_replay).performClick();
		// The reply sheet opens from the row's reply icon on comment 1, now the last row under the
		// new comment.
		Dialog sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.discuss_content)).setText("同意");
		sheet.findViewById(R.id.send).performClick();
		// The reply is a fourth row, and the back end records it with reply_id "1", the comment it
		// answers.
		TestSupport.await("the reply", () -> comments2.getAdapter().getCount() == 4);
		JSONObject reply = comments.getJSONObject(comments.size() - 1);
		assertEquals("1", reply.getString("reply_id"));
		// Removes both additions so the seeded data stays as it was for other tests.
		comments.remove(reply);
		comments.remove(mine);
	}

	@Test
	public void likeOnceAndDeleteOnlyMyOwn() {
		JSONArray comments = TestSupport.backend().list("news", "comments");
		// A comment by user 1004 on article 110, added before the screen loads so that the list
		// includes it.
		JSONObject mine = Backend.obj("comment_id", "90", "art_id", "110", "user_id", "1004", "comment", "我的旧评论",
				"upvote", "0", "create_time", "1494590000", "reply_id", "0", "reply_user_id", "0", "upvoters", new JSONArray());
		comments.add(mine);
		TestSupport.login("1004");
		BodyActivity body = ArticleTest.open("110");
		ListView list = (ListView) body.findViewById(R.id.comments);
		// Two rows: this comment as row 0 and comment 3 as row 1.
		TestSupport.await("the comments", () -> list.getAdapter().getCount() == 2);

		// like someone else's comment once
		JSONObject other = Backend.find(comments, "comment_id", "3");
		row(list, 1).findViewById(R.id.upvote_times).performClick();
		TestSupport.await("the like", () -> "2".equals(other.getString("upvote")));
		// Waits for the back end first, then for the rebuilt row to show the new count.
		TestSupport.await("the list again", () -> "2".equals(text(row(list, 1), R.id.upvote_times)));
		row(list, 1).findViewById(R.id.upvote_times).performClick();
		// The first like put 1004 into comment 3's upvoters, so the second tap is refused.
		TestSupport.await("the refusal", () -> "您已点过赞！".equals(ShadowToast.getTextOfLatestToast()));

		// deleting someone else's comment is refused, my own goes
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the refusal", () -> "不是自己的评论不可删除!".equals(ShadowToast.getTextOfLatestToast()));
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only comment 90 goes: 2 − 1 = 1 row, and the back end no longer holds it.
		TestSupport.await("the deletion", () -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.find(comments, "comment_id", "90"));
		// Undoes the like on comment 3 so other tests see it unliked.
		other.put("upvote", "1");
		other.getJSONArray("upvoters").remove("1004");
	}

	@Test
	public void theRowDeleteIconDeletesThatCommentOnly() {
		JSONArray comments = TestSupport.backend().list("news", "comments");
		// Two comments by user 1004, the second with a later create_time.
		JSONObject first = Backend.obj("comment_id", "91", "art_id", "110", "user_id", "1004", "comment", "我的第一条",
				"upvote", "0", "create_time", "1494590000", "reply_id", "0", "reply_user_id", "0", "upvoters", new JSONArray());
		JSONObject second = Backend.obj("comment_id", "92", "art_id", "110", "user_id", "1004", "comment", "我的第二条",
				"upvote", "0", "create_time", "1494591000", "reply_id", "0", "reply_user_id", "0", "upvoters", new JSONArray());
		comments.add(first);
		comments.add(second);
		TestSupport.login("1004");
		BodyActivity body = ArticleTest.open("110");
		ListView list = (ListView) body.findViewById(R.id.comments);
		// Three rows: the two new comments and comment 3.
		TestSupport.await("the comments", () -> list.getAdapter().getCount() == 3);

		// Row 0 holds comment 92, the later one, so its delete icon must remove 92 and leave 91 as
		// the new row 0.
		row(list, 0).findViewById(R.id.comment_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the deletion", () -> list.getAdapter().getCount() == 2);
		assertNull(Backend.find(comments, "comment_id", "92"));
		assertEquals("|评论：我的第一条", text(row(list, 0), R.id.comment_new));
		// Comment 92 is already gone through the deletion, so only 91 needs removing.
		comments.remove(first);
	}
}
