/*
 * Shows a paged list of one category's items, fetched by posting the page number and category id
 * to the server. getData parses each response with Gson into MyNewDates and adds its normal items
 * to fashionList, which MyAdapter displays. Pull-to-refresh resets to page 1 and replaces the
 * list, while load-more fetches the next page and appends to it. Tapping a row opens VideoActivity
 * for items of type "video" and BodyActivity for all others, passing the item under the key
 * "data".
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.adapters.MyAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.MyNewDates;
import com.tellevel.jdl.utils.DialogUtils;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FashionFragment extends Fragment {
	private MyListView fashionListView;
	private MyAdapter myAdapter;
	private List<Normal> fashionList = new ArrayList<>();
	private int catid = 34;// 二级界面分类id
	private int page = 1;
	private int totalpage;
	private String url = "http://www.server.example/api/recom/index";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_fragment, null);
		initView(view);
		getData(page, true);
		myAdapter = new MyAdapter(getActivity(), fashionList);
		fashionListView.setAdapter(myAdapter);
		initOnRefresh();
		initOnItemClick();
		return view;
	}

	/**
	 * item点击事件
	 */
	private void initOnItemClick() {
		fashionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Normal normal = null;
				if (fashionList != null && fashionList.size() > 0) {
					// Row positions are one ahead of fashionList indexes, so tapping position 1
					// opens item 0.
					normal = fashionList.get(position - 1);
				}
				if (normal != null) {
					if (normal.type != null && normal.type.equals("video")) {
						Intent intent = new Intent(getActivity(),
								VideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", normal);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								BodyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", normal);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);

			}
		});
	}

	/**
	 * 下拉上拉刷新
	 */
	private void initOnRefresh() {
		fashionListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// After a 2000 ms delay, the list is reset to page 1 with judge true, so
						// the callback clears fashionList before adding the fresh items.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								page = 1;
								getData(page, true);
								myAdapter.notifyDataSetChanged();
								fashionListView.onRefreshComplete();
							}
						}, 2000);

					}

					@Override
					public void onLoadingMore() {
						// totalpage is set only from a page-1 response, so load-more stops once
						// the last fetched page reaches it.
						if (page >= totalpage) {
							fashionListView.onLoadComplete();
							ToastUtils.showTextToast("没有更多数据了！");
						} else {
							page = page + 1;
							getData(page, false);
							// The one-second sleep runs off the UI thread, then onPostExecute
							// refreshes the adapter and ends the footer on the UI thread. It does
							// not wait for getData's response, which refreshes the adapter again
							// itself.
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
									fashionListView.onLoadComplete();
								}

							}.execute();
						}
					}
				});
	}

	private void initView(View view) {
		// The loading dialog shown here is closed in getData's callback, on both the success path
		// and the failure path.
		DialogUtils.showEmptyDialog(getActivity());
		fashionListView = (MyListView) view.findViewById(R.id.all_listviews);
	}

	/**
	 * 获取网络数据
	 */
	public void getData(final int page, final boolean judge) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("catid", String.valueOf(catid));
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				// The clear happens inside the callback, so old rows stay visible until the
				// response arrives. If the response has no data, the list stays empty after a
				// refresh.
				if (judge) {
					fashionList.clear();
				}
				try {
					Gson gson = new Gson();
					MyNewDates newDate = gson.fromJson(message,
							MyNewDates.class);
					if (newDate != null && newDate.data != null) {
						if (page == 1) {
							totalpage = newDate.data.totalpage;
						}
						fashionList.addAll(newDate.data.normal);
						// onCreateView calls getData before it creates myAdapter, hence the null
						// check.
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}
					if (fashionListView != null) {
						fashionListView.onRefreshComplete();
					}
					DialogUtils.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					if (fashionListView != null) {
						fashionListView.onRefreshComplete();
					}
					DialogUtils.dismissDialog();
				}
			}
		});

	}

}
