/*
 * Shows the list of users who follow a given user and lets the viewer follow or unfollow each of
 * them. getMyFans posts the user id with type 2 to the list endpoint and refills mfList, which is
 * the same list object the adapter renders. The adapter reports taps back through two callbacks: a
 * follow tap goes to initFan, and an avatar tap opens FocusActivity. After a follow change
 * succeeds, the whole list is fetched again so that each row's follow flag matches the server.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.MyFansAdapter;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.MyFocus;
import com.tellevel.jdl.bean.MyFocus.MyFocu;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansActivity extends Activity {
	TextView mfBack;
	TextView tvTitle;
	ListView mfListView;
	MyFansAdapter mAdapter;
	/**
	 * initFan posts uid, followuid and type to this endpoint to change a follow relation.
	 */
	private String url = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/follow";
	/**
	 * Taken from the "uid" intent extra; when it is null or empty, getMyFans uses the logged-in
	 * user's id instead.
	 */
	String uid = null;
	private String mfurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=user/followdata";
	int follow = -1;
	/**
	 * Shared with the adapter by reference, so it must be changed in place (clear/addAll) rather
	 * than replaced.
	 */
	private List<MyFocu> mfList = new ArrayList<MyFocu>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfocus_activity);
		initView();
		getMyFans();
		mAdapter = new MyFansAdapter(MyFansActivity.this, mfList);
		mfListView.setAdapter(mAdapter);
		// A tap on a row's follow control passes the row position, and initFan reads that row's
		// current follow flag.
		mAdapter.setFans(new MyFansAdapter.Fans(){
			@Override
			public void fan(int position){
				initFan(position);
			}
		});
		mAdapter.setHead(new MyFansAdapter.Head(){
			@Override
			public void head(int position){
				// Passes the tapped fan's id, nickname and avatar so FocusActivity can show that
				// user.
				Intent intent = new Intent(MyFansActivity.this, FocusActivity.class);
				MyFocu pl = mfList.get(position);
				intent.putExtra("id", pl.user_id);
				intent.putExtra("name", pl.nickname);
				intent.putExtra("image", pl.avatar);
				startActivity(intent);
				overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}

	protected void initFan(int position) {
		// The row's current state picks the request. For example, follow 0 sends type 1 and follow
		// 1 sends type 2.
		int ks = mfList.get(position).follow;
		Map<String,String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("followuid", mfList.get(position).user_id);
		// type 1 follows, type 2 unfollows
		if (ks == 0) {
			map.put("type", String.valueOf(1));
		} else if(ks == 1){
			map.put("type", String.valueOf(2));
		}
		// If follow is neither 0 nor 1, no type key is added and the request is sent without it.
		HttpUtil.getPostResult(url, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					Models ms = JSON.parseObject(mes, Models.class);
					if (ms != null && ms.message != null) {
						// A reload happens only on one of the two success messages; any other
						// message is just shown as a toast.
						if (ms.message.equals("关注成功") || ms.message.equals("取消关注成功")) {
							getMyFans();
						}
						ToastUtils.showTextToast(ms.message);
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("操作失败");
					getMyFans();
				}
			}
		});
		
	}
	private void initView(){
		uid = getIntent().getStringExtra("uid");
		mfBack = (TextView) this.findViewById(R.id.myfocus_back);
		mfBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) this.findViewById(R.id.myfocus_title);
		tvTitle.setText("粉丝");
		mfListView = (ListView) this.findViewById(R.id.myfocus_listview);
	}
	/**
	 * 获取粉丝列表
	 */
	private void getMyFans(){
		Map<String,String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(uid)) {
			map.put("uid", PreUtils.getUserId());
		} else {
			map.put("uid", uid);
		}
		map.put("type", String.valueOf(2));
		HttpUtil.getPostResult(mfurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					// The list is cleared before parsing, so a null result, missing data or a
					// parse exception all leave an empty list.
					mfList.clear();
					MyFocus mf = JSON.parseObject(mes, MyFocus.class);
					if(mf != null && mf.data != null){
						mfList.addAll(mf.data);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// The adapter is notified here as well, so the view drops rows already removed
					// by the earlier clear.
					mAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("获取粉丝列表失败");
				}
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
		// Runs after every finish, including the back control, so each exit uses the same
		// slide-out animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
