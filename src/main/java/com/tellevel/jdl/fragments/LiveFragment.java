/*
 * Shows a paged list of live entries in a pull-to-refresh list that opens a detail screen on tap.
 * getLive posts the page number, parses the reply with fastjson into Live, and adds its rows to
 * list, which the adapter renders from the same reference. Refresh reloads page 1 and replaces the
 * rows; load-more asks for page+1 and appends. The fields page and totalpage change only when a
 * reply carrying a list arrives.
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
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.LiveAdapter;
import com.tellevel.jdl.bean.Live;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LiveFragment extends Fragment {
	private MyListView lLiveview;
	LiveAdapter liveAdapter;
	int page=1;
	int totalpage;
	/**
	 * Shared with LiveAdapter, so any change here shows once notifyDataSetChanged runs.
	 */
	List<Live.Li.Liv> list=new ArrayList<>();
	private String liveurl="http://www.app.example/api/live/livelist";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.all_fragment, null);
		initView(view);
		liveAdapter  = new LiveAdapter(getActivity(), list);
		lLiveview.setAdapter(liveAdapter);
		// Reset on every view creation so the first request always starts from page 1.
		page=1;
		getLive(page,true);
		
		lLiveview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), OtherActivity.class);
				// Positions are shifted by one so position 1 maps to index 0, with position 0
				// taken as the list's header row.
				Live.Li.Liv live = list.get(position - 1);
				if( list != null && list.size() > 0) {
					Bundle bd = new Bundle();
					bd.putString("tag", "直播");
					bd.putString("source",live.title);
					bd.putString("link", live.link);
					intent.putExtras(bd);
					startActivity(intent);
				}
				// Runs whether or not an activity was started above.
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		
		initRefresh();
		return view;
	}
	private void initRefresh() {
		lLiveview.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				 
				// Waits 2 s on the main thread before reloading; the notify below shows the
				// current rows, and getLive notifies again when the reply arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page=1;
						getLive(page,true);
						liveAdapter.notifyDataSetChanged();
						lLiveview.onRefreshComplete();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadingMore() {
				// No request is made once page reaches totalpage. With totalpage 3, after pages 2
				// and 3 have loaded, a further pull only shows the toast.
				if(page>=totalpage){
					// Clamps page so later checks compare against the known last page.
					page=totalpage;
					lLiveview.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				}
				else{
					// page records the requested page once its rows arrive. Passing false
					// appends that page's rows.
					getLive(page+1,false);				
					// The sleep runs off the main thread, and onPostExecute runs back on it to
					// touch the views.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								// The footer is closed after a fixed 2 s wait; getLive notifies the
								// adapter when the reply arrives.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							liveAdapter.notifyDataSetChanged();
							lLiveview.onLoadComplete();
						};

					}.execute();
				}
			}
		});
	}
	private void initView(View view) {
		lLiveview=(MyListView) view.findViewById(R.id.all_listviews);
	}
	
	/**
	 * The page parameter shadows the field, which is why the callback writes
	 * LiveFragment.this.page.
	 */
	private void getLive(final int page,final boolean clearList){
		Map<String,String> pam=new HashMap<>();
		  pam.put("page",String.valueOf(page));
		  HttpUtil.getPostResult(liveurl, pam, new HttpUtil.GetResult() {  
			@Override
			public void getMessage(String mes) {
				try{
					// Clearing happens before parsing, so on refresh a reply that fails to parse
					// leaves the list empty.
					if(clearList){
						list.clear();
					}	
				Live live=JSON.parseObject(mes, Live.class);
				if(live!=null){
					if (live.data!=null) {
						if (live.data.list!=null) {
							// totalpage is refreshed from every reply that has a list, not only
							// page 1.
							totalpage=live.data.totalpage;
							list.addAll(live.data.list);
							// Stored only on success, so after page 2 has loaded, a failed request
							// for page 3 leaves page at 2 and the next pull asks for page 3 again.
							LiveFragment.this.page=page;
						}
					}
				}
					liveAdapter.notifyDataSetChanged();
				}catch(Exception e){
					// Any exception in parsing or adding rows ends here, and the adapter still
					// redraws whatever rows remain.
					ToastUtils.showTextToast("加载失败");
					liveAdapter.notifyDataSetChanged();
					
				}
				
			}
		});
				
	}
}
