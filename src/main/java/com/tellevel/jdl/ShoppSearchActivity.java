/*
 * Product search screen. Each edit of the search box, and each tap on one of the seven
 * hot-category cells, posts a keyword to the search endpoint. Every response clears and refills
 * the shared searchList, which ShoppSearchAdapter shows in the list view. Tapping a result opens
 * ProductDetailsActivity with that product's goods_id. The adapter is created after initView has
 * attached the listeners, which is why the text watcher checks it for null.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.ShoppSearchAdapter;
import com.tellevel.jdl.beans.ShoppSearch;
import com.tellevel.jdl.beans.ShoppSearchs;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物 关键词搜索
 */
@SuppressLint("NewApi")
public class ShoppSearchActivity extends Activity {
	/**
	 * One endpoint serves both typed searches and hot-category taps.
	 */
	String url = "http://shop.example/mobile/shop/category/keywords";// 关键词搜索
	/**
	 * Labels of the grid cells. Their order must match the position switch in initGridView, which
	 * maps each position to a keyword.
	 */
	private String[] searchName = new String[] { "车服", "头盔", "鞋靴", "护具", "手套",
			"耳机", "锁具" };
	private EditText searchEditText;
	private ShoppSearchAdapter ssAdapter;
	private ListView ssListView;
	/**
	 * Single list shared with ssAdapter. getShoppSearch clears and refills it in place, so the
	 * adapter only needs notifyDataSetChanged.
	 */
	public List<ShoppSearch> searchList = new ArrayList<>();
	private ImageView ssBack;
	/**
	 * Backing list for the grid's ArrayAdapter, filled from searchName.
	 */
	ArrayList<String> listItem = new ArrayList<String>();
	private GridView ssGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_search_activity);
		initView();
		// Created only after initView, so any watcher callback fired before this point sees
		// ssAdapter as null.
		ssAdapter = new ShoppSearchAdapter(this, searchList);
		ssListView.setAdapter(ssAdapter);
	}

	private void initView() {
		ssBack = (ImageView) findViewById(R.id.shopping_search_back);
		ssBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShoppSearchActivity.this.finish();
			}
		});
		searchEditText = (EditText) findViewById(R.id.shopping_search_edittext);
		ssGridView = (GridView) findViewById(R.id.search_hot_gridview);
		ssListView = (ListView) findViewById(R.id.shopp_search_listview);
		searchEditText.addTextChangedListener(new TextWatcher() {// 对editText的状态改变做监视

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// 获取编辑框输入数据
						String str = s.toString();
						// Each edit that leaves text in the box sends its own request with the
						// whole current text.
						if (str != null && str.length() > 0) {
							getShoppSearch(str);
						} else if (str.length() == 0) {
							// An emptied box clears the results locally, without a request.
							searchList.clear();// 清除list
							if (ssAdapter != null) {
								ssAdapter.notifyDataSetChanged();
							}
						}
					}
				});
		ssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShoppSearchActivity.this,
						ProductDetailsActivity.class);
				// The detail screen opens only while results exist, but the transition animation
				// below runs on every tap.
				if (searchList != null && searchList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", searchList.get(position).goods_id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		initGridView();
	}

	private void initGridView() {
		for (int i = 0; i < searchName.length; i++) {
			listItem.add(searchName[i]);
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.shopp_search_gridview, R.id.shopp_search_gridvie_item,
				listItem);
		ssGridView.setAdapter(arrayAdapter);
		ssGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String keyword = null;
				// Each cell sends one character of its label rather than the whole label. For
				// example, position 1 ("头盔") sends "盔".
				switch (position) {
				case 0:
					keyword = "服";
					break;
				case 1:
					keyword = "盔";
					break;
				case 2:
					keyword = "靴";
					break;
				case 3:
					keyword = "护";
					break;
				case 4:
					keyword = "手";
					break;
				case 5:
					keyword = "耳";
					break;
				case 6:
					keyword = "锁";
					break;

				}
				getShoppSearch(keyword);
			}
		});
	}

	protected void getShoppSearch(String keywords) {
		// The progress dialog stays up until the first step of the response callback closes it.
		MyDialog.show(this, "搜索数据中", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("keywords", keywords);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					MyDialog.stop();
					// Cleared before parsing, so a reply that cannot be parsed or has an unknown
					// message leaves an empty list.
					searchList.clear();
					ShoppSearchs ss = JSON
							.parseObject(message, ShoppSearchs.class);
					if (ss != null && ss.message != null) {
						// Three messages are handled. Any other message leaves the list empty and
						// shows no toast.
						if (ss.message.equals("获取成功")) {
							if (ss.data != null) {
								searchList.addAll(ss.data);
							}
						} else if (ss.message.equals("获取失败")) {
							searchList.clear();
							ToastUtils.showTextToast("获取数据失败！");
						} else if (ss.message.equals("请输入关键字")) {
							searchList.clear();
						}
					}
					// Refreshes the list after every parsed reply, including the failed and empty
					// ones.
					ssAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					ssAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("获取数据失败！");
				}
			}
		});
	}

	/**
	 * Adds the same exit animation as the back button to every close of this screen.
	 */
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	/**
	 * MobclickAgent is told when this screen resumes and pauses, in step with the activity
	 * lifecycle.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
