/*
 * Shows the users a given user follows and lets the viewer unfollow them. getMyFocus posts the
 * user id with type 1 to the same list endpoint the fans screen uses, then refills mfList, which
 * the adapter renders. An unfollow tap goes to initFocus with the row's user id. When the server
 * reports a cancel success, the list is fetched again so the removed user disappears. An avatar
 * tap opens FocusActivity with that user's details.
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
import com.tellevel.jdl.adapters.MyFocusAdapter;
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

public class MyFocusActivity extends Activity {
	TextView mfBack;
	ListView mfListView;
	MyFocusAdapter mAdapter;
	private String url = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/follow";
	/**
	 * Comes from the "uid" intent extra; an empty or null value makes getMyFocus query the
	 * logged-in user.
	 */
	String uid = null;
	private String mfurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=user/followdata";
	/**
	 * The adapter holds this same instance, so updates are made in place with clear and addAll.
	 */
	private List<MyFocu> mfList = new ArrayList<MyFocu>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfocus_activity);
		initView();
		getMyFocus();
		mAdapter = new MyFocusAdapter(MyFocusActivity.this, mfList);
		mfListView.setAdapter(mAdapter);
		mAdapter.setFocus(new MyFocusAdapter.Focus(){

			@Override
			public void focu(int position) {
				// The user id is read from the list at tap time, so the position must still be
				// valid in mfList.
				initFocus(mfList.get(position).user_id);
			}
		});
		mAdapter.setImage(new MyFocusAdapter.Image(){
			@Override
			public void ims(int position){
				// Carries the followed user's id, nickname and avatar to the detail screen.
				Intent intent = new Intent(MyFocusActivity.this, FocusActivity.class);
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
	/**
	 * Always sends type 2, unlike the fans screen, because every row here is someone already
	 * followed.
	 */
	protected void initFocus(String id) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("followuid", id);
		// type 2 unfollows
		map.put("type", String.valueOf(2));
		HttpUtil.getPostResult(url, map, new GetResult(){
			@Override
			public void getMessage(String mes) {
				try {
					Models ms = JSON.parseObject(mes, Models.class);
					if (ms != null && ms.message != null) {
						// Only the exact cancel-success message triggers a reload; any other
						// server message is shown without changing the list.
						if (ms.message.equals("取消关注成功")) {
							getMyFocus();
						}
						ToastUtils.showTextToast(ms.message);
					}
				} catch (Exception e) {
					// A parse failure shows a generic failure toast and reloads, so the list does
					// not keep a row whose state is unknown.
					ToastUtils.showTextToast("操作失败");
					getMyFocus();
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
		
		mfListView = (ListView) this.findViewById(R.id.myfocus_listview);
	}
	/**
	 * 获取关注列表
	 */
	private void getMyFocus(){
		Map<String,String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(uid)) {
			map.put("uid", PreUtils.getUserId());
		} else {
			map.put("uid", uid);
		}
		// Type 1 selects the followed-users list; the fans screen sends 2 to the same URL.
		map.put("type", String.valueOf(1));
		HttpUtil.getPostResult(mfurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				
				try {
					// Clearing first means a failed or empty response results in an empty list,
					// not stale rows.
					mfList.clear();
					MyFocus mf = JSON.parseObject(mes, MyFocus.class);
					if(mf != null && mf.data != null){
						mfList.addAll(mf.data);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// The adapter is notified on failure as well, because the list was already
					// cleared before parsing.
					mAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("获取关注列表失败");
				}
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
		// Gives every exit path the same slide-out transition.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
