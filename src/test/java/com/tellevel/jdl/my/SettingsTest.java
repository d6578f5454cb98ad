/*
 * Covers SettingActivity and the screens it leads to: cache size and clearing, version text,
 * logout, feedback, account and about. It also covers the update check in AboutUsActivity, sending
 * feedback, and the user agreement opened from registration. setUp makes sure the back end exists
 * before each test. tearDown sets the advertised update version back to 1, because
 * aboutChecksForUpdate raises it to 2 to get an update offer. Asynchronous work is waited for with
 * TestSupport.await, while the cache clean-up is run by idling the main looper.
 */
package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.AboutUsActivity;
import com.tellevel.jdl.AccountActivity;
import com.tellevel.jdl.ChangePwdActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SettingActivity;
import com.tellevel.jdl.SignInActivity;
import com.tellevel.jdl.SuggestionActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.UserServiceActivity;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, about with the update check, feedback and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		TestSupport.backend();
	}

	@After
	public void tearDown() {
		// Undoes the version raise even when aboutChecksForUpdate fails partway.
		TestSupport.backend().section("my").getJSONObject("update").put("version", 1);
	}

	@Test
	public void settingsCacheVersionAndLogout() throws Exception {
		TestSupport.login("1001");
		// A bare activity, used only to reach the app's cache directory.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
			// 3000 bytes: the screen shows 2K, while the clean-up toast reports 2.93K, since 3000
			// / 1024 is 2.93 to two places and 2 when truncated.
			out.write(new byte[3000]);
		}
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) act.findViewById(R.id.set_clean_textview);
		assertEquals("2K", size.getText().toString());
		assertEquals("1.0", ((TextView) act.findViewById(R.id.set_footer_text)).getText().toString());

		ListView list = (ListView) act.findViewById(R.id.setting_listview);
		list.performItemClick(null, 0, 0);
		// Item 0 is the cache clean-up; idling the main looper after confirming lets the queued
		// work finish before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0K", size.getText().toString());
		assertEquals("清理掉2.93K缓存", ShadowToast.getTextOfLatestToast());
		// The clean-up removes the file itself, leaving the cache directory empty.
		assertEquals(0, app.getCacheDir().listFiles().length);

		act.findViewById(R.id.setting_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.button_exit).performClick();
		// Logging out clears the login state, finishes the screen and returns RESULT_OK to its
		// caller.
		assertFalse(PreUtils.isLogin());
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		// logged out there is nothing to leave
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.setting_exit).performClick();
		assertEquals("您不在登录状态！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsOpenFeedbackAccountAndAbout() {
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.setting_listview);
		// feedback needs a login first, then goes on to the feedback screen
		list.performItemClick(null, 1, 1);
		// Feedback is started for a result through LoginActivity; after logging in as 1004 and
		// delivering RESULT_OK, the screen goes on to SuggestionActivity.
		Intent login = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login("1004");
		shadowOf(act).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(SuggestionActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, 2, 2);
		Intent account = shadowOf(act).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		AccountActivity acc = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
		// The account screen shows user 1004's nickname and mobile number from the back end.
		assertEquals("车神小张", ((TextView) acc.findViewById(R.id.account_nickname)).getText().toString());
		assertEquals("18600186000", ((TextView) acc.findViewById(R.id.account_mobile)).getText().toString());
		acc.findViewById(R.id.account_password).performClick();
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(acc).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, 3, 3);
		assertEquals(AboutUsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutChecksForUpdate() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		about.findViewById(R.id.about_update).performClick();
		// While the back end advertises version 1, the check ends in the already-newest toast.
		TestSupport.await("the newest-version toast", () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.sentOverTls("/banben.php"));

		// Raising the advertised version to 2 makes the same check offer an update.
		TestSupport.backend().section("my").getJSONObject("update").put("version", 2);
		about.findViewById(R.id.about_update).performClick();
		TestSupport.await("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
		// taking it downloads the package to the SD card and asks to install it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the install", () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		// The install intent carries the package MIME type and points at the downloaded file, 22
		// bytes long.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(22, new File(install.getData().getPath()).length());
	}

	@Test
	public void feedbackIsSent() {
		TestSupport.login("1004");
		SuggestionActivity act = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		// Submitting empty text is refused with a toast.
		act.findViewById(R.id.suggestion_submit).performClick();
		assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());

		((EditText) act.findViewById(R.id.suggestion_content)).setText("希望增加夜间模式");
		act.findViewById(R.id.suggestion_submit).performClick();
		// Success finishes the screen, so isFinishing marks the end of the request.
		TestSupport.await("the feedback to be sent", act::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = TestSupport.backend().list("my", "feedback").getJSONObject(0);
		assertEquals("1004", sent.getString("user_id"));
		assertEquals("希望增加夜间模式", sent.getString("content"));
	}

	@Test
	public void agreementOpensFromRegistration() {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.user_services).performClick();
		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertEquals(UserServiceActivity.class.getName(), next.getComponent().getClassName());
		UserServiceActivity act = Robolectric.buildActivity(UserServiceActivity.class, next).setup().get();
		// The agreement text from the string resource must appear somewhere in the window.
		assertTrue(TestSupport.findByText(act.getWindow().getDecorView(), act.getString(R.string.user_service)) != null);
		act.findViewById(R.id.userservice_back).performClick();
		assertTrue(act.isFinishing());
	}
}
