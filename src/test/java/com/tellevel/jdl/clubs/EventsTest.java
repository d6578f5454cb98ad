/*
 * Lists the events while logged out and opens both a past event and an open one. It then fills in
 * the sign-up form for event 54 and walks through its checks. The login is requested on the first
 * submit but its result is delivered only after every check passes, which completes the sign-up.
 * First it removes any earlier sign-up by user 1005 for event 54 and reads the current sign-up
 * count, so the +1 check still holds after earlier runs. Each next screen is built from the intent
 * the previous screen started.
 */
package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.AttendActivity;
import com.tellevel.jdl.BlankActivity;
import com.tellevel.jdl.FormsActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.MyApplyActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events: the list, an event's page, the sign-up form with its checks (login on submit), then my sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Set once the form is built, and used by type and refuses.
	 */
	private FormsActivity form;

	@Test
	public void listDetailAndSignUpShowsInMySignUps() {
		// The back end is locked the same way Clubs.member locks it; if there is no earlier
		// sign-up, row returns null and nothing is removed.
		synchronized (TestSupport.backend()) {
			Clubs.list("my", "applies").remove(Clubs.row("my", "applies", "user_id", "1005", "tid", "54"));
		}
		// The sign-up count is read before signing up, so it can be compared with the count
		// afterwards.
		int signed = Clubs.row("clubs", "events", "tid", "54").getIntValue("applynumber");
		PreUtils.saveUserId("");
		BlankActivity host = Robolectric.buildActivity(BlankActivity.class).setup().get();
		ListView list = (ListView) host.findViewById(R.id.attend_listview);
		// The list holds the four events plus two rows that are not events; row 1 holds the first
		// event.
		TestSupport.await("the events", () -> list.getAdapter().getCount() == 4 + 2);
		assertEquals("周末山路骑行活动", Clubs.text(Clubs.row(list, 1), R.id.attend_item_title));
		int over = Clubs.position(list, R.id.attend_item_title, "春节环湖骑行");
		assertEquals("已结束", Clubs.text(Clubs.row(list, over), R.id.attend_item_day));
		// A past event shows its end text in the day field and hides its join button.
		assertEquals(View.GONE, Clubs.row(list, over).findViewById(R.id.attend_item_join).getVisibility());

		// a past event: its page without the sign-up bar
		list.performItemClick(null, over, over);
		Intent past = Clubs.started(host, AttendActivity.class);
		// The "ju" extra is "yes" for a past event and "no" for an open one, and the past page
		// hides the sign-up bar.
		assertEquals("yes", past.getStringExtra("ju"));
		AttendActivity pastPage = Robolectric.buildActivity(AttendActivity.class, past).setup().get();
		assertEquals(View.GONE, pastPage.findViewById(R.id.attend_relaive).getVisibility());

		int open = Clubs.position(list, R.id.attend_item_title, "越野林道体验日");
		assertTrue(Clubs.text(Clubs.row(list, open), R.id.attend_item_day).startsWith("剩余"));
		list.performItemClick(null, open, open);
		Intent detail = Clubs.started(host, AttendActivity.class);
		assertEquals("54", detail.getStringExtra("tid"));
		assertEquals("no", detail.getStringExtra("ju"));
		AttendActivity page = Robolectric.buildActivity(AttendActivity.class, detail).setup().get();
		WebView web = (WebView) page.findViewById(R.id.attend_webview);
		// The event's page is loaded asynchronously into the WebView, so the wait polls for the
		// last loadDataWithBaseURL call.
		TestSupport.await("the event's page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("怀柔林道半日体验"));
		page.findViewById(R.id.attend_ok).performClick();
		Intent sign = Clubs.started(page, FormsActivity.class);
		assertEquals("54", sign.getStringExtra("tid"));

		// the form's checks, then a login on submit
		form = Robolectric.buildActivity(FormsActivity.class, sign).setup().get();
		type(R.id.forms_name, "张三");
		// A 10-digit phone number and a 17-digit card number are set so that the checks below fail
		// one after another.
		type(R.id.forms_phone, "1381111222");
		type(R.id.forms_age, "28");
		type(R.id.forms_card, "11010119960101123");
		ShadowActivity sf = shadowOf(form);
		// With no user logged in, the first submit starts LoginActivity for a result.
		form.findViewById(R.id.forms_ok).performClick();
		ShadowActivity.IntentForResult login = sf.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Once logged in, each submit runs the form's checks in order, and every refusal fixes
		// only the field that was named.
		TestSupport.login("1005");
		refuses("请输入11位电话号码！");
		type(R.id.forms_phone, "13811112222");
		refuses("性别不能为空！");
		form.findViewById(R.id.forms_sex).performClick();
		// The dialog's choice is stored later as sex "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.forms_sex_nan).performClick();
		refuses("请输入18位身份证号");
		type(R.id.forms_card, "110101199601011234");
		refuses("有无摩托车驾驶证不能为空！");
		form.findViewById(R.id.forms_driving).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.forms_driving_yese).performClick();
		// The driving licence choice is shown on the field, and the same text is stored later as
		// drive.
		assertEquals("E本", Clubs.text(form, R.id.forms_driving));

		// Delivering the held login result now submits the completed form, which finishes
		// asynchronously.
		sf.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		TestSupport.await("the sign-up", form::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		JSONObject s = Clubs.row("clubs", "signups", "user_id", "1005", "tid", "54");
		assertEquals("1", s.getString("sex"));
		assertEquals("E本", s.getString("drive"));
		// The event's sign-up count has gone up by exactly one.
		assertEquals(signed + 1, Clubs.row("clubs", "events", "tid", "54").getIntValue("applynumber"));

		// my sign-ups now hold it
		MyApplyActivity mine = Robolectric.buildActivity(MyApplyActivity.class,
				Clubs.started(form, MyApplyActivity.class)).setup().get();
		ListView applies = (ListView) mine.findViewById(R.id.apply_listview);
		// My sign-ups load asynchronously, so the title is polled until it appears.
		TestSupport.await("my sign-ups", () -> Clubs.position(applies, R.id.ai_title, "越野林道体验日") >= 0);
	}

	private void type(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private void refuses(String toast) {
		form.findViewById(R.id.forms_ok).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
