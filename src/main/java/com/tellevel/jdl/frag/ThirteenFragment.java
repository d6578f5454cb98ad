/*
 * Shows one forum board's topics in a pull-to-refresh list, pages them in from a topic-list
 * endpoint, and lets the user open or delete a topic. setId stores the board id and loads the
 * first rows. After that, pull-to-refresh resets to page one and load-more asks for the next page;
 * both go through getClubs, which fills ecList, the list the adapter reads. number holds the
 * board's total from a first-page reply and is compared with ecList's size to decide when paging
 * stops. Deleting goes through a confirm dialog and a post to the delete endpoint, and a success
 * message reloads page one.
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

public class ThirteenFragment extends Fragment {
	CommViewAdapter cvAdapter;
	MyListView lv;
	String id;
	int page = 1;
	/**
	 * Total topic count reported by the server; it stays 0 until a first-page reply has been
	 * handled.
	 */
	int number;
	String deleteurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";

	private String eachurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	/**
	 * Shared with cvAdapter, so it is changed in place and followed by notifyDataSetChanged rather
	 * than replaced.
	 */
	List<Community> ecList = new ArrayList<Community>();
	Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_all_view, null);
		initViews(view);
		cvAdapter = new CommViewAdapter(getActivity(), ecList);
		lv.setAdapter(cvAdapter);
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a 2000 ms delay, getClubs only starts the request, so the notify and
				// onRefreshComplete below run before the reply; the rows change later through
				// getClubs's own notify.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getClubs(page,true);
						cvAdapter.notifyDataSetChanged();
						lv.onRefreshComplete();
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// Paging stops once the row count equals number; with number 45 and 45 rows
				// loaded, no request is sent.
				if(number==ecList.size()){
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				}else{
					// page is advanced before the call, so after page 2 this asks for page 3.
					getClubs(++page,false);
					// The task only sleeps 2000 ms and then ends the loading state; it does not
					// wait for the reply.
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
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				Intent intent = new Intent(getActivity(), PostDetailActivity.class);
				if (ecList != null && ecList.size() > 0) {
					// The click position is shifted by one before indexing, so position 1 opens
					// ecList's first row.
					Community comm = ecList.get(position-1);
					// topic_id is passed on when present; otherwise id is used.
					if(comm.topic_id!=null){	
						intent.putExtra("id", comm.topic_id);
					}else{
						intent.putExtra("id", comm.id);
					}
					startActivity(intent);
				} 
				getActivity().overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);

				}
			});
			// The adapter reports which row to delete through this callback, which opens the
			// confirmation dialog.
			cvAdapter.setDelete(new CommViewAdapter.Delete() {
				
				@Override
				public void del(int position) {
					initDelete(position);
					
				}
			});
		return view;
	}

	/**
	 * Only OK leads to delete; Cancel just closes, and setCancelable(false) keeps back presses and
	 * outside taps from dismissing the dialog.
	 */
	protected void initDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.logo);
		builder.setTitle("删除提醒");
		builder.setMessage("是否删除该帖子?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position);
				dialog.dismiss();
				
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.setCancelable(false);
		
		dialog=builder.create();
		dialog.show();
	}

	protected void delete(int position) {
		// Here position indexes ecList directly, with no shift of one.
		Community c = ecList.get(position);
		Map<String,String> map = new HashMap<String, String>();
		// Same choice as the click handler: topic_id if present, else id, sent as tid.
		if(c.topic_id!=null){
			map.put("tid", c.topic_id);
		}else{
			map.put("tid", c.id);
		}
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try{
					// Whatever message comes back is shown; if parsing throws, a failure toast is
					// shown instead.
					Mess msg = JSON.parseObject(mes, Mess.class);
					if(msg!=null){
						ToastUtils.showTextToast(msg.message);
						if(msg.message!=null&&msg.message.equals("删除帖子成功")){
							// A confirmed delete reloads from page one with clearing, so the
							// removed topic drops out.
							page = 1;
							getClubs(page, true);
						}
					}
				}catch (Exception e) {
					ToastUtils.showTextToast("删除失败");
				}
			}
		});
		
	}

	/**
	 * Loads the current page with clearing; page is still 1 unless paging has already moved it.
	 */
	public void setId(String ids) {
		this.id = ids;
		getClubs(page,true);
	}

	/**
	 * Requests one page for board id and merges the parsed reply into ecList: top topics first,
	 * then the page's list. The parameter page shadows the field, so the callback sees the page
	 * that was asked for.
	 */
	private void getClubs(final int page, final boolean clear) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("board_id", id);
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(eachurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
				// Clearing waits for the reply, so old rows stay visible until then. A reply
				// that fails to parse or is empty leaves the current rows in place.
				Communitys comms = JSON.parseObject(mes, Communitys.class);
				if(clear&&comms!=null){
					ecList.clear();
				}
				if(comms!=null&&comms.topTopicList!=null){
					ecList.addAll(comms.topTopicList);
				}
				// the total count is only taken from the first page
				if(page==1&&comms!=null){
					// Only a parsed first page updates number, so later pages leave the total as
					// it was.
					number=comms.total_num; 
				}
				if(comms!=null&&comms.list!=null){
					ecList.addAll(comms.list);
				}
				cvAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Must run before the adapter is set in onCreateView, because lv is null until here.
	 */
	private void initViews(View view) {
		lv = (MyListView) view.findViewById(R.id.comm_view_listview);

	}
}
