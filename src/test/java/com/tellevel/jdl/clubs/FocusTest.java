/*
 * Robolectric tests of the profile screen (FocusActivity) and the fans and following lists, run
 * against the stub backend that TestSupport shares. setUp deletes the follow rows among users
 * 1001, 1005 and 1006 that the tests create, so each test starts from the same follow graph
 * whatever order the tests run in. Expected counts are worked out from the backend's own tables
 * through count, not hard-coded. The screens load asynchronously, so the first check on each
 * screen goes through TestSupport.await, and later checks on it read the views directly.
 */
package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.tellevel.jdl.FocusActivity;
import com.tellevel.jdl.MyFansActivity;
import com.tellevel.jdl.MyFocusActivity;
import com.tellevel.jdl.PostDetailActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/** A user's page (counts, topics, follow and unfollow), their lists, and my own fans and following lists. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {

	@Before
	public void setUp() {
		// The follows table is edited while holding the backend's lock, the same object the other
		// test classes lock when they change tables.
		synchronized (TestSupport.backend()) {
			JSONArray f = Clubs.list("forum", "follows");
			// Each pair means uid follows followuid. When a pair has no row, Clubs.row yields null
			// (the tests assert null for an absent pair), and removing null leaves the list
			// unchanged.
			for (String[] p : new String[][] { { "1005", "1001" }, { "1005", "1006" }, { "1006", "1005" } }) {
				f.remove(Clubs.row("forum", "follows", "uid", p[0], "followuid", p[1]));
			}
		}
	}

	@Test
	public void profileShowsCountsAndTopicsAndFollowsAndUnfollows() {
		TestSupport.login("1005");
		FocusActivity a = profile("1001", "骑士老王");
		int topics = count("forum", "topics", "user_id", "1001");
		// The post count is awaited because the page fills in only after its load. Once it shows,
		// the follow and fan labels are read directly. Example: if 1001 has 3 topics, the label
		// must read "帖子：3".
		TestSupport.await("the counts", () -> ("帖子：" + topics).equals(Clubs.text(a, R.id.focus_post)));
		assertEquals("关注：" + count("forum", "follows", "uid", "1001"), Clubs.text(a, R.id.focus_focus));
		assertEquals("粉丝：" + count("forum", "follows", "followuid", "1001"), Clubs.text(a, R.id.focus_fans));
		assertEquals("骑士老王", Clubs.text(a, R.id.focus_nickname));
		ListView list = (ListView) a.findViewById(R.id.focus_listview);
		// The list holds at most five of the user's topics plus two rows that are not topics. With
		// 3 topics that is 5 rows; with 8 topics it is 7.
		assertEquals(Math.min(5, topics) + 2, list.getAdapter().getCount());
		// Position 1 is the first topic row. The detail screen it opens must carry the id of the
		// topic whose title that row shows.
		list.performItemClick(null, 1, 1);
		String newest = Clubs.started(a, PostDetailActivity.class).getStringExtra("id");
		assertEquals(Clubs.text(Clubs.row(list, 1), R.id.focus_item_title),
				Clubs.row("forum", "topics", "tid", newest).getString("title"));

		// The same button toggles. The first press adds the 1005→1001 row and the second removes
		// it, so the table is back to its start before the lists are checked.
		a.findViewById(R.id.focus_addfocus).performClick();
		Clubs.awaitToast("关注成功");
		assertNotNull(Clubs.row("forum", "follows", "uid", "1005", "followuid", "1001"));
		a.findViewById(R.id.focus_addfocus).performClick();
		Clubs.awaitToast("取消关注成功");
		assertNull(Clubs.row("forum", "follows", "uid", "1005", "followuid", "1001"));

		// his lists
		a.findViewById(R.id.focus_fans).performClick();
		// The fans screen receives the profile's uid, so it lists that user's fans rather than
		// those of the logged-in user.
		Intent fans = Clubs.started(a, MyFansActivity.class);
		assertEquals("1001", fans.getStringExtra("uid"));
		// Robolectric only records a start, so the fans screen is built from the recorded intent
		// to see its rows.
		ListView fl = (ListView) Robolectric.buildActivity(MyFansActivity.class, fans).setup().get()
				.findViewById(R.id.myfocus_listview);
		TestSupport.await("his fans", () -> Clubs.position(fl, R.id.mfans_name, "小李飞车") >= 0);
		a.findViewById(R.id.focus_focus).performClick();
		ListView fo = (ListView) Robolectric.buildActivity(MyFocusActivity.class,
				Clubs.started(a, MyFocusActivity.class)).setup().get().findViewById(R.id.myfocus_listview);
		TestSupport.await("whom he follows", () -> Clubs.position(fo, R.id.mfocus_name, "摩友阿杰") >= 0);

		// following oneself is refused
		FocusActivity me = profile("1005", "风驰电掣");
		TestSupport.await("my page", () -> "帖子：0".equals(Clubs.text(me, R.id.focus_post)));
		me.findViewById(R.id.focus_addfocus).performClick();
		Clubs.awaitToast("不能关注自己");
	}

	@Test
	public void myFansAndFollowingListsFollowAndUnfollow() {
		TestSupport.login("1006");
		// The fans count of 0 relies on setUp having removed the 1006→1005 row.
		FocusActivity other = profile("1005", "风驰电掣");
		TestSupport.await("the page", () -> "粉丝：0".equals(Clubs.text(other, R.id.focus_fans)));
		other.findViewById(R.id.focus_addfocus).performClick();
		Clubs.awaitToast("关注成功");

		// 1005's fans: follow back
		TestSupport.login("1005");
		// Built without extras, the fans screen lists the logged-in user's own fans.
		MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
		assertEquals("粉丝", Clubs.text(fans, R.id.myfocus_title));
		ListView fl = (ListView) fans.findViewById(R.id.myfocus_listview);
		TestSupport.await("my fan", () -> Clubs.position(fl, R.id.mfans_name, "老司机阿明") >= 0);
		int at = Clubs.position(fl, R.id.mfans_name, "老司机阿明");
		// A fan who is not yet followed back shows "+ 关注". After the click the label turns to
		// "已关注" and the 1005→1006 row exists.
		assertEquals("+ 关注", Clubs.text(Clubs.row(fl, at), R.id.mfans_focus));
		Clubs.row(fl, at).findViewById(R.id.mfans_focus).performClick();
		Clubs.awaitToast("关注成功");
		TestSupport.await("followed back", () -> "已关注".equals(Clubs.text(Clubs.row(fl, at), R.id.mfans_focus)));
		assertNotNull(Clubs.row("forum", "follows", "uid", "1005", "followuid", "1006"));

		// 1005's following: open his page, then unfollow
		MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
		ListView fo = (ListView) focus.findViewById(R.id.myfocus_listview);
		TestSupport.await("whom I follow", () -> Clubs.position(fo, R.id.mfocus_name, "老司机阿明") >= 0);
		int him = Clubs.position(fo, R.id.mfocus_name, "老司机阿明");
		// The avatar opens that user's page, carrying the user's id and name. The follow button on
		// the same row unfollows, and the row then leaves the list.
		Clubs.row(fo, him).findViewById(R.id.mfocus_image).performClick();
		Intent page = Clubs.started(focus, FocusActivity.class);
		assertEquals("1006", page.getStringExtra("id"));
		assertEquals("老司机阿明", page.getStringExtra("name"));
		Clubs.row(fo, him).findViewById(R.id.mfocus_focus).performClick();
		Clubs.awaitToast("取消关注成功");
		TestSupport.await("unfollowed", () -> Clubs.position(fo, R.id.mfocus_name, "老司机阿明") < 0);
		assertNull(Clubs.row("forum", "follows", "uid", "1005", "followuid", "1006"));
	}

	/** A user's page, opened as the thread screen opens it. */
	private static FocusActivity profile(String id, String name) {
		// The avatar URL follows a fixed pattern per id. setup runs the activity through to
		// resumed before it is returned.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FocusActivity.class).putExtra("id", id)
				.putExtra("name", name).putExtra("image", "http://img.site.example/avatar/" + id + ".png");
		return Robolectric.buildActivity(FocusActivity.class, i).setup().get();
	}

	/**
	 * Counts the rows of a backend table whose field, read as text, equals value. An empty table
	 * gives 0.
	 */
	private static int count(String section, String name, String field, String value) {
		int n = 0;
		JSONArray a = Clubs.list(section, name);
		for (int i = 0; i < a.size(); i++) {
			n += value.equals(a.getJSONObject(i).getString(field)) ? 1 : 0;
		}
		return n;
	}
}
