/*
 * Signs a user in with a phone number and password, or through QQ or WeChat authorization, then
 * saves the account fields through PreUtils and returns RESULT_OK. The password path posts to the
 * shop login; when the shop reports no such user, initEc fetches the account from the site API and
 * initAdd copies it into the shop before the same save-and-finish step. The third-party path runs
 * onClick, getUserInfo, openidLogin and getJSON in that order, carrying the platform, openid and
 * screen name in the from, openid and showText fields. The phone and shop paths call init after
 * saving so the push alias is posted with the new user id.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.bean.Logins;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.db.DBManager;
import com.tellevel.jdl.recivers.JudgeReceiver;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView tvReturn; // 返回
	private EditText etPhone; // 手机号码
	private EditText etPwd; // 密码
	private TextView tvRegister; // 注册
	private TextView forgetPwd; // 忘记密码
	private TextView tvLogin; // 登陆
	private TextView loginQQ, loginWechat;

	/**
	 * Created in initView; onClick and getUserInfo start authorization through it, and
	 * onActivityResult hands platform results back to it.
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Created lazily by openidLogin and stopped in onDestroy, so it stays null until a third-party
	 * login is attempted.
	 */
	private RequestQueue mQueue;
	DBManager db;
	/**
	 * The launching intent; getJSON's success branch passes this same object to setResult, so that
	 * caller gets its own extras back rather than an avatar.
	 */
	Intent intent = null;

	/**
	 * Each URL serves one method: urls loginTests, jpushurl init, url loginTest, ecurl initEc,
	 * addurl initAdd and str openidLogin.
	 */
	private String urls = "https://www.site.example/api/user/login_up";
	public String jpushurl = "http://shop.site.example/mobile/app_shop/jpush/add";
	private String url = "https://shop.site.example/mobile/app_shop/user/login";
	public String ecurl = "https://site.example/api/user/get_user";
	public String addurl = "http://shop.site.example/mobile/app_shop/user/app_userinfo";
	/**
	 * from is set by onClick to "qq" or "weixin", openid and showText by getUserInfo;
	 * openidLogin's parameters and getJSON's sign-up intent read them later.
	 */
	String from = null;
	String openid = null;
	String showText = null;
	/**
	 * Static, so every instance of this activity shares one count, which rises by one for each
	 * reply to init's post.
	 */
	static int jpush = 0;

	private String str = "https://www.site.example/api/user/login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activitys);

		initView();
	}

	/**
	 * Must run after setContentView, since every findViewById below looks in the inflated
	 * login_activitys layout.
	 */
	private void initView() {
		db = DBManager.getInstance(this);
		intent = getIntent();
		mShareAPI = UMShareAPI.get(this); // 友盟

		tvReturn = (TextView) findViewById(R.id.image_login_return);
		tvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etPhone = (EditText) findViewById(R.id.login_et_phone);
		etPwd = (EditText) findViewById(R.id.login_et_pwd);

		tvRegister = (TextView) findViewById(R.id.login_tv_register);
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						SignInActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});

		forgetPwd = (TextView) findViewById(R.id.login_forget_pwd);
		forgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPwdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});

		tvLogin = (TextView) findViewById(R.id.login_tv_enter);
		// The login button goes to loginTest, which uses the shop login and its fallbacks.
		tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginTest();
			}
		});

		loginQQ = (TextView) findViewById(R.id.logins_qq);
		loginWechat = (TextView) findViewById(R.id.logins_weixin);

		loginQQ.setOnClickListener(this);
		loginWechat.setOnClickListener(this);
	}

	/**
	 * Validates like loginTest but posts a "username" key to urls and expects msg "ok" with a data
	 * object; any other msg waits 500 ms before closing the dialog and showing the error.
	 */
	protected void loginTests() {
		final String username = etPhone.getText().toString().trim();
		final String password = etPwd.getText().toString().trim();

		// Checks run in order (empty phone, phone pattern, empty password); the first failure
		// shows a toast and focuses its field.
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showTextToast("请填写正确的手机号码!");
			etPhone.requestFocus();
		} else if (!isPhone(username)) {
			ToastUtils.showTextToast("请填写正确的手机号码!");
			etPhone.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showTextToast("请输入密码!");
			etPwd.requestFocus();
		} else if (!TextUtils.isEmpty(password)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", password);
			// Checked before the dialog is shown, so an offline attempt only shows a toast.
			if (!JudgeReceiver.judgeNet(LoginActivity.this)) {
				ToastUtils.showTextToast("网络错误，请稍后重试!");
			} else {
				MyDialog.show(LoginActivity.this, "正在登录……", true, null);
				HttpUtil.getPostResult(urls, map, new HttpUtil.GetResult() {

					@Override
					public void getMessage(String message) {
						try {
							JSONObject json = new JSONObject(message);
							if ("ok".equals(json.getString("msg"))) {
								JSONObject jsons = json.getJSONObject("data");
								PreUtils.saveUserId(jsons.getString("user_id"));
								PreUtils.saveUserName(jsons
										.getString("username"));
								PreUtils.saveNickName(jsons
										.getString("nickname"));
								PreUtils.saveUserAvatar(jsons
										.getString("useravatar"));
								MyDialog.stop();
								Intent intent = new Intent();
								intent.putExtra("login",
										jsons.getString("useravatar"));
								setResult(RESULT_OK, intent);
								finish();
							} else {
								SystemClock.sleep(500);
								MyDialog.stop();
								ToastUtils.showTextToast("用户名或密码错误!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	private void init() {
		// Posts the stored push id as "byname" with the stored user id; nothing is sent if either
		// value is null, and the reply body is ignored apart from bumping jpush.
		String id = PreUtils.getUserId();
		String jid = PreUtils.getJpush();
		if (id != null && jid != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", id);
			map.put("byname", jid);
			HttpUtil.getPostResult(jpushurl, map, new HttpUtil.GetResult() {

				@Override
				public void getMessage(String message) {
					jpush++;
				}
			});
		}
	}

	public void loginTest() {
		// Same validation chain as loginTests, but the shop expects the phone under "mobile".
		final String username = etPhone.getText().toString().trim();
		final String password = etPwd.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			ToastUtils.showTextToast("请填写正确的手机号码!");
			etPhone.requestFocus();
		} else if (!isPhone(username)) {
			ToastUtils.showTextToast("请填写正确的手机号码!");
			etPhone.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showTextToast("请输入密码!");
			etPwd.requestFocus();
		} else if (!TextUtils.isEmpty(password)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", username);
			map.put("password", password);
			if (!JudgeReceiver.judgeNet(LoginActivity.this)) {
				ToastUtils.showTextToast("网络错误，请稍后重试!");
			} else {
				MyDialog.show(LoginActivity.this, "正在登录", true, null);
				HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

					@Override
					public void getMessage(String messa) {
						try {
							// The reply is parsed into Mess; a null object or null msg matches no
							// branch and leaves the dialog showing.
							Mess msgs = JSON.parseObject(messa, Mess.class);
							if (msgs != null && msgs.msg != null) {
								// Three replies are recognized; any other msg text also leaves the
								// dialog up.
								if (msgs.msg.equals("登录成功")) {
									MyDialog.stop();
									PreUtils.saveUserId(msgs.user_id);
									PreUtils.saveUserName(msgs.mobile);
									PreUtils.saveNickName(msgs.username);
									PreUtils.saveUserAvatar(msgs.avatar);
									// Runs after saveUserId, so the push registration carries the
									// id just stored.
									init();
									Intent intent = new Intent();
									intent.putExtra("login", msgs.avatar);
									setResult(RESULT_OK, intent);
									finish();
								} else if (msgs.msg.equals("密码错误")) {
									SystemClock.sleep(500);
									MyDialog.stop();
									// Only the password is cleared, so the user can retype it
									// against the same phone number.
									etPwd.setText("");
									ToastUtils.showTextToast("手机号或密码错误!");
								} else if (msgs.msg.equals("电商系统无此用户")) {
									// The dialog is left showing here; initEc or initAdd closes it
									// when their replies arrive.
									initEc(username, password);
								}
							}
						} catch (Exception e) {
							MyDialog.stop();
							ToastUtils.showTextToast("登录失败");
						}
					}
				});
			}
		}
	}

	// 去电商 获得id
	public void initEc(String username, String password) {
		// Asks the site API for the full account using the same credentials; on "获取成功" its fields
		// go unchanged to initAdd, which closes the dialog, and the two error replies close it
		// here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		HttpUtil.getPostResult(ecurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					Mess msgs = JSON.parseObject(message, Mess.class);
					if (msgs != null && msgs.msg != null) {
						if (msgs.msg.equals("获取成功")) {
							initAdd(msgs.user_id, msgs.username, msgs.mobile,
									msgs.password, msgs.creat_time, msgs.type,
									msgs.avatar, msgs.qqopenid, msgs.wxopenid,
									msgs.weiboopenid);
						} else if (msgs.msg.equals("获取失败")) {
							ToastUtils.showTextToast("此手机号未注册");
							MyDialog.stop();
						} else if (msgs.msg.equals("密码错误")) {
							ToastUtils.showTextToast("密码错误");
							MyDialog.stop();
						}
					}
				} catch (Exception e) {
					MyDialog.stop();
					ToastUtils.showTextToast("登录失败");
				}
			}
		});
	}

	// 添加用户信息
	protected void initAdd(String user_id, String username, String mobile,
			String password, String creat_time, String type, String avatar,
			String qqopenid, String wxopenid, String weiboopenid) {
		// Every Mess field from initEc is posted; a null openid is sent as an empty string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("username", username);
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("creat_time", creat_time);
		map.put("type", type);
		map.put("avatar", avatar);
		if (qqopenid != null) {
			map.put("qqopenid", qqopenid);
		} else {
			map.put("qqopenid", "");
		}
		if (wxopenid != null) {
			map.put("wxopenid", wxopenid);
		} else {
			map.put("wxopenid", "");
		}
		if (weiboopenid != null) {
			map.put("weiboopenid", weiboopenid);
		} else {
			map.put("weiboopenid", "");
		}
		HttpUtil.getPostResult(addurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					// Stopped before parsing, so every reply, including one that fails to parse,
					// closes the dialog.
					MyDialog.stop();
					Mess msgs = JSON.parseObject(message, Mess.class);
					if (msgs != null && msgs.msg != null) {
						// Success saves and finishes exactly as loginTest's success branch does,
						// including the init push registration.
						if (msgs.msg.equals("登录成功")) {
							PreUtils.saveUserId(msgs.user_id);
							PreUtils.saveUserName(msgs.mobile);
							PreUtils.saveNickName(msgs.username);
							PreUtils.saveUserAvatar(msgs.avatar);
							init();
							Intent intent = new Intent();
							intent.putExtra("login", msgs.avatar);
							setResult(RESULT_OK, intent);
							finish();
						} else if (msgs.msg.equals("登录失败")) {
							ToastUtils.showTextToast("登录失败");
						}
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("登录失败");
				}
			}
		});
	}

	/**
	 * 判断手机号码是否正确
	 */
	private boolean isPhone(String inputText) {
		// Eleven digits: a prefix of 13x, 14x, 15x other than 154, 16x, 17x, 18x or 19x, then
		// eight digits. "13812345678" gives 138 plus 12345678 and matches; "15412345678" and the
		// ten-digit "1381234567" fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0,0-9])|(14[0,0-9])|(16[0,0-9])|(19[0,0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	@Override
	public void finish() {
		// Every finish, including those from network callbacks, plays the slide-out animation.
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onClick(View v) { // 第三方登录图标的点击方法
		// Only the QQ and WeChat icons are registered with this listener; for any other id,
		// platform stays null.
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.logins_qq:
			platform = SHARE_MEDIA.QQ;
			from = "qq";
			break;
		case R.id.logins_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			from = "weixin";
			break;
		default:
			break;
		}

		ToastUtils.showTextToast(from + "登录中请稍后");
		// On success getUserInfo asks for the profile; on error or cancel only a toast is shown.
		mShareAPI.doOauthVerify(LoginActivity.this, platform,
				new UMAuthListener() {
					@Override
					public void onError(SHARE_MEDIA platform, int action,
							Throwable t) {
						ToastUtils.showTextToast("授权失败");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int action,
							Map<String, String> data) {
						ToastUtils.showTextToast("授权成功");
						getUserInfo(platform);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						ToastUtils.showTextToast("取消授权");
					}
				});
	}

	/* 获到个人信息 */
	protected void getUserInfo(SHARE_MEDIA platform) {

		// The second call fetches the profile; its error and cancel callbacks are silent, so a
		// failure here leaves no message.
		mShareAPI.getPlatformInfo(LoginActivity.this, platform,
				new UMAuthListener() {

					@Override
					public void onError(SHARE_MEDIA platform, int action,
							Throwable t) {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int action,
							Map<String, String> data) {
						ToastUtils.showTextToast("正在调起第三方登录");
						// openid and screen_name are stored in fields, because openidLogin and
						// getJSON read them later.
						openid = data.get("openid").toString();
						showText = data.get("screen_name").toString();
						openidLogin();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
					}
				});
	}

	protected void openidLogin() {
		// The dialog stays up until the Volley response or error listener stops it.
		MyDialog.show(LoginActivity.this, "正在登录……", true, null);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		mQueue.add(new StringRequest(Request.Method.POST, str,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						MyDialog.stop();
						getJSON(res);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.stop();
						ToastUtils.showTextToast("登录失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", openid);
				map.put("from", from);
				return map;
			}
		});
	}

	protected void getJSON(String res) {
		try {
			// getString throws JSONException when msg is absent; the catch only prints it, and the
			// activity stays open.
			JSONObject json = new JSONObject(res);
			if (json.getString("msg").equals("ok")) {
				Logins logins = JSON.parseObject(res, Logins.class);
				// A known openid: the account is saved and initEc is started, but the activity
				// finishes at once, without waiting for initEc or initAdd.
				if (logins != null && logins.data != null) {
					PreUtils.saveUserId(logins.data.user_id);
					PreUtils.saveUserName(logins.data.username);
					PreUtils.saveNickName(logins.data.nickname);
					PreUtils.saveUserAvatar(logins.data.useravatar);
					initEc(logins.data.username, logins.data.password);// 添加用户信息
				}
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// An unknown openid opens SignInActivity with the nickname, openid and source, and
				// this screen stays open underneath.
				Intent intent = new Intent(this, SignInActivity.class);
				intent.putExtra("nickname", showText);
				intent.putExtra("openid", openid);
				intent.putExtra("from", from);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 使用SSO授权必须添加如下代码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng's authorization flow returns through this method, so onComplete, onError and
		// onCancel depend on this forwarding.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Analytics start here and end in onPause; both calls use the page name "登录".
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		// 百度统计
		StatSDKService.onPageStart(this, "登录", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		// 百度统计
		StatSDKService.onPageEnd(this, "登录", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers; mQueue is null if openidLogin never ran.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
}
