/*
 * Shows a paged list of articles for one category, with pull-to-refresh, load-more, item
 * navigation and a retry image. The caller's "k" extra picks the category id sent with every
 * request. getData posts the page and category through a Volley queue and fills carList, which the
 * adapter reads, clearing it first on a refresh. The total page count from a page-1 reply limits
 * load-more, and the latest request is kept so the retry image can resend it. The queue runs
 * between onStart and onStop, and requests tagged with the activity are cancelled on destroy.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tellevel.jdl.adapters.MyAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.MyNewDates;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleActivity extends Activity {
	private TextView tBack;
	private RequestQueue queue;
	private TextView titles;
	private MyListView titleListView;
	ImageView imageview;
	private MyAdapter myAdapter;
	/**
	 * Category id sent as catid; it stays 0 if k is outside 0 to 5.
	 */
	int catid = 0;
	/**
	 * Last page requested; reset to 1 on refresh and pre-incremented on load-more.
	 */
	int page = 1;
	int k = -1;
	/**
	 * The request built most recently, overwritten by each getData call and resent by the retry
	 * image.
	 */
	StringRequest request;
	String title = null;
	private int totalpage;// 保存总页数信息的变量
	/**
	 * Shared with the adapter, so whatever a response adds shows up after notifyDataSetChanged.
	 */
	private List<Normal> carList = new ArrayList<Normal>();
	private String url = "http://www.store.example/api/recom/index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_fragment);
		initView();
		// The first request goes out before the adapter exists; the response callback checks
		// myAdapter for null, and Volley delivers the response later on the main thread.
		getData(page, true);
		myAdapter = new MyAdapter(this, carList);
		titleListView.setAdapter(myAdapter);
		initOnItemClick();
		initOnRefresh();
	}

	/**
	 * 总布局初始化的代码
	 */
	private void initView() {
		queue = Volley.newRequestQueue(this);
		title = getIntent().getStringExtra("title");
		// Bundle.getInt returns 0 for a missing key, which selects category 16.
		k = getIntent().getExtras().getInt("k");
		// Example: k 2 maps to catid 14 and k 5 maps to catid 28.
		switch (k) {
		case 0:
			catid = 16;
			break;
		case 1:
			catid = 17;
			break;
		case 2:
			catid = 14;
			break;
		case 3:
			catid = 18;
			break;
		case 4:
			catid = 19;
			break;
		case 5:
			catid = 28;
			break;
		default:
			break;
		}
		tBack = (TextView) findViewById(R.id.title_back);
		tBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TitleActivity.this.finish();
			}
		});
		titles = (TextView) findViewById(R.id.title_title);
		titles.setText(title);
		titleListView = (MyListView) findViewById(R.id.title_listviews);
		imageview = (ImageView) findViewById(R.id.title_imageview);
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resends whichever request getData built last.
				if (queue != null && request != null) {
					queue.add(request);
					queue.start();
					ToastUtils.showTextToast("数据加载中……");
				}
			}
		});
	}

	/**
	 * ListView下拉刷新和上拉加载
	 */
	private void initOnRefresh() {
		// 下拉刷新和上拉加载
		titleListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits 2 seconds, then reloads page 1 and replaces the list; the response
				// callback also notifies the adapter and completes the refresh once data arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getData(page, true);
						myAdapter.notifyDataSetChanged();
						titleListView.onRefreshComplete();
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// Example: with totalpage 3, being on page 3 stops here. Until a page-1 reply sets
				// totalpage it is 0, so load-more always stops.
				if (page >= totalpage) {
					titleListView.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				} else {
					// page is incremented before the request is sent; false appends the results
					// instead of clearing the list.
					getData(++page, false);
					// Pauses one second in the background, then notifies the adapter and completes
					// the footer, independent of when the page reply arrives.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							myAdapter.notifyDataSetChanged();
							titleListView.onLoadComplete();
						}
					}.execute();
				}
			}
		});
	}

	/**
	 * 列表里Item的点击事件
	 */
	private void initOnItemClick() {
		titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Normal nor = null;
				if (carList != null && carList.size() > 0) {
					// List positions run one ahead of carList indices, so position 1 is the first
					// item.
					nor = carList.get(position - 1);
				}
				if (nor != null) {
					// Both branches pass the tapped Normal under "data"; only the target screen
					// differs.
					if (nor.type != null && nor.type.equals("video")) {// 判断type是否为video
						Intent intent = new Intent(TitleActivity.this,
								VideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", nor);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(TitleActivity.this,
								BodyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", nor);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

				// 跳转带有动画
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}

	/**
	 * 获取数据的方法
	 */
	public void getData(final int page, final boolean judge) {
		// page and judge are captured for each request; the page parameter shadows the field of
		// the same name.
		request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				if (judge) {
					// Clearing happens when the response arrives, not when the request is made, so
					// the old list stays visible until new data comes in.
					carList.clear();
				}
				try {
					MyNewDates dates = new Gson().fromJson(res,
							MyNewDates.class);
					if (dates != null && dates.data != null) {
						// Only a page-1 reply updates totalpage.
						if (page == 1) {
							totalpage = dates.data.totalpage;// 初始化总页数变量
						}
						carList.addAll(dates.data.normal);
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
						if (titleListView != null) {
							titleListView.onRefreshComplete();
						}
					}

				} catch (Exception e) {

				}
			}
		}, new Response.ErrorListener() {
			// Per-request flag: the first page-1 failure shows the retry image once. Failures on
			// later pages re-add the same request once.
			boolean jt = true;

			@Override
			public void onErrorResponse(VolleyError error) {
				if (page == 1 && jt) {
					if (titleListView != null) {
						titleListView.onRefreshComplete();
					}
					imageview.setVisibility(View.VISIBLE);
					jt = false;
				}
				if (page > 1 && jt) {
					queue.add(request);
					queue.start();// 开启网络
					jt = false;
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", String.valueOf(page));
				map.put("catid", String.valueOf(catid));
				return map;
			}
		};
		// Tagging with the activity lets onDestroy cancel every pending request in one call.
		request.setTag(this);
		queue.add(request);// add添加全套命令
		queue.start();// 开启网络
	}

	// 退出的动画
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		queue.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping the queue pauses dispatch while the screen is hidden; onStart restarts it.
		queue.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.cancelAll(this);
	}
}
