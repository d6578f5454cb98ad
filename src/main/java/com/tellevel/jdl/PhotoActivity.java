/*
 * Shows a grid of images whose address strings arrive in the launching Intent's "list" extra, and
 * opens BigPhotoActivity at the tapped cell. onCreate calls initView first because the click
 * listener uses photoGridView and photoList, which initView assigns. Each string is wrapped in a
 * one-key map so a SimpleAdapter can bind it to the item ImageView, and the adapter's image
 * binding is overridden to load through BitmapUtils. Leaving plays a slide-out animation, and
 * resume/pause report page start and end to analytics.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class PhotoActivity extends Activity {
	private GridView photoGridView;
	private SimpleAdapter simple;
	private List<Map<String, String>> mapList;
	private TextView photoBack;
	private BitmapUtils utils;
	/**
	 * The same list that was received is passed on to BigPhotoActivity under "tupian", and the
	 * grid is built from it in the same order.
	 */
	private ArrayList<String> photoList; // 集合，存着的图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		initView();

		// 设置监听，回调中进行Intent跳转
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes photoList directly because mapList has one entry per string in
				// the same order; tapping the third cell sends position 2.
				Intent intent = new Intent(PhotoActivity.this,
						BigPhotoActivity.class);
				Bundle bundle = new Bundle();
				// 把选到的图片集合放入Extras中
				bundle.putStringArrayList("tupian", photoList);
				// 点击的位置
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
				// Called right after startActivity so this slide replaces the default transition.
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}

	private void initView() {
		utils = new BitmapUtils(this);
		// 接收传递过来的集合
		photoList = getIntent()
				.getStringArrayListExtra("list");

		photoBack = (TextView) findViewById(R.id.image_photo_back);
		// 设置监听
		photoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photoGridView = (GridView) findViewById(R.id.photo_gridview);
		mapList = new ArrayList<Map<String, String>>();
		mapList.clear();
		// The caller must supply the "list" extra; an empty list gives an empty grid.
		for (int i = 0; i < photoList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("image", photoList.get(i));
			mapList.add(map);
		}
		// The value stored under "image" is bound to picture_item_imageview; since that target is
		// an ImageView, SimpleAdapter hands the string to setViewImage below.
		String[] from = new String[] { "image" };
		int layout = R.layout.picture_item; // GridView的item的布局文件picture_item
		int[] to = new int[] { R.id.picture_item_imageview }; // picture_item中的ImageView

		simple = new SimpleAdapter(this, mapList, layout, from, to) {
			@Override
			public void setViewImage(ImageView image, String value) { 
				// The settings are reapplied on every bind. Memory and disk caching are off, so
				// each bind loads the image again, and RGB_565 uses 2 bytes per pixel instead of
				// 4.
				utils.configMemoryCacheEnabled(false)
						.configDiskCacheEnabled(false)
						.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
						.display(image, value);
			}
		};
		photoGridView.setAdapter(simple); // 要给GridView设置adapter
	}
	
	@Override
	public void finish() {
		super.finish();
		// Both the back label and the default system back path end in finish, so they share this
		// exit animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override  
	public void onResume() {  
	    super.onResume();  
	    MobclickAgent.onResume(this);  
	    // The page name passed here must match the one passed in onPause so the start and end
	    // events pair up.
	    StatSDKService.onPageStart(this, "相册", "YOUR_BAIDU_STAT_APP_KEY");
	    StatService.onResume(this);
	}

	/** 
	 * @see Activity#onPause 
	 */  
	@Override  
	public void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);  
	    StatSDKService.onPageEnd(this, "相册", "YOUR_BAIDU_STAT_APP_KEY");
	    StatService.onPause(this);
	} 
}
