/*
 * Robolectric tests of joining club 2 and of the moderator's tools, run against the stub backend.
 * The first test takes a member, then a non-member, through the club header. An empty description
 * must send no request, and a second application is answered by the server. The second test seeds
 * a pending applicant, then walks from the club header to the members list, on to the applications
 * screen and back. Results are fed to the parent screens by hand with receiveResult. pending and
 * badge tie the badge shown on screen to the number of status "0" rows in the members table.
 */
package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.ClubMembersActivity;
import com.tellevel.jdl.EachClubActivity;
import com.tellevel.jdl.JoinClubActivity;
import com.tellevel.jdl.NewMembersActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Joining a club, and the moderator's members, applications and approval (club 2, moderator 1004). */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	@Before
	public void setUp() {
		// Touches the shared backend before each test; the returned value is not kept.
		TestSupport.backend();
	}

	@Test
	public void visitorAppliesOnceMemberSeesNoButtons() {
		TestSupport.login("1001");
		EachClubActivity club = Robolectric.buildActivity(EachClubActivity.class, Clubs.sheet("2")).setup().get();
		View join = club.findViewById(R.id.each_club_head_image);
		// User 1001 is expected to be a member, so both the join image and the moderator entry are
		// hidden for them.
		TestSupport.await("the member's header", () -> join.getVisibility() == View.GONE);
		assertEquals(View.GONE, club.findViewById(R.id.each_club_head_moderator).getVisibility());

		// Gives 1005 a null status in club 2 before logging in as 1005. The header image is then
		// clicked to open the application screen.
		Clubs.member("2", "1005", null);
		TestSupport.login("1005");
		club = Robolectric.buildActivity(EachClubActivity.class, Clubs.sheet("2")).setup().get();
		club.findViewById(R.id.each_club_head_image).performClick();
		JoinClubActivity apply = Robolectric.buildActivity(JoinClubActivity.class,
				Clubs.started(club, JoinClubActivity.class)).setup().get();
		// The request count is taken before submitting. An empty description must be refused on
		// the device, so the count stays unchanged.
		int requests = TestSupport.backend().requests().size();
		apply.findViewById(R.id.join_club_submit).performClick();
		Clubs.awaitToast("描述内容不能为空");
		assertEquals(requests, TestSupport.backend().requests().size());
		((EditText) apply.findViewById(R.id.join_club_edittext)).setText("上海人在北京，周末想一起骑");
		apply.findViewById(R.id.join_club_submit).performClick();
		// The screen finishes only after the server answers. The pending row (status "0") must
		// then hold the typed description.
		TestSupport.await("the application", apply::isFinishing);
		assertEquals("申请提交成功，等待版主同意", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("上海人在北京，周末想一起骑",
				Clubs.row("forum", "members", "fid", "2", "uid", "1005", "status", "0").getString("description"));

		// A second application is not blocked on the device. The screen still finishes, and the
		// reply toast reports that an application already exists.
		club.findViewById(R.id.each_club_head_image).performClick();
		JoinClubActivity again = Robolectric.buildActivity(JoinClubActivity.class,
				Clubs.started(club, JoinClubActivity.class)).setup().get();
		((EditText) again.findViewById(R.id.join_club_edittext)).setText("再申请一次");
		again.findViewById(R.id.join_club_submit).performClick();
		TestSupport.await("the second application", again::isFinishing);
		Clubs.awaitToast("你已经提交申请");
	}

	@Test
	public void moderatorApprovesApplicantThenRemovesMember() {
		// Seeds 1006 as an applicant (status "0"), so the pending count is at least one.
		Clubs.member("2", "1006", "0");
		TestSupport.login("1004");
		EachClubActivity club = Robolectric.buildActivity(EachClubActivity.class, Clubs.sheet("2")).setup().get();
		View members = club.findViewById(R.id.each_club_head_moderator);
		TestSupport.await("the moderator's header", () -> members.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, club.findViewById(R.id.each_club_head_image).getVisibility());
		// The expected badge is read from the backend before the wait. Example: one seeded
		// applicant and no others gives "1".
		String pending = String.valueOf(pending());
		TestSupport.await("the badge", () -> pending.equals(badge(members)));

		members.performClick();
		// The members screen is started for a result with fid "2" and is built from that same
		// intent.
		ShadowActivity.IntentForResult open = shadowOf(club).getNextStartedActivityForResult();
		assertEquals("2", open.intent.getStringExtra("fid"));
		ClubMembersActivity cm = Robolectric.buildActivity(ClubMembersActivity.class, open.intent).setup().get();
		ListView list = (ListView) cm.findViewById(R.id.club_members_listview);
		// Position 0 opens the applications and position 1 is the moderator, so members sit above
		// 0. The applicant is not listed yet (-1).
		TestSupport.await("the members", () -> Clubs.position(list, R.id.cm_item_name, "骑士老王") > 0);
		assertEquals(1, Clubs.position(list, R.id.cm_item_name, "车神小张"));
		assertEquals(-1, Clubs.position(list, R.id.cm_item_name, "老司机阿明"));
		assertEquals(pending, badge(cm.findViewById(R.id.club_members_header_text)));
		int rows = list.getAdapter().getCount();

		// removing the moderator himself is refused
		list.performItemClick(null, 1, 1);
		// Confirming removal of the moderator's row must give a toast and leave the row count
		// unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Clubs.awaitToast("不能删除版主");
		assertEquals(rows, list.getAdapter().getCount());

		// the applications: approve 老司机阿明
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult nm = shadowOf(cm).getNextStartedActivityForResult();
		NewMembersActivity news = Robolectric.buildActivity(NewMembersActivity.class, nm.intent).setup().get();
		ListView apps = (ListView) news.findViewById(R.id.new_members_listview);
		TestSupport.await("the applications", () -> Clubs.position(apps, R.id.new_mem_item_nick, "老司机阿明") >= 0);
		int at = Clubs.position(apps, R.id.new_mem_item_nick, "老司机阿明");
		// An application's text view stays hidden until approval. Clicking the image approves it,
		// which sets the row's status to "1".
		assertEquals(View.GONE, Clubs.row(apps, at).findViewById(R.id.new_mem_item_text).getVisibility());
		Clubs.row(apps, at).findViewById(R.id.new_mem_item_image).performClick();
		Clubs.awaitToast("已同意");
		// The position is looked up again inside the wait, since rows may shift after the
		// approval.
		TestSupport.await("the approved row", () -> Clubs.row(apps,
				Clubs.position(apps, R.id.new_mem_item_nick, "老司机阿明")).findViewById(R.id.new_mem_item_text)
				.getVisibility() == View.VISIBLE);
		assertNotNull(Clubs.row("forum", "members", "fid", "2", "uid", "1006", "status", "1"));
		news.findViewById(R.id.new_members_back).performClick();
		// The applications screen's result is handed to the members screen by hand, which then
		// lists the new member. A hidden badge reads "", so "0" + "" parses to 0; "0" + "1" parses
		// to 1.
		shadowOf(cm).receiveResult(nm.intent, shadowOf(news).getResultCode(), null);
		TestSupport.await("the new member listed", () -> Clubs.position(list, R.id.cm_item_name, "老司机阿明") > 0);
		assertEquals(pending(), Integer.parseInt("0" + badge(cm.findViewById(R.id.club_members_header_text))));

		// and remove him again
		int him = Clubs.position(list, R.id.cm_item_name, "老司机阿明");
		// Removing a member asks for confirmation first. Confirming deletes the member's row from
		// the table and from the list.
		list.performItemClick(null, him, him);
		assertEquals("是否删除该成员？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Clubs.awaitToast("删除成功");
		TestSupport.await("the member gone", () -> Clubs.position(list, R.id.cm_item_name, "老司机阿明") < 0);
		assertNull(Clubs.row("forum", "members", "fid", "2", "uid", "1006"));
		cm.findViewById(R.id.club_members_back).performClick();
		// Leaving the members screen sets RESULT_OK for the club page.
		assertEquals(Activity.RESULT_OK, shadowOf(cm).getResultCode());
	}

	/**
	 * Counts club 2 rows with status "0". Every element is cast to JSONObject.
	 */
	private static int pending() {
		return Clubs.list("forum", "members").stream().map(o -> (com.alibaba.fastjson.JSONObject) o)
				.filter(m -> "2".equals(m.getString("fid")) && "0".equals(m.getString("status"))).toArray().length;
	}

	/** The text of the badge put beside the view, "" when it is hidden. */
	private static String badge(View target) {
		// Expects the badge to be the second child of the target's parent; any other layout breaks
		// the cast or reads the wrong view.
		ViewGroup frame = (ViewGroup) target.getParent();
		TextView b = (TextView) frame.getChildAt(1);
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
	}
}
