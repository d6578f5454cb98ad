/*
 * Shows the topics of one forum board in a pull-to-refresh list, paging them in from a topic-list
 * endpoint and offering open and delete per row. setId chooses the board and loads the first rows.
 * Refresh, load-more and a confirmed delete all go through getClubs, which fills ecList, the list
 * the adapter draws from. The page field tracks the page last requested and is moved back when a
 * load-more reply fails, so the same page is asked for again. number keeps the board total from
 * page one and tells load-more when to stop.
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

public class TwelveFragment extends Fragment {
	CommViewAdapter cvAdapter;
	MyListView lv;
	String id;
	int page = 1;
	/**
	 * Board total taken from a first-page reply; 0 until then.
	 */
	int number;
	String deleteurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";

	private String eachurl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	/**
	 * Shared with cvAdapter, so it is cleared and extended in place and each change is followed by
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
				// The request starts after 2000 ms, and getClubs returns at once, so the indicator
				// ends before the rows change; the reply's own notify updates them.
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
				// Equal counts end paging; 30 of 30 rows loaded means no request is sent.
				if(number==ecList.size()){
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				}else{
					// page is increased first, so a failure handled in getClubs can step it back
					// by one.
					getClubs(++page,false);
					// Waits a fixed 2000 ms and then clears the loading state without waiting for
					// the reply.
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
					// The click position is lowered by one before indexing, so position 1 is
					// ecList's first entry.
					Community comm = ecList.get(position-1);
					// topic_id is preferred, and id is the fallback for the detail screen's extra.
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
			// The adapter's delete callback routes through the confirmation dialog.
			cvAdapter.setDelete(new CommViewAdapter.Delete() {
				
				@Override
				public void del(int position) {
					initDelete(position);
					
				}
			});
		return view;
	}

	/**
	 * Only OK calls delete; Cancel closes the dialog, and setCancelable(false) blocks back presses
	 * and outside taps.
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
		
		// The built dialog is kept in the field.
		dialog=builder.create();
		dialog.show();
	}

	protected void delete(int position) {
		// position is used here as the ecList index unchanged.
		Community c = ecList.get(position);
		Map<String,String> map = new HashMap<String, String>();
		// Sent as tid: topic_id if set, otherwise id.
		if(c.topic_id!=null){
			map.put("tid", c.topic_id);
		}else{
			map.put("tid", c.id);
		}
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try{
					// The parsed message is always shown; a parse exception shows a failure toast
					// instead.
					Mess msg = JSON.parseObject(mes, Mess.class);
					if(msg!=null){
						ToastUtils.showTextToast(msg.message);
						// A delete counts as done only on this exact message, which reloads from
						// page one with clearing.
						if(msg.message!=null&&msg.message.equals("删除帖子成功")){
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
	 * Picks the board and loads the current page with clearing; page is 1 until paging moves it.
	 */
	public void setId(String ids) {
		this.id = ids;
		getClubs(page,true);
	}

	/**
	 * Posts board_id and page, then adds the parsed top topics and then the page's list to ecList.
	 * The parameter page shadows the field, so the field is reached as TwelveFragment.this.page.
	 */
	private void getClubs(final int page, final boolean clear) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("board_id", id);
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(eachurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
				// Rows are cleared once the reply parses. A reply that fails to parse leaves the
				// list as it was.
				Communitys comms = JSON.parseObject(mes, Communitys.class);
				if(clear&&comms!=null){
					ecList.clear();
				}
				if(comms!=null&&comms.topTopicList!=null){
					ecList.addAll(comms.topTopicList);
				}
				// the total count is only taken from the first page
				if(page==1&&comms!=null){
					// Later pages leave number unchanged.
					number=comms.total_num; 
				}
				if(comms!=null&&comms.list!=null){
					ecList.addAll(comms.list);
				}
				cvAdapter.notifyDataSetChanged();
				// A load-more reply that parses to null moves the counter back; asking for page 3
				// and failing leaves page at 2, so the next load-more asks for 3 again. Refreshes,
				// with clear set, do not do this.
				if(comms==null&&!clear){
					TwelveFragment.this.page = page - 1;
				}
				}catch (Exception e) {
					// An exception while handling a load-more reply steps the page back the same
					// way.
					if(!clear){
						TwelveFragment.this.page = page - 1;
					}
				}
			}
		});
		
	}

	/**
	 * lv is set only here, so this must run before the adapter is attached.
	 */
	private void initViews(View view) {
		lv = (MyListView) view.findViewById(R.id.comm_view_listview);

	}
}
