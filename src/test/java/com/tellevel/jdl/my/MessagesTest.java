/*
 * Checks MessageActivity's list of replies to user 1001's topics against the back end. Five
 * notices load, and unread ones show a marker. A fling at the end reports there is no more data.
 * Opening a row marks it read and starts its topic, deleting reloads the list, and marking all
 * read clears the markers. The screen changes the back end's read and deleted notice arrays, so
 * tearDown restores the read list from a snapshot and empties the deleted one.
 */
package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.tellevel.jdl.MessageActivity;
import com.tellevel.jdl.PostDetailActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.adapters.MessageAdapter;
import com.tellevel.jdl.utils.MyListView;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** My messages: the replies to my topics; open (marks read), delete, mark all read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MessagesTest {

	/**
	 * Live arrays of the notice ids the back end records as read and as deleted.
	 */
	private final JSONArray read = TestSupport.backend().list("my", "notices_read");
	private final JSONArray deleted = TestSupport.backend().list("my", "notices_deleted");
	private final Object[] wasRead = read.toArray();

	@After
	public void tearDown() {
		read.clear();
		Collections.addAll(read, wasRead);
		deleted.clear();
	}

	@Test
	public void listOpenDeleteAndMarkAllRead() {
		TestSupport.login("1001");
		MessageActivity act = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.message_listview);
		// The list wraps its adapter with a header, so the wrapped MessageAdapter gives counts and
		// rows without it. List positions are therefore one higher than adapter indexes, which is
		// why clicking position 1 opens the newest notice.
		MessageAdapter adapter = (MessageAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestSupport.await("the messages", () -> adapter.getCount() == 5);
		View newest = adapter.getView(0, null, list);
		assertEquals("摩友阿杰", CouponApplyTest.text(newest, R.id.mm_item_author));
		assertEquals("还好，长途有点累腰", CouponApplyTest.text(newest, R.id.mm_item_content));
		// The newest notice is unread and shows the marker; the oldest, at index 4, is already
		// read.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.mm_item_read).getVisibility());
		assertEquals(View.GONE, adapter.getView(4, null, list).findViewById(R.id.mm_item_read).getVisibility());

		// a fling to the end asks for more, but all of them are shown already
		MyListView more = (MyListView) list;
		// Fling followed by idle imitates the end of a scroll; MyListView then asks for the next
		// page, and with all five shown it toasts that there is no more.
		more.onScrollStateChanged(more, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		more.onScrollStateChanged(more, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());

		// open the newest: it is read, and its topic opens
		list.performItemClick(null, 1, 1);
		IntentForResult open = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(PostDetailActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals("101", open.intent.getStringExtra("id"));
		// Marking as read is an asynchronous request, so the test waits for id 5006 to appear in
		// the back end's read list.
		TestSupport.await("the notice to be read", () -> read.contains("5006"));

		// delete the second one; the list reloads without it
		adapter.getView(1, null, list).findViewById(R.id.mm_item_del).performClick();
		// Adapter index 1 is notice 5005; after the reload four notices remain.
		TestSupport.await("the deleted notice to go", () -> adapter.getCount() == 4);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(deleted.contains("5005"));

		// Mark-all-read is followed by a reload, after which the second row must show no unread
		// marker.
		act.findViewById(R.id.message_all).performClick();
		TestSupport.await("all read", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.await("the list to reload", () -> adapter.getCount() == 4
				&& adapter.getView(1, null, list).findViewById(R.id.mm_item_read).getVisibility() == View.GONE);
	}
}
