/*
 * Resets a forgotten password in two steps: request an SMS code for a phone number, then submit
 * the phone, code and new password. Tapping the code button starts a 60 second countdown that
 * locks the button and shows the seconds left. The submit path checks the inputs and the network,
 * shows a progress dialog, then maps the server's message text to a toast. It closes the screen
 * only on the success message.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.recivers.JudgeReceiver;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") public class ForgetPwdActivity extends Activity implements OnClickListener{
	private TextView forgetReturn,tvOk,authCode;
	private EditText etPhone,etAuthCode,newPwd;
	private String url="https://api.example/mobile/store/user/get_password_phone";
	private String textgetcodeurl="https://api.example/mobile/store/sms/send";
	/**
	 * Shared countdown for the code button; cancelled in onDestroy.
	 */
	private TimeCount time;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		initView();
	}

	private void initView() {
		forgetReturn = (TextView) findViewById(R.id.forget_pwd_return);
		forgetReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();//返回
			}
		});
		
		etPhone = (EditText) findViewById(R.id.forget_et_phone);
		authCode = (TextView) findViewById(R.id.forget_auth_code);
		authCode.setOnClickListener(this);
		etAuthCode = (EditText) findViewById(R.id.forget_et_authcode);
		newPwd = (EditText) findViewById(R.id.forget_pwd);
		tvOk = (TextView) findViewById(R.id.forget_ok);
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
		// 60000 ms total with a 1000 ms tick gives about 60 labelled ticks before onFinish
		// re-enables the button.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * Checks in order phone, code, password, then network, and stops at the first failure. The
	 * code and password checks also move focus to their field.
	 */
	protected void changePassword() {
		String mobile = etPhone.getText().toString();//手机号
		String smsCode = etAuthCode.getText().toString();//验证码
		String password = newPwd.getText().toString();//新密码
		
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showTextToast("请输入手机号!");
			return;
		}
		if (TextUtils.isEmpty(smsCode)) {
			ToastUtils.showTextToast("请输入验证码!");
			etAuthCode.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showTextToast("请输入新密码!");
			newPwd.requestFocus();
			return;
		}
		if(!(JudgeReceiver.judgeNet(ForgetPwdActivity.this))){
			ToastUtils.showTextToast("网络错误，请稍后重试！");
			return;
		}
		MyDialog.show(ForgetPwdActivity.this, "正在提交……", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("sms_code",smsCode);
		map.put("password", password);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					// The dialog is closed before parsing, so it goes away whatever the response
					// holds.
					MyDialog.stop();
					Mess msgs = JSON.parseObject(message, Mess.class); 
					if(msgs != null){
						if(msgs.msg.equals("手机验证码输入错误。")){
							ToastUtils.showTextToast("手机验证码输入错误。");
						}else if(msgs.msg.equals("密码长度为6-16位,由字母和数字组成")){
							ToastUtils.showTextToast(msgs.msg);
						}else if(msgs.msg.equals("修改成功")){
							ToastUtils.showTextToast("密码修改成功！");
							ForgetPwdActivity.this.finish();//修改成功
						}
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("密码修改失败，请稍后重试！");
				}
			}
		});
	}
	private void initTextGetCode() {
		// The countdown starts before the request is sent, so the button locks even while the
		// request is in flight.
		time.start();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", etPhone.getText().toString());
		HttpUtil.getPostResult(textgetcodeurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					Mess mobile = JSON.parseObject(message, Mess.class);
					if(mobile.msg!=null){
						if(mobile.msg.equals("手机号码不能为空")){
							ToastUtils.showTextToast(mobile.msg);
						}else if(mobile.msg.equals("手机号码格式不正确")){
							ToastUtils.showTextToast(mobile.msg);
						}else if(mobile.msg.equals("获取验证码太过频繁，一分钟之内只能获取一次。")){
							ToastUtils.showTextToast(mobile.msg);
						}else if(mobile.msg.equals("电商系统无此用户")){
							ToastUtils.showTextToast(mobile.msg);
						}else if(mobile.msg.equals("发送成功")){
							ToastUtils.showTextToast("发送验证码成功");
						}else if(mobile.msg.equals("发送失败")){
							ToastUtils.showTextToast("发送验证码失败");
						}
					}
				} catch (Exception e) {
					// On a parse failure the timer is stopped and onFinish is called by hand, so
					// the button unlocks at once instead of after 60 seconds.
					time.cancel();
					time.onFinish();
					ToastUtils.showTextToast("发送验证码失败");
				}
			}
		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			authCode.setText("重新验证");
			authCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			authCode.setClickable(false);
			// Whole seconds remain, for example 59400 ms left shows 59.
			authCode.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_auth_code:
			initTextGetCode();// 获得验证码
			break;
		}
	}
	
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity goes away, so no later tick writes to the code button.
        time.cancel();
        super.onDestroy();
    }
    
    /*
	 * 统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
