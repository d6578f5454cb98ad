/*
 * Starts MainActivity, switches to the tab labelled 我的 and checks the MyFragment it shows. It
 * covers header counts derived from the back end's topics, follows and orders, the grid badges,
 * the nickname dialog, sharing, logout through settings and the screen each grid entry starts.
 * open builds the controller that tearDown later pauses, stops and destroys, so tearDown relies on
 * open having run. Intents the tab starts are read from the host's shadow; opens builds each
 * target, closes it again and clears the queue, so each click is checked on its own. Tests that
 * change back-end records restore them in finally blocks.
 */
package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jauker.widget.BadgeView;
import com.tellevel.jdl.AccountActivity;
import com.tellevel.jdl.AfterSalesActivity;
import com.tellevel.jdl.CompareActivity;
import com.tellevel.jdl.FavoritesActivity;
import com.tellevel.jdl.HistoryActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.MainActivity;
import com.tellevel.jdl.MessageActivity;
import com.tellevel.jdl.MyApplyActivity;
import com.tellevel.jdl.MyCouponActivity;
import com.tellevel.jdl.MyFansActivity;
import com.tellevel.jdl.MyFocusActivity;
import com.tellevel.jdl.MyOrderActivity;
import com.tellevel.jdl.MyPostActivity;
import com.tellevel.jdl.MySecondCarActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SettingActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.WeChatActivity;
import com.tellevel.jdl.fragments.MyFragment;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.backend.Backend;

/** The "我的" tab: header, nickname, order and message badges, its menu, sharing, logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ProfileTest {

	/**
	 * Kept so tearDown can take the activity through the rest of its lifecycle.
	 */
	private ActivityController<MainActivity> main;
	private FragmentActivity host;

	@After
	public void tearDown() {
		// the tab's own request queue stops with it
		main.pause().stop().destroy();
	}

	/** The app's start, then its "我的" tab. */
	private View open() {
		// Called before the activity is built, so the back end is in place ahead of the activity's
		// first requests.
		TestSupport.backend();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		host = main.get();
		TestSupport.findByText(host.findViewById(R.id.main_tabs), "我的").performClick();
		// The tab's fragment appears only after the click, so the test waits until it is found and
		// visible.
		TestSupport.await("the tab", () -> my() != null && my().isVisible());
		return my().getView();
	}

	/**
	 * Searches the host's fragments for the MyFragment instance; null until the tab has been
	 * added.
	 */
	private MyFragment my() {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				return (MyFragment) f;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The badge the grid's adapter puts beside the icon of an item it made. */
	private static String badge(View item) {
		// Treats the item's first child as the frame holding the icon, where the badge view sits
		// beside it.
		ViewGroup frame = (ViewGroup) ((ViewGroup) item).getChildAt(0);
		for (int k = 0; k < frame.getChildCount(); k++) {
			if (frame.getChildAt(k) instanceof BadgeView && frame.getChildAt(k).getVisibility() == View.VISIBLE) {
				return ((TextView) frame.getChildAt(k)).getText().toString();
			}
		}
		// Empty string when no badge is visible, so an await for a number keeps polling while the
		// badge is hidden.
		return "";
	}

	/**
	 * Counts the objects whose field, read as text, equals value; for example, follows whose uid
	 * is 1001 give the following count.
	 */
	private static int count(JSONArray list, String field, String value) {
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			n += value.equals(list.getJSONObject(i).getString(field)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void headerWithCountsAndBadges() {
		TestSupport.login("1001");
		View v = open();
		assertEquals(View.GONE, v.findViewById(R.id.login_register).getVisibility());
		assertEquals("骑士老王", text(v, R.id.tv_nickname));
		// The expected post count is derived from the back end's topics rather than fixed, so it
		// follows the seed data.
		String posts = "帖子：" + count(TestSupport.backend().list("forum", "topics"), "user_id", "1001");
		TestSupport.await("the counts", () -> posts.equals(text(v, R.id.my_head_post)));
		JSONArray follows = TestSupport.backend().list("forum", "follows");
		assertEquals("关注：" + count(follows, "uid", "1001"), text(v, R.id.my_head_focus));
		assertEquals("粉丝：" + count(follows, "followuid", "1001"), text(v, R.id.my_head_fans));

		int unpaid = 0;
		JSONArray orders = TestSupport.backend().list("orders", "orders");
		for (int i = 0; i < orders.size(); i++) {
			JSONObject o = orders.getJSONObject(i);
			// An order counts as unpaid when it belongs to 1001, pay_status is 0 and order_status
			// is 0 or 1.
			unpaid += "1001".equals(o.getString("user_id")) && "0".equals(o.getString("pay_status"))
					&& "01".contains(o.getString("order_status")) ? 1 : 0;
		}
		String toPay = String.valueOf(unpaid);
		GridView orderGrid = (GridView) v.findViewById(R.id.my_footer_gridview);
		// The first order cell is the to-pay entry; its badge must equal the unpaid count.
		View toPayItem = orderGrid.getChildAt(0);
		TestSupport.await("the order badges", () -> toPay.equals(badge(toPayItem)));
		GridView menu = (GridView) v.findViewById(R.id.footer_gridviews);
		// Menu cell 4 is messages; for this user its badge shows 3 unread.
		TestSupport.await("the unread badge", () -> menu.getChildAt(4) != null && "3".equals(badge(menu.getChildAt(4))));
	}

	@Test
	public void unreadBadgeFollowsMyMessages() {
		// Opening a message marks it read in the back end, so the read list is snapshotted here
		// and restored in finally.
		JSONArray read = TestSupport.backend().list("my", "notices_read");
		Object[] wasRead = read.toArray();
		try {
			TestSupport.login("1001");
			View v = open();
			GridView menu = (GridView) v.findViewById(R.id.footer_gridviews);
			menu.performItemClick(null, 4, 4);
			IntentForResult messages = shadowOf(host).getNextStartedActivityForResult();
			// Builds the messages screen from the intent the tab started, so its result can be
			// handed back later.
			MessageActivity m = Robolectric.buildActivity(MessageActivity.class, messages.intent).setup().get();
			ListView list = (ListView) m.findViewById(R.id.message_listview);
			TestSupport.await("the messages", () -> list.getAdapter().getCount() > 3);
			list.performItemClick(null, 1, 1);
			TestSupport.await("the newest read", () -> read.contains("5006"));
			m.findViewById(R.id.message_back).performClick();
			// Robolectric does not deliver results by itself; passing the messages result back
			// lets the tab refresh its badge from 3 to 2.
			shadowOf(host).receiveResult(messages.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
			TestSupport.await("the unread badge", () -> menu.getChildAt(4) != null && "2".equals(badge(menu.getChildAt(4))));
		} finally {
			read.clear();
			Collections.addAll(read, wasRead);
		}
	}

	@Test
	public void loggedOutOffersLogin() {
		// With no login, the login/register control shows and the nickname is gone.
		View v = open();
		assertEquals(View.VISIBLE, v.findViewById(R.id.login_register).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.tv_nickname).getVisibility());
		v.findViewById(R.id.login_register).performClick();
		IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
	}

	@Test
	public void changeNickname() {
		// The nickname is held in two back-end records, the shop username and the account
		// nickname; both old values are kept for finally.
		JSONObject shop = Backend.find(TestSupport.backend().list("users", "shop"), "user_id", "1005");
		JSONObject site = Backend.find(TestSupport.backend().list("users", "accounts"), "user_id", "1005");
		String shopName = shop.getString("username"), siteName = site.getString("nickname");
		try {
			TestSupport.login("1005");
			View v = open();
			v.findViewById(R.id.tv_nickname).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			// Confirming with an empty field is refused with a toast.
			d.findViewById(R.id.nickname_ok).performClick();
			assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());

			v.findViewById(R.id.tv_nickname).performClick();
			d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.nickname_judge)).setText("风一样的男子");
			d.findViewById(R.id.nickname_ok).performClick();
			// Both records update asynchronously; only after that are the header text and the
			// PreUtils nickname checked.
			TestSupport.await("both names", () -> "风一样的男子".equals(shop.getString("username"))
					&& "风一样的男子".equals(site.getString("nickname")));
			TestSupport.await("the new name", () -> "风一样的男子".equals(text(v, R.id.tv_nickname)));
			assertEquals("风一样的男子", PreUtils.getNickName());
		} finally {
			shop.put("username", shopName);
			site.put("nickname", siteName);
		}
	}

	@Test
	public void logOutFromSettings() {
		TestSupport.login("1004");
		View v = open();
		GridView menu = (GridView) v.findViewById(R.id.footer_gridviews);
		// Menu cell 9 is settings, started for a result so the tab learns of the logout.
		menu.performItemClick(menu.getChildAt(9), 9, 9);
		IntentForResult setting = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, setting.intent).setup().get();
		s.findViewById(R.id.setting_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
		// Only once the settings result is delivered does the tab show itself as logged out.
		shadowOf(host).receiveResult(setting.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(View.VISIBLE, v.findViewById(R.id.login_register).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.tv_nickname).getVisibility());
	}

	@Test
	public void shareTheApp() {
		View v = open();
		GridView menu = (GridView) v.findViewById(R.id.footer_gridviews);
		// Cell 8 opens the share sheet instead of a screen, which is why everyEntryOpens skips it.
		menu.performItemClick(menu.getChildAt(8), 8, 8);
		Dialog share = ShadowDialog.getLatestDialog();
		GridView platforms = (GridView) share.findViewById(R.id.show_share_gridview);
		// The sheet offers five platforms; choosing item 0 yields a success toast naming its
		// platform.
		assertEquals(5, platforms.getCount());
		platforms.performItemClick(null, 0, 0);
		TestSupport.await("the share result", () -> "WEIXIN_CIRCLE 分享成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void everyEntryOpens() {
		TestSupport.login("1001");
		View v = open();
		GridView menu = (GridView) v.findViewById(R.id.footer_gridviews);
		// Targets indexed by menu position; null marks position 8, the share entry, which starts
		// no activity.
		Class<?>[] targets = { FavoritesActivity.class, CompareActivity.class, HistoryActivity.class, MyApplyActivity.class,
				MessageActivity.class, MySecondCarActivity.class, WeChatActivity.class, MyCouponActivity.class, null,
				SettingActivity.class };
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] != null) {
				menu.performItemClick(null, i, i);
				opens(targets[i]);
			}
		}
		GridView orders = (GridView) v.findViewById(R.id.my_footer_gridview);
		// Order cells 0 to 3 open MyOrderActivity with an intent extra of 1 to 4 (cell 2 gives 3);
		// cell 4 opens AfterSalesActivity, where the extra reads 0.
		for (int i = 0; i < 5; i++) {
			orders.performItemClick(null, i, i);
			Intent order = opens(i < 4 ? MyOrderActivity.class : AfterSalesActivity.class);
			assertEquals(i < 4 ? i + 1 : 0, order.getIntExtra("intent", 0));
		}
		// The header's remaining click targets each open one screen.
		v.findViewById(R.id.my_layout).performClick();
		opens(MyOrderActivity.class);
		v.findViewById(R.id.my_head_post).performClick();
		opens(MyPostActivity.class);
		v.findViewById(R.id.my_head_focus).performClick();
		opens(MyFocusActivity.class);
		v.findViewById(R.id.my_head_fans).performClick();
		opens(MyFansActivity.class);
		v.findViewById(R.id.circleimage).performClick();
		opens(AccountActivity.class);
	}

	@Test
	public void loggedOutEntriesAskForLoginFirst() {
		View v = open();
		GridView menu = (GridView) v.findViewById(R.id.footer_gridviews);
		// Logged out, cell 0 opens HistoryActivity directly and without a name extra.
		menu.performItemClick(null, 0, 0);
		assertNull(opens(HistoryActivity.class).getStringExtra("name"));
		// Cell 3 needs a login: the tab starts LoginActivity for a result and opens
		// MyApplyActivity only after the login and an OK result.
		menu.performItemClick(null, 3, 3);
		IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		TestSupport.login("1001");
		shadowOf(host).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		opens(MyApplyActivity.class);
	}

	/** The screen the tab just started, which then opens (and is closed again). */
	private Intent opens(Class<?> target) {
		// Takes the oldest queued start and fails if it is not the expected screen.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		// Takes the target through setup and teardown, checking that it can start from the intent
		// it was given.
		Robolectric.buildActivity(target.asSubclass(Activity.class), next).setup().pause().stop().destroy();
		// Drops any further starts, so the next call sees only the next click's intent.
		shadowOf(host).clearNextStartedActivities();
		return next;
	}
}
