/*
 * Robolectric tests for the two thread screens, run against the stub backend through TestSupport.
 * Each test logs a user in, builds the activity with the thread id as the "id" extra, and waits
 * with TestSupport.await for asynchronous loads before it reads views through the row and text
 * helpers. Some tests then check the backend's lists directly. One test adds its own topic and
 * posts and removes them at the end, changing the lists only while holding the backend's monitor.
 */
package com.tellevel.jdl.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.PostDetailActivity;
import com.tellevel.jdl.PostDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import stub.backend.Backend;

/** Reading a thread in PostDetailActivity: the topic, its author and likes, the replies paged. */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

	@Before
	public void setUp() {
		// The returned backend is dropped; the call is made for its effect alone, before any login
		// or open in the test.
		TestSupport.backend();
	}

	/** Lets the replies still in flight (a reload, the moderator check) land on this test's screen, not during the next one's start. */
	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void readsTopicAndPagesReplies() {
		TestSupport.login("1004");
		PostDetailActivity a = open("101");
		ListView replies = (ListView) a.findViewById(R.id.post_deatail_listview);
		// The first page of thread 101 fills the list with five replies; nothing below is read
		// until they arrive.
		TestSupport.await("the first page of replies", () -> replies.getAdapter().getCount() == 5);

		assertEquals("骑士老王", text(a, R.id.post_detail_nick));
		// The time label is "第一楼" plus three spaces plus the date in the JVM's default time zone.
		// The expected value is formatted the same way so the test holds in any zone.
		assertEquals("第一楼   " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1490603600000L)),
				text(a, R.id.post_detail_time));
		assertEquals("2", text(a, R.id.post_detail_like));
		// The topic body goes into a WebView through loadDataWithBaseURL, so the shadow's record
		// of the last load is the only place its HTML can be read.
		String html = shadowOf((android.webkit.WebView) a.findViewById(R.id.post_detail_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("新款国产四缸跑车试驾体验") && html.contains("低转扭矩充足"));

		View first = row(replies, 0);
		// The first reply is floor 2 because floor 1 is the topic itself.
		assertEquals("2 楼", text(first, R.id.postd_item_storey));
		assertTrue(text(first, R.id.postd_item_nick_level).startsWith("小李飞车·"));
		assertEquals("声浪确实好听，油耗怎么样？", text(first, R.id.postd_item_title));
		// Row 2 quotes an earlier reply, shown as the quoted nick, a full-width colon, then the
		// quoted text.
		View quoting = row(replies, 2);
		assertEquals(View.VISIBLE, quoting.findViewById(R.id.postd_old_title).getVisibility());
		assertEquals("小李飞车：声浪确实好听，油耗怎么样？", text(quoting, R.id.postd_old_title));
		TextView smiling = (TextView) row(replies, 3).findViewById(R.id.postd_item_title);
		// The smiley code in row 3's text is rendered as exactly one ImageSpan.
		assertEquals(1, ((Spanned) smiling.getText()).getSpans(0, smiling.length(), ImageSpan.class).length);

		swipeUp(a);
		// The second page adds one reply, so the count goes from 5 to 6 and index 5 is floor 7
		// (floors 2 to 7).
		TestSupport.await("the second page", () -> replies.getAdapter().getCount() == 6);
		assertEquals("7 楼", text(row(replies, 5), R.id.postd_item_storey));
		swipeUp(a);
		// A second swipe finds no further page and only shows the end-of-list toast.
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());

		// after paging, following the author reloads from the first page and its topic, so the author can be unfollowed
		a.findViewById(R.id.post_detail_owner).performClick();
		TestSupport.await("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The follow reloads under a dialog; waiting for it to close and the list to be back at 5
		// rows keeps the next click from landing mid-reload.
		TestSupport.await("the first page again", () -> !ShadowDialog.getLatestDialog().isShowing() && replies.getAdapter().getCount() == 5);
		a.findViewById(R.id.post_detail_owner).performClick();
		TestSupport.await("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Thread 101's author is user 1001, so no follow pair from 1004 to 1001 may remain.
		assertFalse(following(TestSupport.backend().list("forum", "follows"), "1004", "1001"));
	}

	@Test
	public void showsEveryContentEntryOfAReply() {
		TestSupport.login("1001");
		// The reply's message is a JSON array of text entries rather than one string.
		JSONArray message = new JSONArray();
		message.add("后轮换了新胎，");
		message.add("抓地好多了[微笑]");
		JSONObject topic = Backend.obj("tid", "141", "fid", "99", "title", "换胎记", "user_id", "1001", "author",
				"骑士老王", "image", "", "message", "<p>换胎记</p>", "create_time", "1400000000000", "hits", 0, "top",
				"0", "essence", "0");
		JSONObject post = Backend.obj("pid", "5141", "tid", "141", "user_id", "1001", "author", "骑士老王",
				"message", message, "create_time", "1400000000000", "position", 2, "quote", "");
		// Holding the backend's monitor here and in the cleanup below keeps these edits apart from
		// requests the backend serves meanwhile.
		synchronized (TestSupport.backend()) {
			TestSupport.backend().list("forum", "topics").add(topic);
			TestSupport.backend().list("forum", "posts").add(post);
		}
		PostDetailActivity a = open("141");
		ListView replies = (ListView) a.findViewById(R.id.post_deatail_listview);
		TestSupport.await("the reply", () -> replies.getAdapter().getCount() == 1);
		TextView title = (TextView) row(replies, 0).findViewById(R.id.postd_item_title);
		// The entries are joined with no separator: "后轮换了新胎，" + "抓地好多了[微笑]".
		assertEquals("后轮换了新胎，抓地好多了[微笑]", title.getText().toString());
		assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class).length);
		// a reply to that floor quotes all of it
		row(replies, 0).findViewById(R.id.postd_reply).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_edittext)).setText("哪个牌子？");
		ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_reply).performClick();
		TestSupport.await("the reply to floor 2", () -> replies.getAdapter().getCount() == 2);
		// The quote carries the whole joined message, not just its first entry.
		assertEquals("骑士老王：后轮换了新胎，抓地好多了[微笑]", text(row(replies, 1), R.id.postd_old_title));
		// In-flight requests are settled before the data they read is removed.
		TestSupport.settle();
		synchronized (TestSupport.backend()) {
			TestSupport.backend().list("forum", "topics").remove(topic);
			// removeIf drops every post of thread 141, including the reply made above, so none
			// leaks into later tests.
			TestSupport.backend().list("forum", "posts").removeIf(p -> "141".equals(((JSONObject) p).getString("tid")));
		}
	}

	@Test
	public void repliesToThreadAndToFloorWithEmoji() {
		TestSupport.login("1001");
		PostDetailActivity a = open("111");
		ListView replies = (ListView) a.findViewById(R.id.post_deatail_listview);
		TestSupport.await("the replies", () -> replies.getAdapter().getCount() == 2);

		a.findViewById(R.id.post_deatail_writing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_reply).performClick();
		// Sending with an empty box is refused with a toast, and no request is made.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.post_deatail_writing).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) box.findViewById(R.id.post_deatails_edittext);
		edit.setText("我也三千公里换");
		// The emoji table loads asynchronously; the face pager is only opened once the table has
		// entries to build pages from.
		TestSupport.await("the emoji table", () -> !FaceConversionUtil.getInstace().emojiLists.isEmpty());
		((CheckBox) box.findViewById(R.id.postdetail_face)).setChecked(true);
		ViewPager faces = (ViewPager) box.findViewById(R.id.postdetail_vp);
		// Page 0 of the face pager is built directly through its adapter, since no layout pass
		// creates it.
		GridView page = (GridView) faces.getAdapter().instantiateItem(faces, 0);
		// Position 0 of the first page inserts "[微笑]" at the end of the typed text.
		page.performItemClick(null, 0, 0);
		assertEquals("我也三千公里换[微笑]", edit.getText().toString());
		box.findViewById(R.id.post_deatails_reply).performClick();
		TestSupport.await("the reply in the thread", () -> replies.getAdapter().getCount() == 3);
		TextView mine = (TextView) row(replies, 2).findViewById(R.id.postd_item_title);
		assertEquals("我也三千公里换[微笑]", mine.getText().toString());
		assertEquals(1, ((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class).length);

		// Row 1 is floor 3 by 摩友阿杰; replying to it quotes that floor.
		row(replies, 1).findViewById(R.id.postd_reply).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_edittext)).setText("全合成多久换？");
		ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_reply).performClick();
		TestSupport.await("the reply to floor 3", () -> replies.getAdapter().getCount() == 4);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		View answer = row(replies, 3);
		assertEquals("全合成多久换？", text(answer, R.id.postd_item_title));
		assertEquals("摩友阿杰：看机油等级，全合成可以久一点", text(answer, R.id.postd_old_title));
		// The new reply is floor 5: topic floor 1, earlier replies 2 to 4.
		assertEquals("5 楼", text(answer, R.id.postd_item_storey));
	}

	@Test
	public void likesTopicAndFollowsAuthor() {
		TestSupport.login("1004");
		PostDetailActivity a = open("121");
		// Thread 121 starts with one like, which is the signal that the topic has loaded.
		TestSupport.await("the topic", () -> "1".equals(text(a, R.id.post_detail_like)));

		a.findViewById(R.id.post_detail_like).performClick();
		TestSupport.await("the new like", () -> "2".equals(text(a, R.id.post_detail_like)));
		a.findViewById(R.id.post_detail_like).performClick();
		// A second like by the same user is refused with a toast.
		TestSupport.await("the refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		// The same live array is read after both the follow and the unfollow, so it reflects each
		// change.
		JSONArray follows = TestSupport.backend().list("forum", "follows");
		a.findViewById(R.id.post_detail_owner).performClick();
		TestSupport.await("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Thread 121's author is user 1003.
		assertTrue(following(follows, "1004", "1003"));
		// The follow reloads the topic under a dialog; the second click waits for it to close.
		TestSupport.await("the reloaded topic", () -> !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.post_detail_owner).performClick();
		TestSupport.await("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(following(follows, "1004", "1003"));
	}

	@Test
	public void moderatorDeletesReplyPinsAndDeletesTopic() {
		TestSupport.login("1004");
		PostDetailActivity a = open("112");
		ListView replies = (ListView) a.findViewById(R.id.post_deatail_listview);
		View more = a.findViewById(R.id.posted_detail_more);
		// The moderator button shows only after the role check answers, so it is awaited
		// separately from the replies.
		TestSupport.await("the moderator's button", () -> more.getVisibility() == View.VISIBLE);
		TestSupport.await("the replies", () -> replies.getAdapter().getCount() == 2);

		// As moderator, clicking a reply row asks to delete it, and the positive button confirms.
		replies.performItemClick(row(replies, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the reply removed", () -> replies.getAdapter().getCount() == 1);
		JSONArray posts = TestSupport.backend().list("forum", "posts");
		assertNull(Backend.find(posts, "pid", "5032"));
		// Only the clicked reply, 5032, is gone; its neighbour 5031 stays.
		assertNotNull(Backend.find(posts, "pid", "5031"));

		// The topic object is looked up before pinning, so the later assertions rely on the
		// backend changing that same object in place.
		JSONObject topic = Backend.find(TestSupport.backend().list("forum", "topics"), "tid", "112");
		more.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pd_more_top).performClick();
		// Pinning finishes the activity, so the next step opens the thread again.
		TestSupport.await("the pin", a::isFinishing);
		assertEquals("1", topic.getString("top"));

		PostDetailActivity again = open("112");
		TestSupport.await("the moderator's button", () -> again.findViewById(R.id.posted_detail_more)
				.getVisibility() == View.VISIBLE);
		again.findViewById(R.id.posted_detail_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pd_more_canceltop).performClick();
		TestSupport.await("the unpin", again::isFinishing);
		assertEquals("取消置顶帖子成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", topic.getString("top"));

		PostDetailActivity last = open("112");
		TestSupport.await("the moderator's button", () -> last.findViewById(R.id.posted_detail_more)
				.getVisibility() == View.VISIBLE);
		last.findViewById(R.id.posted_detail_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pd_more_deletel).performClick();
		TestSupport.await("the deletion", last::isFinishing);
		assertNull(Backend.find(TestSupport.backend().list("forum", "topics"), "tid", "112"));
	}

	@Test
	public void plainMemberIsOfferedNoModeration() {
		TestSupport.login("1001");
		// Requests made before this open are excluded from the search below.
		int before = TestSupport.backend().requests().size();
		PostDetailActivity a = open("111");
		ListView replies = (ListView) a.findViewById(R.id.post_deatail_listview);
		// The wait is for a request ending in "forum/operateforum", the role check, to be sent.
		TestSupport.await("the role check", () -> TestSupport.backend().requests().subList(before,
				TestSupport.backend().requests().size()).stream().anyMatch(r -> r.endsWith("forum/operateforum")));
		TestSupport.await("the replies", () -> replies.getAdapter().getCount() > 0);
		// A further second on the main looper lets the role check's answer be handled before the
		// button's visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, a.findViewById(R.id.posted_detail_more).getVisibility());
		// Resetting clears any alert from an earlier test, so a null below means none was shown
		// here.
		ShadowAlertDialog.reset();
		replies.performItemClick(row(replies, 0), 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherThreadViewShowsTopicAndTakesReply() {
		TestSupport.login("1001");
		PostDetailsActivity a = Robolectric.buildActivity(PostDetailsActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("id", "113")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.post_deatails_listview);
		// The list holds two rows besides the replies; thread 113 has one reply, and the topic row
		// is at index 1.
		TestSupport.await("the topic row", () -> list.getAdapter().getCount() == 1 + 2);
		View topic = row(list, 1);
		assertEquals("骑士老王", text(topic, R.id.post_header_nick));
		assertEquals("冬天电瓶亏电怎么办", text(topic, R.id.post_header_title));

		a.findViewById(R.id.post_deatails_writing).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_edittext)).setText("学到了");
		ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_reply).performClick();
		// After the reply the count is 2 + 2.
		TestSupport.await("the reply", () -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("学到了", text(row(list, 2), R.id.postd_item_title));
		// Index 2, the first row after the two leading rows, shows the new reply on floor 2.
		assertEquals("2 楼", text(row(list, 2), R.id.postd_item_storey));
	}

	@Test
	public void otherThreadViewWritesToTheThreadAfterAFloorReplyIsLeft() {
		TestSupport.login("1001");
		PostDetailsActivity a = Robolectric.buildActivity(PostDetailsActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("id", "121")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.post_deatails_listview);
		// Thread 121 has three replies here, plus the two leading rows.
		TestSupport.await("the replies", () -> list.getAdapter().getCount() == 3 + 2);
		row(list, 2).findViewById(R.id.postd_reply).performClick();
		// A floor-reply dialog is opened and then left without sending.
		ShadowDialog.getLatestDialog().dismiss();

		a.findViewById(R.id.post_deatails_writing).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_edittext)).setText("学到了");
		ShadowDialog.getLatestDialog().findViewById(R.id.post_deatails_reply).performClick();
		// The "跟帖成功" toast shows the write button posted to the thread itself, not as a reply to
		// the floor left above.
		TestSupport.await("the reply to the thread", () -> "跟帖成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Linear scan of the follow records, true on the first whose uid and followuid both match; an
	 * empty array gives false.
	 */
	private static boolean following(JSONArray follows, String uid, String other) {
		for (int i = 0; i < follows.size(); i++) {
			if (uid.equals(follows.getJSONObject(i).getString("uid"))
					&& other.equals(follows.getJSONObject(i).getString("followuid"))) {
				return true;
			}
		}
		return false;
	}

	static PostDetailActivity open(String id) {
		// setup() takes the activity through create, start and resume, so its loads are already
		// requested when it is returned.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
	}

	/** A drag on the thread's scroll view, whose content fits the screen: the bottom is reached. */
	static void swipeUp(PostDetailActivity a) {
		View scroll = a.findViewById(R.id.post_detail_scroll);
		// All three events share the down time t. The finger moves from y 400 to 200 to 100, an
		// upward drag of 300 pixels.
		long t = System.currentTimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row each call, unattached to the
		// list.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(Object root, int id) {
		// The root must be a View or an Activity, and the found view a TextView; anything else
		// fails with ClassCastException.
		View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
