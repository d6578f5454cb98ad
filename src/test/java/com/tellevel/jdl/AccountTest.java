/*
 * Drives the login, registration, QQ login and password screens under Robolectric against one back
 * end shared by the whole test JVM. Each test checks what the user sees, either toasts or the
 * screen finishing, and also the rows the back end then holds. Replies arrive asynchronously, so
 * every check waits by idling the main looper until a toast, a finish or a back-end row appears.
 * PreUtils holds the login state that the screens write and the assertions read.
 */
package com.tellevel.jdl;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.utils.PreUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The account jobs: register, log in (shop and fall-back), QQ login, forgotten and changed password, JPush report. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The back end is shared and keeps its rows between tests, so each test uses its own mobile
	 * number or user id.
	 */
	private final Backend b = TestSupport.backend();

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void awaitToast(String text) {
		// Only the latest toast counts, so the wait fails if a later toast replaces the expected
		// one before it is seen.
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the first row of the users section's list whose field equals value, or null when
	 * there is none.
	 */
	private JSONObject user(String list, String field, String value) {
		return Backend.find(b.list("users", list), field, value);
	}

	/** Clicks id on the caller and starts the screen with the Intent it sent. */
	private static <T extends Activity> T opened(Activity caller, int id, Class<T> cls) {
		click(caller, id);
		Intent i = shadowOf(caller).getNextStartedActivity();
		// The started Intent must target cls. The screen is then built from that same Intent, so
		// it receives the caller's extras.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static LoginActivity login(String mobile, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_et_phone, mobile);
		type(a, R.id.login_et_pwd, password);
		click(a, R.id.login_tv_enter);
		return a;
	}

	/** Fills the registration form and asks for the SMS code; returns the code the back end sent. */
	private String fillRegistration(SignInActivity s, String mobile, String password) {
		type(s, R.id.signin_mobile, mobile);
		type(s, R.id.signin_pwd, password);
		type(s, R.id.signin_pwds, password);
		click(s, R.id.signin_code);
		// The code is read from the back end's record and not from the UI, so the wait is on that
		// record before the toast.
		await("the SMS code", () -> b.smsCode(mobile) != null);
		awaitToast("发送成功");
		return b.smsCode(mobile);
	}

	@Test
	public void registerWithSmsCode() {
		SignInActivity s = opened(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				R.id.login_tv_register, SignInActivity.class);
		type(s, R.id.signin_nickname, "新车手");
		String code = fillRegistration(s, "13512345678", "ride123");
		click(s, R.id.mark_sures);
		awaitToast("验证码不能为空");
		type(s, R.id.signin_smscode, "000000");
		click(s, R.id.mark_sures);
		// A wrong code such as "000000" must be refused and must create no account. The real code
		// is tried only after this check.
		awaitToast("验证码错误");
		assertNull(user("accounts", "mobile", "13512345678"));

		type(s, R.id.signin_smscode, code);
		click(s, R.id.mark_sures);
		await("registration", s::isFinishing);
		JSONObject a = user("accounts", "mobile", "13512345678");
		assertEquals("新车手", a.getString("nickname"));
		// The accounts row stores the password exactly as it was typed.
		assertEquals("ride123", a.getString("password"));
	}

	@Test
	public void loginAtShopAndWrongPasswordRefused() {
		LoginActivity a = login("18600186000", "wrong99");
		awaitToast("手机号或密码错误!");
		assertFalse(PreUtils.isLogin());

		// The same screen is reused after the refusal, so the retry also checks that a failed
		// login leaves the form usable.
		type(a, R.id.login_et_pwd, "zhang66");
		click(a, R.id.login_tv_enter);
		await("login", a::isFinishing);
		assertEquals("1004", PreUtils.getUserId());
		assertEquals("车神小张", PreUtils.getNickName());
		assertEquals("http://img.site.example/avatar/1004.png", PreUtils.getUserAvatar());
	}

	@Test
	public void loginFallsBackThroughSiteForUserShopDoesNotKnow() {
		// The request count is taken before logging in, so the TLS check at the end covers only
		// this test's requests.
		int sent = b.requests().size();
		login("13311112222", "abc123");
		awaitToast("此手机号未注册");
		// Before the fall-back login, the shop list has no row for user 1002.
		assertNull(user("shop", "user_id", "1002"));

		LoginActivity a = login("13900139000", "abc123");
		await("login", a::isFinishing);
		assertEquals("1002", PreUtils.getUserId());
		assertEquals("小李飞车", PreUtils.getNickName());
		// The fall-back login must have copied the site user into the shop list with the mobile
		// that was used to log in.
		assertEquals("13900139000", user("shop", "user_id", "1002").getString("mobile"));
		// the requests that carry the password go over TLS
		List<String> logins = b.requests().subList(sent, b.requests().size()).stream()
				.filter(r -> r.matches(".*/(login|login_up|get_user)")).collect(Collectors.toList());
		// Each request string starts with its method and URL. At least three password-bearing
		// requests are expected, and every one must be a POST over https.
		assertTrue(logins.toString(), logins.size() >= 3 && logins.stream().allMatch(r -> r.startsWith("POST https://")));
	}

	@Test
	public void qqLoginOfUnknownOpenidRegistersThenLogsIn() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.logins_qq);
		// The QQ click starts registration asynchronously. peek waits without consuming the
		// Intent, which is read on the next line.
		await("registration opened", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("qq", i.getStringExtra("from"));
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class, i).setup().get();
		assertEquals(i.getStringExtra("nickname"), ((EditText) s.findViewById(R.id.signin_nickname)).getText()
				.toString());
		type(s, R.id.signin_smscode, fillRegistration(s, "13598765432", "qqpass1"));
		click(s, R.id.mark_sures);
		await("registration", s::isFinishing);
		// The new account must carry the openid that the QQ step put in the Intent.
		String id = user("accounts", "qqopenid", i.getStringExtra("openid"))
				.getString("user_id");

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.logins_qq);
		// The second QQ click must both finish the screen and leave a shop row for the new id, so
		// both conditions are awaited together.
		await("QQ login", () -> again.isFinishing() && user("shop", "user_id", id) != null);
		assertEquals(id, PreUtils.getUserId());
	}

	@Test
	public void forgottenPasswordResetWithSmsCode() {
		ForgetPwdActivity f = opened(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				R.id.login_forget_pwd, ForgetPwdActivity.class);
		type(f, R.id.forget_et_phone, "15800158000");
		click(f, R.id.forget_auth_code);
		awaitToast("发送验证码成功");
		type(f, R.id.forget_et_authcode, "000000");
		type(f, R.id.forget_pwd, "newpass8");
		click(f, R.id.forget_ok);
		awaitToast("手机验证码输入错误。");
		type(f, R.id.forget_et_authcode, b.smsCode("15800158000"));
		click(f, R.id.forget_ok);
		await("reset", f::isFinishing);

		LoginActivity a = login("15800158000", "newpass8");
		await("login", a::isFinishing);
		assertEquals("1005", PreUtils.getUserId());
	}

	@Test
	public void changePasswordWhileLoggedIn() {
		// TestSupport.login writes the login preferences directly, without going through the login
		// screen.
		TestSupport.login("1006");
		ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(c, R.id.old_password, "wrongold");
		type(c, R.id.new_password, "newpass6");
		type(c, R.id.verify_password, "newpass6");
		click(c, R.id.password_mark_sure);
		awaitToast("修改失败,请检查原密码是否输入错误");
		type(c, R.id.old_password, "laosiji6");
		click(c, R.id.password_mark_sure);
		awaitToast("密码修改成功！");
		assertEquals("newpass6", user("shop", "user_id", "1006").getString("password"));

		PreUtils.logout();
		// After the password change, logging in with the old password must be refused.
		login("13600136000", "laosiji6");
		awaitToast("手机号或密码错误!");
		assertFalse(PreUtils.isLogin());
	}

	@Test
	public void jpushIdReportedAfterLogin() {
		String jid = PreUtils.getJpush();
		assertFalse(jid.isEmpty());
		login("13800138000", "123456");
		await("the JPush report", () -> {
			JSONObject j = Backend.find(b.list("users", "jpush"), "user_id", "1001");
			// The JPush id reported for user 1001 is stored in the byname field.
			return j != null && jid.equals(j.getString("byname"));
		});
	}
}
