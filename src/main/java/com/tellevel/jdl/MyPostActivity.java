/*
 * Lists the logged-in user's own posts and lets them open or delete them. getPost shows a loading
 * dialog, posts the user id with type "topic", refills pList and toggles an empty-state image. A
 * delete request from the adapter first asks for confirmation, then posts the topic id. If the
 * server reports success, the list is reloaded and a "data.broadcast" intent is sent so other
 * receivers can update. Opening a post starts PostDetailActivity for a result, and a RESULT_OK
 * return reloads the list.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.MyPostAdapter;
import com.tellevel.jdl.bean.Community;
import com.tellevel.jdl.bean.Communitys;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostActivity extends Activity {
	private TextView mpBack;
	private ListView mpListView;
	ImageView image;
	/**
	 * delete posts user_id and tid here to remove one of the user's posts.
	 */
	private String deleteurl = "https://shop.example/discuz/mobcent/app/web/index.php?r=user/deltopic";
	MyPostAdapter commAdapter;
	/**
	 * Held by the adapter, so it is only changed in place.
	 */
	private List<Community> pList = new ArrayList<Community>();
	/**
	 * Request code for the post detail screen; onActivityResult reloads only when this code comes
	 * back with RESULT_OK.
	 */
	static final int POST = 9;
	private String myposturl = " http://shop.example/discuz/mobcent/app/web/index.php?r=user/topiclist";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_post_activity);
		initView();
		getPost();
		commAdapter = new MyPostAdapter(MyPostActivity.this, pList);
		mpListView.setAdapter(commAdapter);
		initListner();
		commAdapter.setDelete(new MyPostAdapter.Delete(){
			@Override
			public void del(int position){
				initDelete(position);
			}
		});
	}
	
	/**
	 * The position is captured when the dialog is built and read again on confirm, so it indexes
	 * pList as it is at that moment.
	 */
	protected void initDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyPostActivity.this);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("删除提醒");
		builder.setMessage("是否删除该条帖子");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(pList.get(position).topic_id);
				dialog.dismiss();
			}
		});
		// A null listener means "no" only closes the dialog, and cancelable lets back or an
		// outside tap close it too.
		builder.setNegativeButton("否", null);
		builder.setCancelable(true);
		dialog = builder.create();
		dialog.show();
	}
	
	private void delete(String id){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("tid", id);
		HttpUtil.getPostResult(deleteurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg != null && msg.message != null) {
						ToastUtils.showTextToast(msg.message);
						// On this exact message the list is reloaded and the broadcast sent; other
						// messages are only shown as toasts.
						if (msg.message.equals("删除成功")) {
							getPost();
							Intent intent = new Intent("data.broadcast");
							sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					// If the reply cannot be parsed, the list is reloaded anyway, so it reflects
					// whether the post still exists.
					getPost();
				}
			}
		});
	}

	/**
	 * Looks up the launcher activities of the given package and starts the first one found; if
	 * none resolves, nothing happens.
	 */
	private void open(ApplicationInfo item) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(item.packageName);
		List<ResolveInfo> resolveInfoList = getPackageManager()
				.queryIntentActivities(resolveIntent, 0);
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			ResolveInfo resolveInfo = resolveInfoList.get(0);
			String activityPackageName = resolveInfo.activityInfo.packageName;
			String className = resolveInfo.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
	           intent.addCategory(Intent.CATEGORY_LAUNCHER);
	           ComponentName cn=new ComponentName(activityPackageName, className);  
	           intent.setComponent(cn);
	           startActivity(intent); 
		}
	}
	private void initListner(){
		mpListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyPostActivity.this, PostDetailActivity.class);
					// Guards against an empty list before reading the tapped row's topic id.
					if ((pList != null) && (pList.size() > 0)) {
						intent.putExtra("id", pList.get(position).topic_id);
						startActivityForResult(intent, POST);
						overridePendingTransition(
								R.anim.right_to_left_in, R.anim.right_to_left_out);
					}
				
			}

		});
		
	}
	
	private void initView(){
		mpBack = (TextView) this.findViewById(R.id.my_post_back);
		mpBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mpListView = (ListView) this.findViewById(R.id.my_post_listview);
		// Empty-state image shown when the server does not return the success message with data.
		image = (ImageView) this.findViewById(R.id.zanwu_image);
	}
	Dialog dialog;
	private void getPost(){
		// The dialog is closed by MyDialog.stop at the start of the response handler.
		MyDialog.show(MyPostActivity.this, "帖子加载中", true, null);
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("type", "topic");
		HttpUtil.getPostResult(myposturl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();
					Communitys comms = JSON.parseObject(mes,Communitys.class);
					// Cleared after parsing, so when the message is null the list empties but the
					// empty-state image keeps its previous visibility.
					pList.clear();
					if (comms != null && comms.message != null) {
						if (comms.message.equals("获取成功") && comms.data != null) {
							pList.addAll(comms.data);
							image.setVisibility(View.GONE);
						} else {
							image.setVisibility(View.VISIBLE);
						}
					}
					commAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// On an exception the list may already be cleared, so the adapter is still
					// notified.
					commAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		super.onActivityResult(requestCode,
				resultCode, data);
		// Any result other than RESULT_OK, such as backing out of the detail screen without a
		// result, leaves the list as is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case POST:
				getPost();
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	@SuppressWarnings("unused")
	private int dp2px(int dp) {
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
	}
	
}
