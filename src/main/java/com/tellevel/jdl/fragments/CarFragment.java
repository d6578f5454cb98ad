/*
 * Shows a paged, pull-to-refresh list of items fetched by POST for one category, and opens a video
 * or detail screen when a row is tapped. onCreateView creates the request queue, asks for page 1,
 * then attaches the adapter, which shares carList with the response handler. getData replaces
 * carList on a refresh and appends to it on load-more. Only the first page's response sets
 * totalpage, which limits load-more. The latest request is kept in a field so the retry image and
 * the error handler can queue it again.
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
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.adapters.MyAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.MyNewDates;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarFragment extends Fragment {
	
	private MyListView carListView;
	private String url = "http://www.carapp.example/api/recom/index";
	private RequestQueue queue;
	/**
	 * Category id sent with every page request.
	 */
	private int catid=33;
	/**
	 * Page last requested: reset to 1 on refresh and pre-incremented before each load-more.
	 */
	private int page=1;
	private List<Normal> carList=new ArrayList<Normal>();
	/**
	 * Stays zero until a page-1 response arrives, so load-more stops at once before then because
	 * page 1 >= 0.
	 */
	private int totalpage;
	/**
	 * The last request built by getData, which the retry image and the error handler add to the
	 * queue again.
	 */
	StringRequest request;
	private MyAdapter myAdapter;
	/**
	 * Retry image, made visible when parsing fails or the first page errors.
	 */
	ImageView imageview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_fragment, null);
		queue = Volley.newRequestQueue(getActivity());
		initView(view);
		// The request is sent before the adapter exists, so the response handler null-checks
		// myAdapter, and rows it adds to carList still reach the adapter built on that same list.
		getData(page,true);
		//初始化Adapter
		myAdapter = new MyAdapter(getActivity(), carList);
		carListView.setAdapter(myAdapter);
		//初始化ListView的点击事件
		initOnItemClick();
		initOnRefresh();
		return view;
	}
	private void initOnRefresh() {
		carListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The reload is delayed by two seconds through a Handler.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						getData(page,true);
						// notify view
						myAdapter.notifyDataSetChanged();
						carListView.onRefreshComplete();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadingMore() {

				// With totalpage 3 and page 3, no request is made and the footer closes; with page
				// 2, page becomes 3 and page 3 is requested.
				if (page >= totalpage) {
					carListView.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				} else {
					getData(++page,false);
					// The footer closes after a fixed one-second wait, independent of when the
					// response arrives.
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
							// notify
							myAdapter.notifyDataSetChanged();
							carListView.onLoadComplete();
						}

					}.execute();
				}
			}
		});
	}
	private void initOnItemClick() {
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Normal normals = null;
				if(carList!=null&&carList.size()>0){
					// list rows are offset by one for the header row
					normals = carList.get(position-1);
				}
				if(normals!=null){
					if(normals.type!=null && normals.type.equals("video")){
						 Intent intent = new Intent(getActivity(), VideoActivity.class);
				            Bundle bundle = new Bundle();
						    bundle.putSerializable("data", normals);
						    intent.putExtras(bundle);
				            //向下一级传入数据
				            startActivity(intent);
					}else{
						//开启Activity
						Intent intent = new Intent(getActivity(), BodyActivity.class);
				            //向下一级传入数据
				            Bundle bundle = new Bundle();
						    bundle.putSerializable("data", normals);
				            intent.putExtras(bundle);
				            startActivity(intent);
					}
					
					
				}
				// Set after startActivity so the slide transition applies to the screen just
				// opened.
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}

		});

	}
	private void initView(View view) {
		carListView=(MyListView) view.findViewById(R.id.all_listviews);
		imageview = (ImageView) view.findViewById(R.id.all_imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-sends the last built request with its page and judge flag unchanged, and does
				// nothing before getData has run.
				if(queue!=null){
					if(request!=null){
						queue.add(request);
						queue.start();
						ToastUtils.showTextToast("数据加载中……");
					}

				}

			}
		});
	}
	/**
	 * Builds a POST for the given page and queues it. When judge is true the result replaces
	 * carList, otherwise it is appended. The parameter page shadows the field, so the callbacks
	 * and getParams use the page this call was made for.
	 */
	public void getData(final int page,final boolean judge){
		 request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String str) {
				if(judge){
					carList.clear();
				}
				try {
					Gson gson=new Gson();
					MyNewDates beans=gson.fromJson(str, MyNewDates.class);
					// A null parse result leaves the list as it was, or empty if it was just
					// cleared.
					if(beans==null){
						return;
					}
					if(beans.data!=null){
						// Only page 1 sets the limit, so later pages cannot change it.
						if(page==1){
							totalpage=beans.data.totalpage;
						}
						// On a refresh this refills the list emptied above, and on load-more it
						// extends it.
						carList.addAll(beans.data.normal);
						if(myAdapter!=null){
							myAdapter.notifyDataSetChanged();
						}
						if(carListView!=null){
							carListView.onRefreshComplete();
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or updating shows the retry image and a failure
					// toast.
					imageview.setVisibility(View.VISIBLE);
					ToastUtils.showTextToast("数据加载失败！");
				}

			}
		
			 //请求后,刷新页面
		}, new Response.ErrorListener() {
			// These flags belong to this listener instance and so to one request: the page-1 error
			// handling runs once, and a later page is re-queued at most once.
			boolean jt = true;
			boolean requeued = false;
			@Override
			public void onErrorResponse(VolleyError error) {
				if(page==1 && jt){
				   if(carListView!=null){
					  carListView.onRefreshComplete(); 
				   }
				   imageview.setVisibility(View.VISIBLE);
				   jt = false;
				}
			       // Pages after the first re-queue the same request once automatically; a further
			       // error is dropped.
			       if(page>1){
			    	   if(!requeued){
			    		   requeued = true;
			    		   // The re-queued object keeps this same listener, so requeued stays true
			    		   // and a second failure ends here.
			    		   queue.add(request);
			    		   queue.start();
			    	   }
			       }
			}
			
		}) {
			// POST请求参数,使用Map集合进行存储
			@Override
			protected Map<String, String> getParams() {
				// Sent as form fields, for example page 2 and catid 33 for the second load.
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", String.valueOf(page));
				map.put("catid", String.valueOf(catid));
				return map;
			}
		};
		queue.add(request);
		queue.start();
	}
}
