/*
 * Shows a feedback form whose submit label trims the typed text, rejects empty input with a toast,
 * and otherwise posts the text with the saved user id to the feedback endpoint. The server reply
 * is parsed as a Mess and its msg is toasted. Only the exact text "提交成功" closes the screen.
 * Leaving by the back label or after a successful submit goes through the overridden finish, which
 * plays the app's exit animation. Each resume and pause is reported to Umeng analytics.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈（需登录）
 */
public class SuggestionActivity extends Activity {

	private TextView suggestionBack;
	private EditText etContent;
	private TextView tvSubmit;
	/**
	 * Feedback endpoint; user_id and content are sent to it as POST form parameters.
	 */
	private String url = "http://shop.motoapp.example/mobile/app_shop/user/feedback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_activity);
		initView();
	}

	private void initView() {
		suggestionBack = (TextView) findViewById(R.id.suggestion_back);
		suggestionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etContent = (EditText) findViewById(R.id.suggestion_content);
		tvSubmit = (TextView) findViewById(R.id.suggestion_submit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the text is trimmed, input made only of spaces counts as empty and is
				// never sent.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showTextToast("请输入您的意见！");
				} else {
					sendSuggestion(content);
				}
			}
		});
	}

	private void sendSuggestion(String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("content", content);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				// Any parse error or other exception is swallowed, so a malformed reply leaves the
				// page open with no toast.
				try {
					Mess msgs = JSON.parseObject(message, Mess.class);
					if (msgs != null && msgs.msg != null) {
						ToastUtils.showTextToast(msgs.msg);
						// Success is recognised by comparing the message text, so a reply worded
						// differently keeps the page open even though it is still shown as a
						// toast.
						if (msgs.msg.equals("提交成功")) {
							finish();
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// This must run right after super.finish to take effect; because of this override, both
		// the back label and the success path use the same exit animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
