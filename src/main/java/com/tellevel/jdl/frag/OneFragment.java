/*
 * Renders a forum board's topic list with pull-to-refresh and paging, keeping every fetched topic
 * in ecList, which backs CommViewAdapter. setId sets the board and fetches with a clear. Refresh
 * goes back to page 1 and replaces the list, and load-more moves to the next page and appends.
 * Tapping a topic opens PostDetailActivity for it. Deleting goes through a confirm dialog and a
 * server request, and page 1 is reloaded after the server's success text. The callbacks share
 * page, number and ecList.
 */
package com.tellevel.jdl.frag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.PostDetailActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.CommViewAdapter;
import com.tellevel.jdl.bean.Community;
import com.tellevel.jdl.bean.Communitys;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneFragment extends Fragment {
	MyListView lv;
	CommViewAdapter cvAdapter;
	/**
	 * The page last requested, counting from 1. Refresh and a successful delete set it back to 1,
	 * and load-more increments it before fetching.
	 */
	int page=1;
	/**
	 * The board id posted as board_id, set by setId before any fetch.
	 */
	String id;
	Dialog dialog;
	/**
	 * Filled only from a page-1 response, and compared with ecList.size() to decide whether
	 * load-more still fetches.
	 */
	int number;//总条数
	String deleteurl="http://community.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	private String eachurl="http://community.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	/**
	 * Given to the adapter and only mutated in place, never reassigned.
	 */
	List<Community> ecList=new ArrayList<Community>();
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.community_all_view, null);
		initView(view);
		cvAdapter=new CommViewAdapter(getActivity(), ecList);
		lv.setAdapter(cvAdapter);
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {
            
            @Override  
            public void onRefresh() {  
            	 // Refetches page 1 with a clear after a 2-second main-thread delay. The notify
            	 // and refresh-complete here don't wait for the response, which getClubs handles
            	 // in its own callback.
            	 new Handler().postDelayed(new Runnable() { 
                     @Override 
                     public void run() {  
                    	 page=1;
                    	 getClubs(page, true);
                         cvAdapter.notifyDataSetChanged(); 
                         lv.onRefreshComplete();  
                     }  
                 }, 2000); 
            			}
            
			@Override
			public void onLoadingMore() {
				// Equal counts mean everything is loaded. For example, with a total of 15 and 15
				// entries held, no request is sent and only the footer closes with a toast.
				if(number==ecList.size()){
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				}else{
					// page is raised first so that the append fetches the next page.
					page++;
					getClubs(page,false);
					// The footer closes after a fixed 2-second background sleep, independent of
					// when the fetch completes.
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
							cvAdapter.notifyDataSetChanged(); 
							lv.onLoadComplete();
						}  
					}.execute();  
				}
				
			}  
        });  
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent=new Intent(getActivity(), PostDetailActivity.class); 
		 		// Positions are offset by one from ecList, so row 1 opens ecList.get(0).
		 		if(ecList.size()>0&&ecList!=null){
					Community comm=ecList.get(position-1);
			 		// topic_id wins over id when present, the same choice delete makes for tid.
			 		if(comm.topic_id!=null){
			 			intent.putExtra("id", comm.topic_id);
			 		}else
			 			intent.putExtra("id", comm.id);
		 			startActivity(intent);
		 		}
		 		getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				
			}
		});
		// The position passed here is used by delete as a direct index into ecList, with no
		// offset.
		cvAdapter.setDelete(new CommViewAdapter.Delete() {
			
			public void del(int position) {
				initDelete(position);
				
			}
		});
		return view;
	}
	/**
	 * The dialog can't be cancelled, so it closes only through OK, which deletes, or Cancel.
	 */
	protected void initDelete(final int position) {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.logo);
		builder.setTitle("删除提醒");
		builder.setMessage("是否删除该帖子?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				delete(position);
				dialogInterface.dismiss();
			} 
		});
		builder.setNegativeButton("Cancel", null);
		builder.setCancelable(false);
		dialog=builder.create();
		dialog.show();
		
	}
	protected void delete(int position) {
		Community c=ecList.get(position);
		Map<String,String> map=new HashMap<String,String>();
		if(c.topic_id!=null)
			map.put("tid", c.topic_id);
		else
			map.put("tid", c.id);
		// The server message is always toasted. Only the exact success text triggers a reload of
		// page 1 with a clear, and parse errors show the failure toast.
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try{
				Mess msg=JSON.parseObject(mes, Mess.class);
				if(msg!=null){
					ToastUtils.showTextToast(msg.message);
					if(msg.message!=null&&msg.message.equals("删除帖子成功")){
						page=1;
						getClubs(page, true);
					}
				}
				}catch(Exception e){
					ToastUtils.showTextToast("删除失败");
				}
			}
		});
		
	}
	/**
	 * Fetches immediately with a clear, using the current page.
	 */
	public void setId(String ids) {
		this.id =ids;
		getClubs(page, true);
	}
	/**
	 * b true replaces the list and b false appends to it. Each response adds its pinned topics
	 * ahead of its regular list.
	 */
	private void getClubs(final int page,final boolean b) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("board_id", id);
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(eachurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try{
				// A refresh empties the list only after a successful parse.
				Communitys comms=JSON.parseObject(mes, Communitys.class);
				if(b&&comms!=null)
					ecList.clear();
				if(comms!=null&&comms.topTopicList!=null)
					ecList.addAll(comms.topTopicList);
				if(page==1)
					number=comms.total_num;
				// The adapter is refreshed only when a regular list is present. Exceptions are
				// swallowed, so a failed response changes nothing on screen.
				if(comms!=null&&comms.list!=null){
					ecList.addAll(comms.list);
					cvAdapter.notifyDataSetChanged();
				}
				}catch(Exception e){}
			}
		});

	}
	/**
	 * Must run before onCreateView wires the adapter and listeners onto lv.
	 */
	private void initView(View view) {
		lv=(MyListView) view.findViewById(R.id.comm_view_listview);
	} 
 
 
}
