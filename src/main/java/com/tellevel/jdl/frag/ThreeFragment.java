/*
 * Lists the topics of one forum board in a pull-to-refresh view, loading them page by page from a
 * topic-list endpoint and letting the user open or delete one. setId picks the board and starts
 * the first load. Refresh, load-more and a successful delete all feed back through getClubs, which
 * appends parsed topics to ecList, the list the adapter shows. The page field tracks the last page
 * asked for, and number holds the board total used to stop paging. A delete needs confirmation in
 * a dialog before the request is posted.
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

public class ThreeFragment extends Fragment {
	CommViewAdapter cvAdapter;
	MyListView lv;
	String id;
	int page = 1;
	/**
	 * Board total from a first-page reply; 0 until one is handled, and compared with ecList's size
	 * in onLoadingMore.
	 */
	int number;
	String deleteurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";

	private String eachurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	/**
	 * The adapter holds this list, so every change to it is made in place and then followed by
	 * notifyDataSetChanged.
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
				// The 2000 ms delay comes before the request is sent, and since getClubs returns
				// at once, the refresh indicator ends before the new rows arrive.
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
				// When the loaded rows match the total, no request is sent; with number 20 and 20
				// rows, the user just sees the end toast.
				if(number==ecList.size()){
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				}else{
					// Pre-increment: if the last page loaded was 1, this asks for page 2.
					getClubs(++page,false);
					// Fixed 2000 ms wait, then loading is marked complete whether or not the reply
					// has come.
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
					// One is taken off the click position before indexing ecList, so position 1
					// maps to index 0.
					Community comm = ecList.get(position-1);
					// A non-null topic_id wins over id as the extra handed to the detail screen.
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
			// Row deletes from the adapter come in here and go through the confirmation dialog.
			cvAdapter.setDelete(new CommViewAdapter.Delete() {
				
				@Override
				public void del(int position) {
					initDelete(position);
					
				}
			});
		return view;
	}

	/**
	 * OK runs delete and then dismisses; Cancel only closes the dialog, and the dialog cannot be
	 * dismissed any other way.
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
		
		// The created dialog is kept in the field.
		dialog=builder.create();
		dialog.show();
	}

	protected void delete(int position) {
		// Unlike the click handler, position is used as the ecList index unchanged.
		Community c = ecList.get(position);
		Map<String,String> map = new HashMap<String, String>();
		// tid is topic_id when that is set and id otherwise.
		if(c.topic_id!=null){
			map.put("tid", c.topic_id);
		}else{
			map.put("tid", c.id);
		}
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try{
					// Each parsed message is shown as a toast; a parse exception shows a failure
					// toast instead.
					Mess msg = JSON.parseObject(mes, Mess.class);
					if(msg!=null){
						ToastUtils.showTextToast(msg.message);
						if(msg.message!=null&&msg.message.equals("删除帖子成功")){
							// On this exact success text, the list reloads from page one and
							// replaces its rows.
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
	 * Stores the board and loads the current page with clearing; page starts at 1.
	 */
	public void setId(String ids) {
		this.id = ids;
		getClubs(page,true);
	}

	/**
	 * Posts board_id and page, then adds the parsed top topics and then the page's list to ecList.
	 * The parameter page shadows the field, so the callback checks the page that was requested.
	 */
	private void getClubs(final int page, final boolean clear) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("board_id", id);
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(eachurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
				// The list is emptied only once the reply has parsed. If parsing fails, the
				// list is kept as it was.
				Communitys comms = JSON.parseObject(mes, Communitys.class);
				if(clear&&comms!=null){
					ecList.clear();
				}
				if(comms!=null&&comms.topTopicList!=null){
					ecList.addAll(comms.topTopicList);
				}
				// the total count is only taken from the first page
				if(page==1){
					// Only a first-page reply sets number, so later pages leave the total alone.
					number=comms.total_num; 
				}
				if(comms!=null&&comms.list!=null){
					ecList.addAll(comms.list);
				}
				// Refreshes the list after any parsed reply, including one that added no rows.
				cvAdapter.notifyDataSetChanged();
				}catch (Exception e) {
				}
			}
		});
		
	}

	/**
	 * lv is only set here, so this must run before the adapter and listeners are attached.
	 */
	private void initViews(View view) {
		lv = (MyListView) view.findViewById(R.id.comm_view_listview);

	}
}
