/*
 * Shows a single passed-in item as a pull-to-refresh list and opens a detail screen when it is
 * tapped. onCreate builds the one-element list in initView before the adapter is created from it,
 * then wires item clicks and the refresh and load-more callbacks, which only redraw the same list.
 * Page views are reported to analytics in the paired onResume and onPause.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.adapters.SearchsAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.utils.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.搜索结果
 */
@SuppressLint("NewApi")
public class SearchResultsActivity extends Activity {

	/**
	 * Backing list shared with searchsAdapter; it holds exactly the one item taken from the intent
	 * and is never grown afterwards.
	 */
	private List<Normal> list;
	private Normal data;
	private MyListView sResultsListView;
	private TextView searchResultBack;
	private SearchsAdapter searchsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_activity);
		initView();
		// Must follow initView, which creates list and finds the list view; before that call both
		// are still null.
		searchsAdapter = new SearchsAdapter(this, list);
		sResultsListView.setAdapter(searchsAdapter);
		initOnItemClick();
		initListener();
	}

	/**
	 * 下拉刷新，上拉加载监听
	 */
	private void initListener() {
		sResultsListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The background step only waits one second, so pull-to-refresh shows its
				// indicator briefly and then redraws unchanged data.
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
						searchsAdapter.notifyDataSetChanged();
						sResultsListView.onRefreshComplete();// 下拉刷新完成
					};
				}.execute(null, null, null);
			}

			@Override
			public void onLoadingMore() {

				// Load-more has no data source here; it redraws and ends the loading state at
				// once.
				searchsAdapter.notifyDataSetChanged();
				sResultsListView.onLoadComplete();

			}
		});
	}

	/**
	 * 搜索结果条目点击监听
	 */
	private void initOnItemClick() {
		sResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				intent = new Intent(SearchResultsActivity.this,
						BodyActivity.class);
				// The clicked position is offset by one, so position 1 maps to list index 0, the
				// only entry.
				if (list != null && list.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) list.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// The slide animation runs on each click, even when no activity was started
				// because the list was empty.
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	/**
	 * 控件初始化，并接收上个界面传递的资讯类对象
	 */
	private void initView() {
		list = new ArrayList<Normal>();
		// If the extra is missing this is null, and the list still holds one null entry.
		data = (Normal) getIntent().getSerializableExtra("data");
		list.add(data);
		sResultsListView = (MyListView) findViewById(R.id.sresult_listview);
		searchResultBack = (TextView) findViewById(R.id.search_results_left);

		searchResultBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
     * 友盟页面统计
     */
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	// Start and end calls use the same page label so the two events pair up.
    	StatSDKService.onPageStart(this, "推荐=>搜索结果", "YOUR_BAIDU_APP_KEY");
		StatService.onResume(this);
    }
        
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatSDKService.onPageEnd(this, "推荐=>搜索结果", "YOUR_BAIDU_APP_KEY");
		StatService.onPause(this);
    }
}
