/*
 * Loads three image groups for a model id taken from the Intent: appearance, detail and beauty,
 * which the reply names waiguan, xijie and dongtai. It posts the id through HttpUtil and parses
 * the JSON reply with Gson into PictureModel. onCreate runs initView first, then starts the
 * request, then builds adapters over the same three list objects, so the callback refreshes the
 * grids in place by clearing and refilling those lists and notifying. Tapping a cell opens
 * BigPhotoActivity with that group's list and position. Tapping a "more" label opens PhotoActivity
 * with the whole group. Resume and pause report to analytics.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.google.gson.Gson;
import com.tellevel.jdl.adapters.PictureAdapter;
import com.tellevel.jdl.bean.PictureData;
import com.tellevel.jdl.bean.PictureModel;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用途：图片，分外观、细节、美图三组展示，点击进入大图图片
 */
@SuppressLint("NewApi")
public class PictureActivity extends Activity implements View.OnClickListener {

	/*
	 * 组件
	 */
	private TextView pictureBack; // 图片Activity返回键
	/**
	 * Shows the count sent by the server, not the size of the list.
	 */
	private TextView wgNum; // 外观的图片总数
	private TextView xjNum; // 细节的图片总数
	private TextView mtNum; // 美图的图片总数
	private GridView wgGridView; // 外观
	private GridView xjGridView; // 细节
	private GridView mtGridView; // 美图
	private TextView wgMore; // 外观的查看更多
	private TextView xjMore; // 细节的查看更多
	private TextView mtMore; // 美图的查看更多
	private String url = "http://app.example/api/models/gallery";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_activity);

		// Must come before getPictureData, which reads id and clears the lists that initView
		// creates.
		initView();

		getPictureData();

		// Each adapter keeps a reference to its list. The callback must change these list objects,
		// not replace them, or the grids stop tracking the data.
		wgAdapter = new PictureAdapter(PictureActivity.this, wgList);
		wgGridView.setAdapter(wgAdapter);

		xjAdapter = new PictureAdapter(PictureActivity.this, xjList);
		xjGridView.setAdapter(xjAdapter);
		mtAdapter = new PictureAdapter(PictureActivity.this, mtList);
		mtGridView.setAdapter(mtAdapter);

		onGridViewAddClick(); // 监听

	}

	/**
	 * Read from the "id" extra in initView and sent as the modelid parameter.
	 */
	private String id;
	/**
	 * Data section of the parsed reply, read in the callback to fill the counts and lists.
	 */
	PictureData model;

	private PictureModel pictureModel;

	// 添加监听效果
	private void onGridViewAddClick() {
		wgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent2 = new Intent(PictureActivity.this,
						BigPhotoActivity.class);
				// With an empty list no activity is started, but the transition call below still
				// runs.
				if (wgList != null && wgList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("tupian", wgList);
					bundle.putInt("position", position);
					intent2.putExtras(bundle);
					startActivity(intent2);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});

		// Same pattern as the appearance grid, but positions index into xjList.
		xjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent2 = new Intent(PictureActivity.this,
						BigPhotoActivity.class);
				if (xjList != null && xjList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("tupian", xjList);
					bundle.putInt("position", position);
					intent2.putExtras(bundle);
					startActivity(intent2);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});

		// Same pattern again, with positions indexing into mtList.
		mtGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent2 = new Intent(PictureActivity.this,
						BigPhotoActivity.class);
				if (mtList != null && mtList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("tupian", mtList);
					bundle.putInt("position", position);
					intent2.putExtras(bundle);
					startActivity(intent2);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}

	private PictureAdapter wgAdapter;
	private PictureAdapter xjAdapter;
	private PictureAdapter mtAdapter; // 适配器

	// 拼接数据
	private ArrayList<String> wgList;
	private ArrayList<String> xjList;
	private ArrayList<String> mtList; // 图片链表

	/**
	 * 获取图片集合数据，
	 */
	private void getPictureData() {
		Map<String, String> paramValues = new HashMap<String, String>();
		// modelid carries the id read from the Intent in initView.
		paramValues.put("modelid", this.id);
		// 发送请求
		HttpUtil.getPostResult(url, paramValues, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) { // 获得数据
				try {
					// Clearing first means a repeated reply replaces the data instead of adding to
					// it: a reply with 5 images followed by one with 3 shows 3, not 8.
					wgList.clear();
					xjList.clear();
					mtList.clear();
					// 数据解析
					Gson gson = new Gson();
					pictureModel = gson.fromJson(message,
							PictureModel.class);
					// The reply's data section is taken only when parsing produced an object;
					// otherwise model keeps its earlier value.
					if (pictureModel != null) {
						model = pictureModel.data;
					}
					if (model != null) {
						PictureData.WaiGuan waiguan = model.waiguan;
						// The count is turned into a String so it is shown as text.
						wgNum.setText(waiguan.count + "");
						PictureData.XiJie xijie = model.xijie;
						xjNum.setText(xijie.count + "");
						PictureData.DongTai dongtai = model.dongtai;
						mtNum.setText(dongtai.count + "");
						// 添加数据源
						wgList.addAll(waiguan.data);
						xjList.addAll(xijie.data);
						mtList.addAll(dongtai.data);
					}
					// Runs after all three lists change, so each grid redraws from its refilled
					// list.
					wgAdapter.notifyDataSetChanged();
					xjAdapter.notifyDataSetChanged();
					mtAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// Any exception during parsing or filling, such as a missing group, empties
					// all three grids and shows a toast. The count labels keep whatever text they
					// had.
					wgList.clear();
					xjList.clear();
					mtList.clear();
					wgAdapter.notifyDataSetChanged();
					xjAdapter.notifyDataSetChanged();
					mtAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("图片加载失败");
				}
			}
		});

	}

	// 初始化数据, 比较简单的初始化，按键功能和顶端的总条数
	private void initView() {
		id = getIntent().getStringExtra("id");
		wgList = new ArrayList<String>();
		xjList = new ArrayList<String>();
		mtList = new ArrayList<String>(); // 创建链表，用来存数据
		pictureBack = (TextView) findViewById(R.id.image_picture_back);
		pictureBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wgGridView = (GridView) findViewById(R.id.carload_gridview);
		xjGridView = (GridView) findViewById(R.id.detail_gridview);
		mtGridView = (GridView) findViewById(R.id.meitu_gridview);

		wgMore = (TextView) findViewById(R.id.picture_more);
		xjMore = (TextView) findViewById(R.id.picture_more1);
		mtMore = (TextView) findViewById(R.id.picture_more2);
		// 监听
		wgMore.setOnClickListener(PictureActivity.this);
		xjMore.setOnClickListener(PictureActivity.this);
		mtMore.setOnClickListener(PictureActivity.this);
		wgNum = (TextView) findViewById(R.id.picture_count);
		xjNum = (TextView) findViewById(R.id.picture_count1);
		mtNum = (TextView) findViewById(R.id.picture_count2);
	}

	// 添加监听
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, PhotoActivity.class);
		Bundle bundle = new Bundle();
		// The id of the tapped "more" label decides which group is sent as "list". The default
		// branch adds no list.
		switch (v.getId()) {
		case R.id.picture_more:
			// Passes the list as it is at tap time; a tap before the reply arrives sends an empty
			// list.
			bundle.putStringArrayList("list", this.wgList);
			break;
		case R.id.picture_more1:
			bundle.putStringArrayList("list", this.xjList);
			break;
		case R.id.picture_more2:
			bundle.putStringArrayList("list", this.mtList);
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void finish() {
		super.finish();
		// Exit animation shared by the back label and system back.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override  
	public void onResume() {  
	    super.onResume();  
	    MobclickAgent.onResume(this);  
	    // Page name that must match the one passed in onPause so the events pair up.
	    StatSDKService.onPageStart(this, "图片", "YOUR_BAIDU_STAT_APP_KEY");
	    StatService.onResume(this);
	}

	/** 
	 * @see Activity#onPause 
	 */  
	@Override  
	public void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);  
	    StatSDKService.onPageEnd(this, "图片", "YOUR_BAIDU_STAT_APP_KEY");
	    StatService.onPause(this);
	} 
}
