/*
 * Shows a pull-to-refresh list of articles for one car brand or model, and opens a tapped article
 * in BodyActivity. initView reads the Brand from the fragment arguments and picks the model id.
 * onCreateView then starts the first load and attaches an adapter over the list field. Every load
 * goes through getArticleData, whose callback fills that list and notifies the adapter. The list
 * is the one store that the adapter, the click handler and the loaders all read or write.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.MyAdapters;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.bean.Normals;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ArticleFragment extends Fragment {

	private Bundle bundle;
	private Brand mBrand;
	private MyListView articleListView;
	private List<Normal> list;
	private MyAdapters myAdapter;
	private String url = "http://www.carshop.example/api/article/product";
	/**
	 * page is only ever set to 1 in this class, and maxid is sent unchanged with every request.
	 */
	private int page = 1;
	private int maxid = 12;
	private String modelid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.article_fragment, null);
		initView(view);
		getArticleData(page, modelid, true);
		myAdapter = new MyAdapters(getActivity(), list);
		articleListView.setAdapter(myAdapter);
		initListener();
		initOnItemClick();
		return view;
	}
	
	/**
	 * Can be called from outside. With no items it ends the list's hit state and asks for the
	 * current page again as a replacing load. With items it only redraws the rows already held.
	 */
	public void onArticleFinish() {
		if (list.size() == 0) {
			list.clear();
			articleListView.onHitComPlete();
			getArticleData(page, modelid, true);
		}else {
			myAdapter.notifyDataSetChanged();
		}
	}

	private void initOnItemClick() {
		// item点击事件
		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list!=null&&list.size() > 0) {
					Intent intent = new Intent(getActivity(), BodyActivity.class);
					Bundle bundle = new Bundle();
					// Row positions are one higher than list indexes, so row 1 opens list.get(0).
					// The whole Normal is passed under the key data.
					bundle.putSerializable("data", (Serializable) list.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});

	}

	private void initListener() {
		articleListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// After a 2000 ms delay it asks for page 1 as a replacing load. The notify and
				// onRefreshComplete here run right after sending, before any reply, and the
				// reply's callback calls onRefreshComplete again.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						page = 1;
						getArticleData(page, modelid, true);
						myAdapter.notifyDataSetChanged();
						articleListView.onRefreshComplete();
					} 
				}, 2000);
			} 

			@Override
			public void onLoadingMore() {
				// Load-more does no paging here; it only closes the loading footer.
				articleListView.onLoadComplete();
			}
		});
	}

	private void initView(View view) {
		
		bundle = getArguments();
		// The Brand arrives under the key date; with none, modelid stays null.
		mBrand = (Brand) bundle.getSerializable("date");
		
		// ext_id is used in place of id whenever it is set.
		if (mBrand!=null) {
			if (mBrand.ext_id!=null) {
				modelid = mBrand.ext_id;
			}else {
				modelid = mBrand.id;
			}
		}
		list = new ArrayList<Normal>();
		articleListView = (MyListView) view.findViewById(R.id.article_listview);
	}

	/**
	 * ju true replaces the list and false appends to it. The page and modelid parameters shadow
	 * the fields of the same names.
	 */
	private void getArticleData(int page, String modelid, final boolean ju) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("modelid", modelid);
		map.put("maxid", String.valueOf(maxid));
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				// Any parse error is swallowed; a replacing load clears the list only once a
				// response with a list has parsed.
				try {
					Gson gson = new Gson();
					Normals normals = gson.fromJson(message, Normals.class);
					if (normals != null) {
						if (normals.data != null && normals.data.list != null) {
							if (ju) {
								list.clear();
							}
							list.addAll(normals.data.list);
							myAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
				} finally {
					// This runs after a parsed reply and after any parse failure, so the refresh
					// header is closed once a reply arrives.
					articleListView.onRefreshComplete();
				}
			}

		});
	}
}
