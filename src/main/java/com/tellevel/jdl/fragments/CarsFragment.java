/*
 * Shows a paged, pull-to-refresh list of second-hand car entries, fetched with HttpUtil and parsed
 * with fastjson. Tapping a row opens a details screen with that row's id, title and sale flag.
 * initView must run before getSecondCar because it creates scList, which the adapter and the
 * response callback share. Each response sets total, which load-more compares with page, and
 * either replaces or extends scList.
 */
package com.tellevel.jdl.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SecondCarDetailsActivity;
import com.tellevel.jdl.adapters.SecondCarAdapter;
import com.tellevel.jdl.bean.Cat;
import com.tellevel.jdl.bean.SecondCar;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarsFragment extends Fragment {
	private List<Cat> catList = new ArrayList<Cat>();

	private List<SecondCar.Second> scList;
	private MyListView scListView;
	int page = 1;
	/**
	 * Limit taken from the latest response and compared with page before loading more; it stays
	 * zero until a response arrives.
	 */
	int total;
	SecondCarAdapter scAdapter;
	private String secondurl = "http://shop.carapp.example/mobile/app_shop/article/rec";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cars_fragment, null);
		// Must come before getSecondCar and the adapter, since it creates the list both of them
		// use.
		initView(view);
		getSecondCar(page,true);
		scAdapter = new SecondCarAdapter(getActivity(), scList);
		scListView.setAdapter(scAdapter);
		scListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						SecondCarDetailsActivity.class);
				Bundle bundle = new Bundle();
				// position - 1 maps list row 1 to scList entry 0.
				bundle.putString("id", scList.get(position - 1).id);
				bundle.putString("title", scList.get(position - 1).title);
				bundle.putString("is_sale", scList.get(position - 1).is_sale);
				intent.putExtras(bundle);
				// 向下一级传入数据
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		initListener();
		return view;
	}
	private void initListener() {
		scListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The reload is delayed by two seconds through a Handler.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						getSecondCar(page,true);
						// notify view
						scAdapter.notifyDataSetChanged();
						scListView.onRefreshComplete();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadingMore() {
				// With total 5 and page 5, the footer closes with a message; with page 4, page
				// becomes 5 and that page is requested.
				if (page >= total) {
					scListView.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				} else {
					getSecondCar(++page,false);
					// The footer closes after a fixed two-second wait, independent of when the
					// response arrives.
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

						@Override
						protected void onPostExecute(Void result) {
							// notify
							scAdapter.notifyDataSetChanged();
							scListView.onLoadComplete();
						}

					}.execute();
				}	
			}
		});
	}
	private void initView(View view) {
		scList = new ArrayList<SecondCar.Second>();
		scListView = (MyListView) view.findViewById(R.id.cars_listview);
	}
	/**
	 * Posts only the page number. When refresh is true scList is replaced, otherwise the new page
	 * is appended.
	 */
	private void getSecondCar(final int page, final boolean refresh) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		HttpUtil.getPostResult(secondurl, requestParams, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					if(refresh){
						scList.clear();
					}
					catList.clear();
					SecondCar sc = JSON.parseObject(mes, SecondCar.class);
					if (sc != null) {
						// total is taken from every response, not only from page 1.
						total = sc.total;
						// A missing data array leaves scList unchanged, or empty if it was just
						// cleared.
						if(sc.data!=null){
							scList.addAll(sc.data);
						}
						if (scAdapter != null) {
							scAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// A parse failure only logs and shows a toast, and scList keeps whatever state
					// it reached before the exception.
					e.printStackTrace();
					ToastUtils.showTextToast("数据加载失败！");
				}
			}

		});
	}
}
