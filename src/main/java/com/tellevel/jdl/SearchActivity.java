/*
 * Searches articles by tag and pages through the results. A query comes either from a tap on a
 * fixed grid of tag words or from text typed into the search box. Results go into one shared list
 * that backs SearchAdapter, and tapping a row opens SearchResultsActivity with that item.
 * Scrolling to the last row fetches the next page of the current query and appends it. A sequence
 * counter tags each new query so that replies from superseded queries are discarded.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.adapters.SearchAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.bean.Search;
import com.tellevel.jdl.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 *
 */
@SuppressLint("NewApi")
public class SearchActivity extends Activity implements View.OnClickListener {
	private ImageView imageback;
	private SearchAdapter searchAdapter;
	private EditText searchEditText;
	private ListView serachListView;
	private TextView  tvUndo;
	/**
	 * Tag search endpoint; getDataSearch posts the tags and page number here.
	 */
	private String url = "http://carapp.example/api/article/listbytags";
	/**
	 * Shared result list: the adapter renders it, replies fill it, and item clicks read from it by
	 * position.
	 */
	private List<Normal> list = new ArrayList<>();
	private int page = 1;// 页码
	/**
	 * Fixed tag words shown in the grid; tapping one searches for that word.
	 */
	private String[] name = {"新车", "测评", "导购", "文化", "用车", "行业", "活动", "历史", "改装", "赛事", "摩旅", "驾控", "养护", "知识", "涡轮"};
	
	GridView gridview ;
	ArrayList<String> lists = new  ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		initView();
		searchAdapter = new SearchAdapter(this, list);
		serachListView.setAdapter(searchAdapter);
		serachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(SearchActivity.this,SearchResultsActivity.class);
				// The result screen opens only when results exist, and position indexes the same
				// list the adapter shows.
				if(list!=null&&list.size()>0){
					Bundle bundle=new Bundle();
					bundle.putSerializable("data", (Serializable) list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		serachListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// When scrolling stops with the last row visible, the next page is fetched for
					// the current query and appended.
					if(lastTags != null && view.getLastVisiblePosition() == view.getCount() - 1){
						page++;
						getDataSearch(page, lastTags, false);
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	private void initView() {
		imageback = (ImageView) findViewById(R.id.imageview_back);
		tvUndo = (TextView) findViewById(R.id.textview_no);
		searchEditText = (EditText) findViewById(R.id.serachview_search);
		gridview = (GridView) findViewById(R.id.s_gridview);
		// The words are copied into lists because the grid's ArrayAdapter and its click handler
		// both read from it.
		for (int i = 0; i < name.length; i++) {
			lists.add(name[i]);
		}
		ArrayAdapter<String> adapter = new  ArrayAdapter<String>(this,R.layout.shopping_search_item,R.id.shopp_search_text,lists);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap replaces the current results with the first page for that tag.
				page = 1;
				getDataSearch(page, lists.get(position), true);
			}
		});
		serachListView = (ListView) findViewById(R.id.search_listview);
		imageback.setOnClickListener(this);
		tvUndo.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				string = s.toString();
				// Every edit that leaves text starts a new search, from its first page, that
				// replaces the list.
				if (string != null && string.length() > 0) {
					page = 1;
					getDataSearch(page, string, true);
				} else if (string.length() == 0) {
					lastTags = null;
					requestSeq++;
					list.clear();
					if(searchAdapter !=null){
						searchAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onClick(View v) {
		// Every click falls through to the default branch and closes the screen; the back image
		// and textview_no are the two views registered here.
		switch (v.getId()) {
		case R.id.imageview_back:
		case R.id.textview_no:
		default:
			finish();
			break;
		}
	}
	
	//listview分页加载
	String string;
	/**
	 * lastTags is null while no query is active; requestSeq counts new queries so each reply can
	 * be matched to the query that sent it.
	 */
	String lastTags;
	private int requestSeq;
	/**
	 * The lastTags field holds the current query and is reused by scroll paging. When clearList is
	 * true the results are replaced (a new query); when false the page is appended to the current
	 * results.
	 */
	private void getDataSearch(int page, String tags, final boolean clearList) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tags", tags);
		map.put("page", String.valueOf(page));
		// Only a new query takes a new sequence number; appended pages reuse the current one, so
		// they are kept unless a newer query has started since.
		if(clearList){
			lastTags = tags;
			requestSeq++;
		}
		final int seq = requestSeq;
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String msg) {
				// A reply from an older query is dropped, e.g. seq 3 arriving after typing started
				// seq 4, so it cannot overwrite newer results.
				if(seq != requestSeq){
					return;
				}
				if(clearList){
					// Clearing waits for the reply, so the old results stay visible until the new
					// query's first page arrives.
					list.clear();
				}
				try {
					// Each level of the reply is null-checked; a reply without data.list leaves
					// the list cleared or unchanged.
					Search sea = JSON.parseObject(msg, Search.class);
					if (sea != null) {
						if (sea.data != null) {
							if (sea.data.list != null) {
								list.addAll(sea.data.list);
							}
						}
					}
					if(searchAdapter !=null){
						searchAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// The adapter is still notified because the list may already have been cleared
					// before parsing failed.
					e.printStackTrace();
					if(searchAdapter !=null){
						searchAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause under the same page label, as in the filter screen.
		MobclickAgent.onResume(this);
		StatSDKService.onPageStart(this, "推荐=>搜索", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(this, "推荐=>搜索", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}
}
