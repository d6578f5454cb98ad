/*
 * Shows a paged news list for category 11, loaded with Volley POST requests and parsed with Gson
 * into MyNewDates. Rows are Normal items in carList, which MyAdapter renders from the same
 * reference. getData builds a StringRequest, keeps it in request so the retry image can resend it,
 * and queues it. The queue is created in onCreateView before the first getData call. Refresh
 * reloads page 1 and replaces the rows, load-more increments page and appends, and a tap opens
 * VideoActivity for type "video" or BodyActivity otherwise.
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

public class NewCarFragment extends Fragment {
	private MyListView carListView;
	private MyAdapter myAdapter;
	private  String url="http://www.app.example/api/recom/index";
	/**
	 * Sent as catid with every request.
	 */
	private int catid=11;
	private int page=1;
	private List<Normal> carList=new ArrayList<Normal>();
	private RequestQueue queue;
	/**
	 * Holds the most recently built request, which the retry image re-adds to the queue.
	 */
	StringRequest request;
	ImageView imageview;
	/**
	 * Set only from page-1 replies and compared against page in onLoadingMore.
	 */
	private int totalpage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {//为片段分配用户界面      
	   View view=inflater.inflate(R.layout.all_fragment, null);
	   
		// Created once per fragment instance and reused if the view is created again.
		if(queue==null){
			queue=Volley.newRequestQueue(getActivity());//创建请求队列
		}
		initView(view);
		// The request is queued before the adapter exists, which is why onResponse checks
		// myAdapter for null.
		getData(page,true);//网络请求数据
		 
		myAdapter=new MyAdapter(getActivity(), carList);//创建adapter适配器
		carListView.setAdapter(myAdapter);//设置适配器
		//成员的点击事件监听
		initOnItemClick();
		initOnRefresh();
		return view;
	}
	//初始化刷新
	private void initOnRefresh() {
		carListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			 
			@Override
			public void onRefresh() {
				// The reload starts after a fixed 2 s delay.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page=1;						
						getData(page, true);

						myAdapter.notifyDataSetChanged();
						carListView.onRefreshComplete();
					}
				}, 2000);
				
			}
			
			@Override
			public void onLoadingMore() {
				// Loading stops once page reaches totalpage. totalpage is set only from the page 1
				// reply.
				if(page>=totalpage){
					carListView.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				}
				else {
				// page advances before the reply arrives: with page 1 and totalpage 3, this asks
				// for page 2 and page becomes 2 whatever the outcome.
				getData(++page,false);
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// The footer closes after a fixed 1 s wait, whether or not the reply
							// has come.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						myAdapter.notifyDataSetChanged();
						carListView.onLoadComplete();
					}

				}.execute();
			}
			}
		});
	}
	
	///listview成员的点击事件监听
	private void initOnItemClick() {
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Normal normal=null;
				// Position 0 and any position past the last row leave normal null, so no activity
				// starts.
				if(carList!=null&&position>=1&&position<=carList.size()){
					normal = carList.get(position-1);//header
				}
				if (normal != null) {
					//点击条目为视频新闻
					if(normal.type!=null&&normal.type.equals("video")){
						Intent intent= new Intent(getActivity(), VideoActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("data", normal);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Intent intent= new Intent(getActivity(), BodyActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("data", normal);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				// Runs even when no row matched.
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}

	private void initView(View view) {
		carListView=(MyListView) view.findViewById(R.id.all_listviews);
		imageview=(ImageView) view.findViewById(R.id.all_imageview);
		//图片点击事件，重新获取
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until getData has built at least one request.
				if(queue!=null&&request!=null){
					queue.add(request);
					queue.start();
					ToastUtils.showTextToast("数据加载中……");	
				}
			}
		});
	}
	
	public void getData(final int page,final boolean judge){
		request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				// With judge true the rows are cleared before parsing, so a refresh whose reply
				// fails to parse shows an empty list.
				if(judge){
					carList.clear();
				}
				try {
					MyNewDates mydates = new Gson().fromJson(res, MyNewDates.class);
					if (mydates!=null) { 
						if(mydates.data!=null){	
							// Later pages never change totalpage.
							if(page==1){
								totalpage=mydates.data.totalpage;		
							}
							carList.addAll(mydates.data.normal);
							if (myAdapter!=null) {
								myAdapter.notifyDataSetChanged();
							}
							if(carListView!=null){
								// Also ends a pending pull-to-refresh on every successful reply,
								// not only on page 1.
								carListView.onRefreshComplete();
							}
						}		
					}
				} catch (Exception e) {
				}			
			}

		}, new Response.ErrorListener() {
		    // Each getData call makes a new listener, so this flag starts true per request; a
		    // resent page-1 request that fails again skips the block below.
		    boolean jt=true;
			@Override
			public void onErrorResponse(VolleyError error) {
				if(page==1&&jt){
					if(carListView!=null){
						carListView.onRefreshComplete();
					}
					
					imageview.setVisibility(View.VISIBLE);
					jt=false;
				}
				// For later pages, an error shows the retry image, so the request is sent again
				// only when the user taps it.
				if(page>1){
					imageview.setVisibility(View.VISIBLE);
				}				
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> pam=new HashMap<>();
				// page here is the getData argument, fixed when the request was built, not the
				// field.
				pam.put("page", String.valueOf(page));
				pam.put("catid", String.valueOf(catid));
				return pam;
			};
		};
		queue.add(request);
	    queue.start();
	}
}
