/*
 * Shows a paged, pull-to-refresh list of topics for one board, with tap-to-open and
 * confirm-to-delete. The list ecList is shared by the adapter, the fetch callback and the click
 * and delete handlers. getClubs either replaces ecList or appends the next page to it.
 * onCreateView sends no request itself, so nothing loads until setId supplies the board id. A
 * delete the server confirms reloads the list from page 1.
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

public class TwoFragment extends Fragment {

	MyListView lv;
	/**
	 * Last requested page number. It is reset to 1 on refresh or after a confirmed delete, and
	 * incremented before each load-more request.
	 */
	int page = 1;
	String deleteurl="http://forum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	private String eachurl="http://forum.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	CommViewAdapter cvAdapter;
	List<Community> ecList = new ArrayList<Community>();
	/**
	 * Board id sent as board_id with every list request; it stays null until setId is called.
	 */
	String id;
	/**
	 * Total topic count, taken from total_num of a page-1 response. Load-more stops once ecList
	 * holds exactly this many entries.
	 */
	int number;
	Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_all_view, null);
		initViews(view);
		cvAdapter = new CommViewAdapter(getActivity(), ecList);
		lv.setAdapter(cvAdapter);
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Waits 2000 ms before reloading page 1. The refresh indicator is closed at the
				// end of the same runnable, whether or not the response has arrived.
				new Handler()
				.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						getClubs(page, true);
						cvAdapter.notifyDataSetChanged();
						lv.onRefreshComplete();
					}
				}, 2000);
			}
			
			@Override
			public void onLoadingMore() {
				// When the list size equals the server total, no request is made and the footer is
				// closed with a toast.
				if (number ==ecList.size()) {
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				}else {
					// The prefix increment moves page before the request, so a page of 1 requests
					// page 2. The value stays advanced even if that response never parses.
					getClubs(++page, false);
				// After a fixed two-second sleep on a background thread, this refreshes the
				// adapter and closes the footer, independent of the request's completion.
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						PostDetailActivity.class);
				if (ecList != null && ecList.size()>0) {
					// Click positions are one ahead of ecList indices: position 1 maps to
					// ecList.get(0).
					Community comm = ecList.get(position-1);
					// topic_id is the preferred id passed to PostDetailActivity, with id as the
					// fallback when it is null; delete picks tid the same way.
					if(comm.topic_id != null){
						intent.putExtra("id", comm.topic_id);
					}else{
						intent.putExtra("id", comm.id);
					}
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		// Positions from the adapter's delete callback index ecList directly, without the click
		// listener's offset.
		cvAdapter.setDelete(new com.tellevel.jdl.adapters.CommViewAdapter.Delete() {
			
			@Override
			public void del(int position) {
				initDelete(position);
			}
		});
		return view;
	}
	
	
	
	/**
	 * Builds a confirmation dialog that can't be dismissed by back or outside taps. Only the
	 * positive button calls delete, and the dialog is kept in the dialog field.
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
		dialog = builder.create();
		dialog.show();
	
	}

	protected void delete(int position) {
		// position must be a valid ecList index, because the entry is read before any request is
		// sent.
		Community c = ecList.get(position);
		Map<String, String> map = new HashMap<String, String>();
		if (c.topic_id!=null) {
			map.put("tid", c.topic_id);
		}else {
			map.put("tid", c.id);
		}
		
		// Posts tid to the delete endpoint and parses the reply as Mess. Its message is toasted
		// whether or not it signals success.
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult(){
			@Override
			public void getMessage(String mes) {
				try{
					
					Mess msg = JSON.parseObject(mes, Mess.class);
					if(msg != null){
						ToastUtils.showTextToast(msg.message);
						// Success is recognized only by this exact server message. On success, the
						// first page is fetched again and replaces the whole list.
						if(msg.message!=null && msg.message.equals("删除帖子成功")){
						page = 1;
						getClubs(page, true);
						}
						
					}
				}catch(Exception e){
					// A reply that fails to parse or handle shows a generic failure toast and
					// leaves the list unchanged.
					ToastUtils.showTextToast("删除失败");
				}
			}
		});
		
	}



	/**
	 * Stores the board id and loads the current page with clearList true; page is still 1 unless
	 * load-more has advanced it.
	 */
	public void setId(String ids) {
		id = ids;
		getClubs(page, true);
		
		
	}
	
	

	/**
	 * The page parameter shadows the field. A clearList of true replaces ecList, and false appends
	 * to it.
	 */
	private void getClubs(final int page, final boolean clearList) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("board_id", id);
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(eachurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try{
					// The response is parsed before the list is cleared, so one that fails to parse
					// leaves the list as it was.
					Communitys comms = JSON.parseObject(mes, Communitys.class);
					if (comms == null) {
						return;
					}
					if (clearList) {
						ecList.clear();
					}
					// Pinned topics from topTopicList are added ahead of the page's regular list.
					if(comms != null && comms.topTopicList != null){
						ecList.addAll(comms.topTopicList);
					}
					// Only a page-1 response updates number, so later pages keep the first total.
					if(page == 1){
						number = comms.total_num;
					}
					if(comms != null && comms.list != null){
						ecList.addAll(comms.list);
						// The adapter is notified only when the regular list is present;
						// pinned-only responses change ecList without a notify here.
						cvAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
					
				}				
			}
		});
	}

	private void initViews(View view) {
		lv = (MyListView) view.findViewById(R.id.comm_view_listview);
		
	}



}
