/*
 * Shows another user's profile header and a paged list of that user's posts, and lets the viewer
 * follow or unfollow them. The id, name and avatar come from the launching intent. getFocus posts
 * the page number and fills the shared fList, which the adapter displays. Refresh resets the list
 * to page 1, and load-more appends the next page. The num field carries the follow state from the
 * profile response to the follow button, and initFocus uses it to pick the request type.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.adapters.FocusAdapter;
import com.tellevel.jdl.bean.Focus;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.MyListView.OnRefreshListener;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusActivity extends Activity {

	TextView fBack;
	/**
	 * Page number of the list, starting at 1; reset by pull-to-refresh and raised by load-more.
	 */
	int page = 1;
	
	ImageView fImage;
	TextView tvName;
	ImageView fAdd;
	TextView tvPost;
	TextView tvFocus;
	TextView tvFans;
	
	MyListView fListView;
	FocusAdapter focusAdapter;
	String id= null;
	String name = null;
	String image = null;
	Intent intent = null;
	
	private String url= "http://api.example/discuz/mobcent/app/web/index.php?r=forum/follow";
	/**
	 * Follow state: -1 until the profile response arrives, then 0 for not following and 1 for
	 * following.
	 */
	int num = -1;
	String focusurl = "http://api.example/discuz/mobcent/app/web/index.php?r=user/follow";

	/**
	 * Shared by the adapter and the network callbacks; changes are shown only after
	 * notifyDataSetChanged.
	 */
	List<Focus.Focu> fList = new ArrayList<Focus.Focu>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.focus_activity);
		initView();
		getFocus(page, true);
		focusAdapter = new FocusAdapter(this, fList);
		fListView.setAdapter(focusAdapter);
		fListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FocusActivity.this, PostDetailActivity.class);
				if (fList != null && fList.size() > 0) {
					// The list position is one higher than the data index, so a tap at position 1
					// opens fList entry 0.
					Focus.Focu f = fList.get(position - 1);
					// Opens the topic by topic_id when the entry has one, and falls back to the
					// entry's own id otherwise.
					if (f.topic_id != null) {
						intent.putExtra("id", f.topic_id);
					} else {
						intent.putExtra("id", f.id);
					}
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		fListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a 2 second delay the list goes back to page 1 and a reload is requested
				// that clears the old rows. The refresh indicator is closed right away, and the
				// network callback redraws the list when the data arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						getFocus(page, true);
						focusAdapter.notifyDataSetChanged();
						fListView.onRefreshComplete();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadingMore() {
				// The page is raised before the request, and the false flag makes the callback
				// append rows instead of clearing them.
				page++;
				getFocus(page, false);
				// Waits 2 seconds off the main thread, then redraws the list and resets the
				// loading footer on the main thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					protected void onPostExecute(Void result) {
						focusAdapter.notifyDataSetChanged();
						// 加载完毕重置标环
						fListView.onLoadComplete();
					}
				}.execute();
			}
		});
		
	}
	
	 private void initView() {
		intent = getIntent();
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		image = getIntent().getStringExtra("image");
		
		 fBack = (TextView) findViewById(R.id.focus_back);
		 fBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the launching intent back as the result, so the caller gets its own extras
				// back with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		 
		 fImage = (ImageView) findViewById(R.id.focus_image);
		 tvName = (TextView) findViewById(R.id.focus_nickname);
		 fAdd = (ImageView) findViewById(R.id.focus_addfocus);
		 fAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initFocus();
			}
		});
		 tvPost = (TextView) findViewById(R.id.focus_post);
		 tvFocus = (TextView) findViewById(R.id.focus_focus);
		 tvFocus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FocusActivity.this,MyFocusActivity.class);
				intent.putExtra("uid", id);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		 
		 tvFans = (TextView) findViewById(R.id.focus_fans);
		 tvFans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FocusActivity.this, MyFansActivity.class);
				intent.putExtra("uid", id);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				
			}
		});
		 
		 fListView = (MyListView) findViewById(R.id.focus_listview);
		 // Skipping the memory cache makes the avatar load again each time; the placeholder shows
		 // while it loads or when the URL is empty.
		 Glide.with(this).load(image).asBitmap().dontAnimate().skipMemoryCache(true).placeholder(R.drawable.touxiang).into(fImage);
		 tvName.setText(TextUtils.isEmpty(name) ? "昵称" : name);
	}
	 
	/**
	 * Sends type 1 when num is 0 and type 2 when num is 1. While num is still -1, the request has
	 * no type.
	 */
	protected void initFocus() {
		Map<String, String>map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("followuid", id);
		if(num==0){
			map.put("type",String.valueOf(1));
		}else if(num==1){
			map.put("type",String.valueOf(2));
		}
		
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					Models ms = JSON.parseObject(mes, Models.class);
					if(ms != null && ms.message != null){
						// Only the two fixed server messages change state: the first sets num to 1
						// and shows the followed icon, the second sets 0 and shows the add icon.
						// Any non-null message is shown as a toast.
						if(ms.message.equals("关注成功")){
							num = 1;
							Glide.with(FocusActivity.this).load(R.drawable.yijingguanzhu).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(fAdd);
						}else if(ms.message.equals("取消关注成功")){
							num = 0;
							Glide.with(FocusActivity.this).load(R.drawable.tianjiaguanzhu).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(fAdd);
						}
						ToastUtils.showTextToast(ms.message);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	 /**
	  * ju true replaces the list, which refresh and first load use; false appends, which load-more
	  * uses.
	  */
	 private void getFocus(int page, final boolean ju) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", id);
		// The viewer's id is sent only when logged in, so isfollow reflects whether this viewer
		// already follows the user.
		if(PreUtils.isLogin()){
			map.put("myuid", PreUtils.getUserId());
		}
		map.put("page", String.valueOf(page));
		 
		HttpUtil.getPostResult(focusurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					Focus fs = JSON.parseObject(mes, Focus.class); 
					if (ju) {
						fList.clear();
					}
					if (fs != null) {
						tvPost.setText("帖子：" + fs.topic_num);
						tvFocus.setText("关注：" + fs.follow);
						tvFans.setText("粉丝：" + fs.follower);
						
						// Keeps the server's follow state so that the next tap on the add button
						// sends the opposite action.
						num = fs.isfollow;
						if(fs.isfollow == 0){
							Glide.with(FocusActivity.this).load(R.drawable.tianjiaguanzhu).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(fAdd);
						}else if(fs.isfollow == 1){
							Glide.with(FocusActivity.this).load(R.drawable.yijingguanzhu).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(fAdd);
						}
						
					} 
					if(fs!=null && fs.data!=null){
						fList.addAll(fs.data);
					}
					focusAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});
	}
	
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }

}
