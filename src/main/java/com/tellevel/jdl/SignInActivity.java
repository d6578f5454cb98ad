/*
 * Registers a new account from a form holding a nickname, a mobile number, an SMS code and a
 * password typed twice. Tapping the code link posts the number to request an SMS code and starts a
 * 60-second countdown that keeps the link disabled. The confirm button runs local checks, then
 * asks the server whether the number already has an account, and posts the registration only when
 * the answer is not-found. setSignInData copies the form into shared fields before the two network
 * steps read them. A successful registration or the close icon returns RESULT_OK to the caller.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SignInActivity extends Activity implements View.OnClickListener {
	private ImageView imageClose;
	/**
	 * Countdown for the code link, built once in initView and cancelled in onDestroy so that its
	 * callbacks stop touching the view once the screen is gone.
	 */
	private TimeCount time;
	TextView code;
	private TextView tvMarkSure;
	private TextView userService;
	/**
	 * Filled by setSignInData on each confirm tap and read later by getSignIn and initSigin, so
	 * those two must run only after validation has stored them.
	 */
	String nickname,mobile,smscode, password, pwd;
	private EditText etNickName, etmobile, etSmscode, etPwd, etPwds;
	/**
	 * Nickname passed in by the caller; when present it pre-fills the nickname box.
	 */
	private String name = null;
	/**
	 * Optional extras forwarded to the server; a missing or empty from is sent as "app", and
	 * openid is sent only when it is non-empty.
	 */
	String openid = null,from = null;
	private String codeurl = "https://www.store.example/api/user/send";
	public String ecurl="https://store.example/api/user/get_user";
	private String url = "https://www.store.example/api/user/register_new";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_activitys);
		initView();
	}

	private void initView() {
		name = getIntent().getStringExtra("nickname");
		openid = getIntent().getStringExtra("openid");
		from = getIntent().getStringExtra("from");
		imageClose = (ImageView) findViewById(R.id.imageview_closes);
		etNickName = (EditText) findViewById(R.id.signin_nickname);
		etmobile = (EditText) findViewById(R.id.signin_mobile);
		code = (TextView) findViewById(R.id.signin_code);
		code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initCode();
			}
		});
		etSmscode = (EditText) findViewById(R.id.signin_smscode);
		etPwd = (EditText) findViewById(R.id.signin_pwd);
		etPwds = (EditText) findViewById(R.id.signin_pwds);
		userService = (TextView) findViewById(R.id.user_services);

		SpannableStringBuilder title = new SpannableStringBuilder("点击注册表示同意用户服务协议");
		// Colours indices 8 through 13 of the 14-character prompt, that is its last six
		// characters, which name the service agreement; tapping the text opens
		// UserServiceActivity.
		title.setSpan(new ForegroundColorSpan(Color.parseColor("#09C7F7")), 8,
				14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		userService.setText(title);
		tvMarkSure = (TextView) findViewById(R.id.mark_sures);
		imageClose.setOnClickListener(this);
		userService.setOnClickListener(this);
		tvMarkSure.setOnClickListener(this);
		if (name != null) {
			etNickName.setText(name);
		}
		// 60000 ms in total with a tick every 1000 ms, so the link counts down through the
		// remaining seconds before it is re-enabled.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	                                         
	}

	/**
	 * 获取验证码
	 */
	protected void initCode() {
		String mobile = etmobile.getText().toString();
		// The countdown starts as soon as the link is tapped, before the request is sent and
		// regardless of the server's reply.
		time.start();
		Map<String, String> map = new HashMap<String,String>();
		map.put("mobile", mobile);
		if(TextUtils.isEmpty(from)){
			map.put("from", "app");
		}else{
			map.put("from", from);
		}
		HttpUtil.getPostResult(codeurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					// Any message in the reply is shown as a toast; a reply that cannot be parsed
					// shows nothing.
					Mess mobile = JSON.parseObject(mes, Mess.class);
					if (mobile.msg!=null) {
						ToastUtils.showTextToast(mobile.msg);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 获取用户输入的用户信息
	 */
	private void setSignInData() {
		nickname = etNickName.getText().toString().trim();
		mobile = etmobile.getText().toString().trim();
		smscode = etSmscode.getText().toString().trim();
		password = etPwd.getText().toString().trim();
		pwd = etPwds.getText().toString().trim();
		// Checks run in order and stop at the first failure, usually focusing the field at fault;
		// only input that passes every check reaches getSignIn.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showTextToast("请输入用户名!");
			etmobile.requestFocus();
		} else if (!isPhone(mobile)) {
			ToastUtils.showTextToast("请输入正确的用户名!");
			etmobile.requestFocus();
		} else if (TextUtils.isEmpty(smscode)) {
			ToastUtils.showTextToast("验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showTextToast("密码不能为空!");
			etPwd.requestFocus();
		} else if (password.length() > 12 || password.length() < 6) {
			ToastUtils.showTextToast("请输入6-12个字符!");
			etPwd.requestFocus();
		} else if (!password.equals(pwd)) {
			ToastUtils.showTextToast("两次输入密码不一致!");
			etPwds.requestFocus();
		} else {
			getSignIn();
		}
	}

	/**
	 * 判断用户是否注册
	 */
	private void getSignIn() {
		ToastUtils.showTextToast("获取用户信息中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", mobile);
		map.put("password",password);
		// Posts the number and password to the lookup endpoint; the reply text decides the next
		// step.
		HttpUtil.getPostResult(ecurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Mess msgs=JSON.parseObject(mes, Mess.class);
					if(msgs!=null&&msgs.msg!=null){
						// Matches the exact message: success means the number is registered,
						// failure means it is free and triggers initSigin, and wrong-password
						// means it is registered; any other message does nothing.
						if(msgs.msg.equals("获取成功")){
							ToastUtils.showTextToast("手机号已经注册,可直接登录");
						}else if(msgs.msg.equals("获取失败")){
						    initSigin();
						}else if(msgs.msg.equals("密码错误")){
							ToastUtils.showTextToast("手机号已注册，密码错误");
						}
					}
					
				} catch (Exception e) {
					ToastUtils.showTextToast("获取用户信息失败");
				}

			}
		});

	}

	private void initSigin() {
		// The progress dialog stays up until the registration reply arrives; getMessage stops it
		// before parsing, so a malformed reply does not leave it showing.
		MyDialog.show(this, "正在提交……", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickname", nickname);
		map.put("username", mobile);
		map.put("password", password);
		if(!TextUtils.isEmpty(openid)){
			map.put("openid", openid);
		}
		if(TextUtils.isEmpty(from)){
			map.put("from", "app");
		}else{
			map.put("from", from);
		}
		map.put("sms_code", smscode);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();

					JSONObject js = new JSONObject(mes);
					String str = js.getString("msg");
					// On "ok" the screen returns RESULT_OK and finishes; the msg text is shown as
					// a toast in every case, including success.
					if ("ok".equals(str)) {
						setResult(RESULT_OK);
						finish();
					}
					ToastUtils.showTextToast(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_closes:
			// Closing also reports RESULT_OK, the same code that a successful registration
			// returns.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.user_services:
			Intent intent = new Intent(SignInActivity.this,
					UserServiceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);// 跳转到界面的动画，由右往左移动
			break;
		case R.id.mark_sures:
			setSignInData();
			break;
		default:
			break;
		}
	}

	// 验证码倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕
			code.setText("重新验证");
			code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickable is turned off again on every tick until onFinish.
			code.setClickable(false);
			// Integer division truncates, so 59999 ms left shows as 59 seconds.
			code.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 验证手机号码的正确性
	 */
	private boolean isPhone(String inputText) {
		// Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, and, for the 15
		// prefix, any third digit except 4. "13812345678" matches, while "15412345678" and
		// "1381234567" do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0,0-9])|(14[0,0-9])|(16[0,0-9])|(19[0,0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays a downward exit animation after every finish, including the close icon and a
		// successful registration.
		overridePendingTransition(R.anim.slide_null,
				R.anim.upward_to_below_out);// 跳转到界面的动画
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page-view tracking for the analytics SDKs; each start call here is paired with an end
		// call in onPause.
		MobclickAgent.onResume(this);
		StatSDKService.onPageStart(this, "注册", "YOUR_STAT_APP_KEY");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(this, "注册", "YOUR_STAT_APP_KEY");
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before the views are torn down.
		time.cancel();
		super.onDestroy();
	}
}
