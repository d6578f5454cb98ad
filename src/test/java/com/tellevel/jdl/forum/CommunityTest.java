/*
 * Robolectric tests of CommunityFragment hosted in a bare FragmentActivity, run against the stub
 * backend. open waits for five board tabs, and setUp keeps the host and its ViewPager for each
 * test. The helpers list, row, title and position read rows straight from adapters, where the
 * first and last rows are not topics. dragUp and pullDown fake touch drags to trigger load-more
 * and refresh. PostedTest reuses open, list, row and position, so a change to them affects both
 * classes. The board on tab 2 shows a first page of six topics; its second page adds one topic, or
 * two after deletingAfterTheSecondPageShowsTheFirstPageAgain seeds another.
 */
package com.tellevel.jdl.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.BlankActivity;
import com.tellevel.jdl.ClubActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Sheet;
import com.tellevel.jdl.fragments.CommunityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.backend.Backend;

/** The "社区" tab: featured clubs, the recommended tab and one paged topic list per board. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Both fields are set again by setUp before each test.
	 */
	private FragmentActivity host;
	private ViewPager pager;

	@Before
	public void setUp() {
		host = open();
		pager = (ViewPager) host.findViewById(R.id.community_viewpager);
	}

	/** The community tab in its host activity, with its board tabs loaded. */
	static FragmentActivity open() {
		TestSupport.backend();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views exist before the next
		// findViewById.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityFragment())
				.commitNow();
		LinearLayout tabs = (LinearLayout) host.findViewById(R.id.community_layout);
		// The tab strip fills only after the boards load; five children are expected.
		TestSupport.await("the board tabs", () -> tabs.getChildCount() == 5);
		return host;
	}

	@Test
	public void showsClubsRecommendedAndPagedBoard() {
		GridView clubs = (GridView) host.findViewById(R.id.header_gridview);
		// The grid has four cells: three clubs and a last "更多" cell that opens a popup rather than
		// a club.
		assertEquals(4, clubs.getAdapter().getCount());
		assertEquals("京城摩友会", cell(clubs, 0));
		assertEquals("更多", cell(clubs, 3));
		// Lets pending main-looper work up to 100 ms run before the cells are clicked.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		clubs.performItemClick(clubs.getChildAt(0), 0, 0);
		// The first club starts a screen whose Sheet extra has board_id "2".
		assertEquals("2", ((Sheet) shadowOf(host).getNextStartedActivity().getSerializableExtra("sheet")).board_id);
		// Each click on the last cell opens a new popup. Its two entries start ClubActivity and
		// BlankActivity.
		clubs.performItemClick(clubs.getChildAt(3), 3, 3);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.more_club).performClick();
		assertEquals(ClubActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		clubs.performItemClick(clubs.getChildAt(3), 3, 3);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.club_activity).performClick();
		assertEquals(BlankActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals("新车资讯", ((TextView) ((LinearLayout) ((LinearLayout) host.findViewById(R.id.community_layout))
				.getChildAt(2)).getChildAt(0)).getText().toString());

		ListView recommended = list(pager, 0);
		// Each topic list has two rows besides its topics, hence 4 + 2 for four recommended
		// topics.
		TestSupport.await("the recommended topics", () -> recommended.getAdapter().getCount() == 4 + 2);
		assertEquals("国庆骑行318国道游记", title(recommended, 1));
		ListView daily = list(pager, 1);
		TestSupport.await("the newest topics", () -> daily.getAdapter().getCount() == 5 + 2);

		// The tab is switched before its list is read; list idles the looper so the fragment's
		// view exists.
		pager.setCurrentItem(2, false);
		ListView board = list(pager, 2);
		TestSupport.await("the board's first page", () -> board.getAdapter().getCount() == 6 + 2);
		assertEquals("【版规】新车资讯版发帖须知", title(board, 1));
		// The pinned rules topic shows the top marker, and the row after it does not.
		assertEquals(View.VISIBLE, row(board, 1).findViewById(R.id.cv_item_top).getVisibility());
		assertEquals(View.GONE, row(board, 2).findViewById(R.id.cv_item_top).getVisibility());

		// The first drag loads the second page with one more topic (7 + 2). That topic sits at
		// position 7.
		dragUp(board);
		TestSupport.await("the second page", () -> board.getAdapter().getCount() == 7 + 2);
		assertEquals("新款国产四缸跑车试驾体验", title(board, 7));
		// Each check advances the looper until the footer hides. Only then does another drag
		// report "没数据了".
		TestSupport.await("the load-more end", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return board.findViewById(R.id.listview_footer_content).getVisibility() == View.GONE;
		});
		dragUp(board);
		assertEquals("没数据了", ShadowToast.getTextOfLatestToast());

		// Pulling down at the top refreshes. After two seconds of looper time the list is back to
		// the first page of 6.
		pullDown(board);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		TestSupport.await("the refreshed first page", () -> board.getAdapter().getCount() == 6 + 2);
	}

	@Test
	public void deletesTopicFromList() {
		// position returns -1 when the title is absent, so the check is > 0 rather than >= 0.
		pager.setCurrentItem(4, false);
		ListView board = list(pager, 4);
		TestSupport.await("the travel board", () -> position(board, "环青海湖三日骑行") > 0);

		row(board, position(board, "环青海湖三日骑行")).findViewById(R.id.cv_item_delete).performClick();
		assertEquals("是否删除该帖子?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button keeps the topic. Confirming removes it from the list and tid 122
		// from the backend, while other topics stay.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		row(board, position(board, "环青海湖三日骑行")).findViewById(R.id.cv_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the topic gone", () -> position(board, "环青海湖三日骑行") < 0);
		assertEquals("删除帖子成功", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.find(TestSupport.backend().list("forum", "topics"), "tid", "122"));
		assertTrue(position(board, "国庆骑行318国道游记") > 0);
	}

	@Test
	public void deletingAfterTheSecondPageShowsTheFirstPageAgain() {
		// Adds an old topic to fid 11, which the test expects on tab 2's second page (8 + 2).
		// Deleting it must bring back only the first page (6 + 2).
		synchronized (TestSupport.backend()) {
			TestSupport.backend().list("forum", "topics").add(Backend.obj("tid", "131", "fid", "11", "title", "新车提车作业",
					"user_id", "1004", "author", "车神小张", "image", "", "message", "<p>新车提车作业</p>", "create_time",
					"1400000000000", "hits", 1, "top", "0", "essence", "0"));
		}
		pager.setCurrentItem(2, false);
		ListView board = list(pager, 2);
		TestSupport.await("the board's first page", () -> board.getAdapter().getCount() == 6 + 2);
		dragUp(board);
		TestSupport.await("the second page", () -> board.getAdapter().getCount() == 8 + 2);

		row(board, position(board, "新车提车作业")).findViewById(R.id.cv_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the first page again",
				() -> position(board, "新车提车作业") < 0 && board.getAdapter().getCount() == 6 + 2);
		assertEquals("【版规】新车资讯版发帖须知", title(board, 1));
	}

	/** The topic list of a tab. */
	static ListView list(ViewPager pager, int tab) {
		// Idling finishes pending fragment work. The cast needs getItem to return the fragment
		// already shown, since getView must not be null.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		return (ListView) f.getView().findViewById(R.id.comm_view_listview);
	}

	private static String cell(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.community_header_textview))
				.getText().toString();
	}

	/**
	 * Asks the adapter for position i with no view to reuse.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String title(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.cv_item_title)).getText().toString();
	}

	/**
	 * Scans positions 1 to count - 2, skipping the two rows that are not topics. Example: with 8
	 * rows it checks 1 to 6, and it returns -1 when nothing matches.
	 */
	static int position(ListView list, String title) {
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (title.equals(title(list, i))) {
				return i;
			}
		}
		return -1;
	}

	/** Scrolls to the end and drags the list up: load more. */
	private static void dragUp(ListView list) {
		// Scrolls one list height per item, count times, so the end is reached whatever the row
		// heights are. It then drags upward from y 300 to 100.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(list.getHeight());
		}
		touch(list, 300, 100);
	}

	/** At the top, drags the list down past its header: refresh. */
	private static void pullDown(ListView list) {
		// Scrolls back to the top the same way, then drags downward from y 10 to 400.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(-list.getHeight());
		}
		touch(list, 10, 400);
	}

	/**
	 * One gesture at x 50 with events 50 ms apart: down at from, a move to the midpoint, a move to
	 * to, and up at to. Example: 300 to 100 passes through 200.
	 */
	private static void touch(View v, float from, float to) {
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
