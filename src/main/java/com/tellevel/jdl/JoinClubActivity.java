/*
 * Collects a free-text description for joining the forum board whose id arrives as the "fid"
 * intent extra, and posts it with the stored user id and nickname to the join endpoint. initView
 * wires the back and submit buttons; submit runs initJoinClub, which rejects an empty description
 * with a toast and otherwise sends the request and reacts to the reply in the callback. finish is
 * overridden, so every close, including those that follow a reply, plays the same slide-out
 * animation.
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

import java.util.HashMap;
import java.util.Map;

public class JoinClubActivity extends Activity {
	/**
	 * Stays null until initView reads the extra; if the extra is absent, null goes into the
	 * request map as the fid value.
	 */
	String fid = null;
	private String joinurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/joinforum";
	TextView jcBack;
	TextView jcSubmit;
	EditText jcEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_club_activity);
		initView();
	}

	private void initView() {
		fid = getIntent().getStringExtra("fid");
		jcBack = (TextView) findViewById(R.id.join_club_back);
		jcBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jcSubmit = (TextView) findViewById(R.id.join_club_submit);
		jcSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initJoinClub();
			}
		});
		jcEdit = (EditText) findViewById(R.id.join_club_edittext);
	}

	private void initJoinClub() {
		String description = jcEdit.getText().toString();
		// TextUtils.isEmpty treats only a null or zero-length string as empty, so a description
		// made of spaces passes and is sent.
		if ( TextUtils.isEmpty(description)) {
			ToastUtils.showTextToast("描述内容不能为空");
		}else {
			Map<String,String> map = new HashMap<String, String>();
			map.put("user_id", PreUtils.getUserId());
			map.put("username", PreUtils.getNickName());
			map.put("fid", fid);
			map.put("description",description);
			HttpUtil.getPostResult(joinurl, map, new HttpUtil.GetResult() {
				
				@Override
				public void getMessage(String mes) {
					try {
						Mess ms = JSON
								.parseObject(mes, Mess.class);
						// Only these four exact server messages get a response. Any other message
						// leaves the screen open with no toast; a reply that fails to parse shows a failure toast.
						if (ms != null && ms.message != null) {
							if (ms.message.equals("申请成功")) {
								ToastUtils.showTextToast("申请提交成功，等待版主同意");
								finish();
							}
							else if (ms.message.equals("你已经是该俱乐部成员")) {
								ToastUtils.showTextToast(ms.message);
								finish();
							}
							else if (ms.message.equals("申请失败")) {
								// The failure reply is the one handled case that keeps the screen
								// open, so the user can edit and submit again.
								ToastUtils.showTextToast(ms.message);
							}
							else if (ms.message.equals("你已经提交申请")) {
								ToastUtils.showTextToast(ms.message);
								finish();
							}
						}
					} catch (Exception e) {
						// Reached when the reply cannot be parsed or when anything inside the
						// branches throws.
						e.printStackTrace();
						ToastUtils.showTextToast("申请失败");
					}
				}
			});
		}
				
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this exit animation replaces the default transition.
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

}
