/*
 * Shows a paged list of videos from the video index endpoint and opens a tapped entry in
 * VideoActivity. getMediaData fills the shared allList that MediaAdapter displays, and both
 * pull-to-refresh and load-more go through it. The fields page and totalpage track the last page
 * requested and the page count the server reports.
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

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.R;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.adapters.MediaAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.bean.Videos;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class VideosFragment extends Fragment{
	private MyListView videosListview;
	/**
	 * Handed to MediaAdapter, so the adapter reads the same list that getMediaData clears and
	 * fills.
	 */
	private List<Normal> allList = new ArrayList<Normal>();
	private int page = 1;
	/**
	 * Stays 0 until the first page-1 reply arrives.
	 */
	private int totalpage;
	private MediaAdapter mediaAdapter;
	private String source = "";
	private String url = "http://www.app.example/api/video/index";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.videos_fragment, null);
		initView(view);
		// The request starts before the adapter exists, so the callback checks mediaAdapter for
		// null.
		getMediaData(page,true);
		mediaAdapter=new MediaAdapter(getActivity(), allList);
		videosListview.setAdapter(mediaAdapter);
		videosListview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After 2000 ms, page 1 is requested with judge true so the list is replaced;
				// notify and onRefreshComplete run as soon as the request starts, not when the
				// reply arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getMediaData(page,true);
						mediaAdapter.notifyDataSetChanged();
						videosListview.onRefreshComplete();
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// Before any reply totalpage is 0, so page 1 >= 0 stops loading and shows the
				// no-more-data toast; with totalpage 3 it stops once page is 3.
				if (page >= totalpage) {
					videosListview.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				} else {
					// page is raised first, so a reply for page 2 is appended after page 1's
					// items.
					getMediaData(++page,false);
					// Sleeps about one second off the main thread, then redraws and closes the
					// footer whether or not the reply has come.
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
							mediaAdapter.notifyDataSetChanged();
							videosListview.onLoadComplete();
						}
					}.execute();
				}
			}
		});
		initOnItemClick();
		return view;
	}
	public void onAllmediaFinish(){
	}
	private void initOnItemClick() {
		videosListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				if (allList != null && allList.size() > 0) {
					Bundle bundle = new Bundle();
					// Row position maps to allList index position minus one, so position 1 opens
					// the first item.
					bundle.putSerializable("data", (Serializable) allList.get(position-1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}
	private void initView(View view) {
		videosListview = (MyListView) view.findViewById(R.id.videos_listview);
	}
	public void getMediaData(final int page,final boolean judge){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("source", source);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String result) {
				// With judge true the list is emptied on any reply, even one that then fails to
				// parse.
				if(judge == true){
					allList.clear();
					if(mediaAdapter != null){
						mediaAdapter.notifyDataSetChanged();
					}
				}
				try {
					Videos vd = JSON.parseObject(result, Videos.class);
					if(vd==null||vd.data==null)return;
					if(page==1){
						totalpage=vd.data.totalpage;
					}
					allList.addAll(vd.data.normal);
					if(mediaAdapter != null){
						mediaAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
