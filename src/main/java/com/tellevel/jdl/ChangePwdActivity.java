/*
 * Lets a logged-in user change their password. The confirm button first checks login state through
 * PreUtils. If the user is logged in, savePassword checks the three fields locally, then posts the
 * user id and the old and new passwords to the edit_password endpoint through HttpUtil and shows
 * the server's reply as a toast. If not, a dialog offers to open LoginActivity, using LOGIN as the
 * request code. The back button closes through the overridden finish(), and onResume/onPause start
 * and end the page for three analytics services.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ChangePwdActivity extends Activity {

	private TextView changeBack;
	TextView tvClear;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText surePassword;
	private TextView passwordMarkSure;
	/**
	 * Raw field contents, captured by savePassword on each submit and overwritten every time.
	 */
	private String old;
	private String news;
	private String sure;
	/**
	 * Request code passed to startActivityForResult when the login dialog opens LoginActivity.
	 */
	private final int LOGIN = 10;
	private String url = "http://shop.example/mobile/jdl_shop/user/edit_password";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		initView();
	}

	private void initView() {
		changeBack = (TextView) findViewById(R.id.change_password_back);
		changeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvClear = (TextView) findViewById(R.id.change_password_clear);
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		surePassword = (EditText) findViewById(R.id.verify_password);
		passwordMarkSure = (TextView) findViewById(R.id.password_mark_sure);

		// Clears all three fields and returns focus to the first one so the user can start over.
		tvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPassword.setText("");
				newPassword.setText("");
				surePassword.setText("");
				oldPassword.requestFocus();
			}
		});

		passwordMarkSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user can submit; otherwise a dialog asks whether to log in, and
				// choosing "no" just dismisses it.
				if (PreUtils.isLogin()) {
					savePassword();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChangePwdActivity.this);
					builder.setTitle("在登录状态下才能修改密码！");
					builder.setIcon(R.drawable.logo);
					builder.setMessage("您还未登录，是否登录？");
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											ChangePwdActivity.this,
											LoginActivity.class);
									startActivityForResult(intent, LOGIN);
								}
							});
					builder.setNegativeButton("否", null);
					builder.create().show();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with one toast: empty old, empty
	 * new, empty confirm, new differing from confirm, then new equal to old. For example, old
	 * "a1", new "b2" and confirm "b3" pass the emptiness checks and stop at the mismatch toast.
	 * The request is sent only when every check passes.
	 */
	protected void savePassword() {
		old = oldPassword.getText().toString();
		news = newPassword.getText().toString();
		sure = surePassword.getText().toString();
		if (TextUtils.isEmpty(old)) {
			ToastUtils.showTextToast("请输入原密码");
		} else if (TextUtils.isEmpty(news)) {
			ToastUtils.showTextToast("请输入新密码");
		} else if (TextUtils.isEmpty(sure)) {
			ToastUtils.showTextToast("请输入确认密码");
		} else if (!news.equals(sure)) {
			ToastUtils.showTextToast("确认密码和新密码不一致");
		} else if (old.equals(news)) {
			ToastUtils.showTextToast("新密码和旧密码不能一样");
		} else {
			if (!old.equals(news)) {
				Map<String, String> map = new HashMap<String, String>();
				// The server identifies the account by the stored user id, so this relies on the
				// login check made before savePassword is called.
				map.put("user_id", PreUtils.getUserId());
				map.put("old_password", String.valueOf(old));
				map.put("new_password", String.valueOf(news));
				HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
					@Override
					public void getMessage(String message) {
						try {
							// Only the parsed msg text is inspected. The exact success string and
							// the exact wrong-old-password string each produce a toast, and any
							// other msg shows nothing. A parse failure or null result ends in the
							// catch, which shows a generic retry toast.
							Mess msgs = JSON.parseObject(message, Mess.class);
							if (msgs.msg != null) {
								if (msgs.msg.equals("修改成功")) {
									ToastUtils.showTextToast("密码修改成功！");
								} else if (msgs.msg
										.equals("修改失败,请检查原密码是否输入错误")) {
									ToastUtils.showTextToast(msgs.msg);
								}
							}
						} catch (Exception e) {
							ToastUtils.showTextToast("密码修改失败，请稍后重试");
						}
					}
				});
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish gives every close through finish(), including the back button, the
		// same slide-out animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		// Each analytics service is told the page is visible; the matching calls in onPause keep
		// the page start and end paired.
		MobclickAgent.onResume(this);
		StatSDKService
				.onPageStart(ChangePwdActivity.this, "修改密码", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(ChangePwdActivity.this, "修改密码", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}
}
