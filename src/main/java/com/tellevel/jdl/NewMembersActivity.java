/*
 * Lists the members of one forum, identified by the "fid" extra, and lets the user approve each
 * one. Both actions post to the same forum endpoint: type 4 fetches the list, and type 1 approves
 * one member by uid. The adapter wraps nmList, which the fetch callback clears and refills in
 * place. Each successful approval refetches the list. Leaving through the back button returns
 * RESULT_OK with the launching intent.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.NewMemersAdapter;
import com.tellevel.jdl.adapters.NewMemersAdapter.Agree;
import com.tellevel.jdl.bean.Members;
import com.tellevel.jdl.bean.Members.Member;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMembersActivity extends Activity {
	TextView nmBack;
	ListView nmListView;
	List<Member> nmList;
	NewMemersAdapter nAdapter;
	private String agreeurl="http://shop.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	/**
	 * Forum id read from the launching intent and sent with every request; it is null if the extra
	 * is absent.
	 */
	String fid = null;
	Intent intent = null;
	private String url="http://shop.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_members_activity);
		initView();
		getNewMembers();
		// getNewMembers starts before this adapter exists, which is why its callback checks
		// nAdapter for null; nmList was already created in initView.
		nAdapter = new NewMemersAdapter(this, nmList);
		nmListView.setAdapter(nAdapter);
		nAdapter.setAgree(new Agree() {
			
			@Override
			public void agree(int position) {
				initAgree(position);
			}
		});
	}
	
/**
 * 同意类
 * @param position
 */
	protected void initAgree(int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", nmList.get(position).uid);
		map.put("fid", fid);
		// Type 1 asks the endpoint to approve the member whose uid comes from the tapped row.
		map.put("type", String.valueOf(1));
		HttpUtil.getPostResult(agreeurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg!=null) {
						// Only the message "成功" counts as approval and reloads the list; other
						// messages are shown as toasts, and exceptions are ignored.
						if (msg.message!=null && msg.message.equals("成功")) {
							ToastUtils.showTextToast("已同意");
							getNewMembers();
						} else{
							ToastUtils.showTextToast(msg.message);
						}
					} 
				} catch (Exception e) {
				}
			}
			
		});
		
	}

	private void initView() {
		intent = getIntent();
		fid = getIntent().getStringExtra("fid");
		// Created here so that onCreate can hand it to the adapter; later responses change its
		// contents, never the reference.
		nmList = new ArrayList<Members.Member>();
		nmBack = (TextView) findViewById(R.id.new_members_back);
		nmBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the received intent with RESULT_OK so the caller learns that this screen
				// was closed with the back button.
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		nmListView = (ListView) findViewById(R.id.new_members_listview);
	}
	
	/**
	 * 获取新成员
	 */

	private void getNewMembers() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		// Type 4 requests the forum's member list for this screen.
		map.put("type", String.valueOf(4));
		HttpUtil.getPostResult(url, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					// Cleared first, so a failed or unsuccessful fetch shows an empty list;
					// members are added only when the message is "获取成功".
					nmList.clear();
					Members me = JSON.parseObject(mes, Members.class);
					if (me!=null&&me.message!=null) {
						if (me.message.equals("获取成功")) {
							nmList.addAll(me.list);
						} else {
							ToastUtils.showTextToast(me.message);
						}
					}
					if (nAdapter != null) {
						nAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			
		});
		
	}
	
	@Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }
}
