/*
 * Shows one board's topics in a pull-to-refresh list that pages through a remote topic-list
 * endpoint, and lets the user delete a topic. setId stores the board id and starts the first load.
 * getClubs posts board_id and page, parses the reply with fastjson into Communitys, and appends
 * top topics and then regular topics to ecList, the list the adapter displays. Refresh resets page
 * to 1 and clears the list when the reply arrives, load-more increments page and appends, and
 * number decides when paging stops. Deletion runs from the adapter callback to a confirmation
 * dialog, a delete request and then a page-1 reload.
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

public class TenFragment extends Fragment {
	MyListView lv;
	CommViewAdapter cvAdapter;
	String id;
	/**
	 * Page to request next: refresh and a successful delete reset it to 1, and load-more
	 * increments it.
	 */
	int page = 1;
	/**
	 * Total topic count from a page-1 reply. Load-more stops once ecList.size() equals it: with 25
	 * and 25 loaded it shows the no-data toast, with 20 loaded it requests page 2.
	 */
	int number;
	Dialog dialog;
	String deleteurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	private String eachurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	/**
	 * The adapter is built on this same list, so changes here appear only after
	 * notifyDataSetChanged.
	 */
	List<Community> ecList = new ArrayList<Community>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_all_view, null);
		initViews(view);
		cvAdapter = new CommViewAdapter(getActivity(), ecList);
		lv.setAdapter(cvAdapter);
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 2000 ms before reloading page 1. The notify and onRefreshComplete below
				// run right after the request is made, and getClubs updates the rows from its own
				// callback.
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
				if (number == ecList.size()) {
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				} else {
					page++;
					getClubs(page,false);
					// The load request is not awaited: the 2000 ms background sleep only times
					// when the adapter is notified and the footer closed.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(getActivity(), PostDetailActivity.class);
				if (ecList!=null && ecList.size()>0) {
					// Subtracts one from the row position, so row 0 of the list view never maps to
					// ecList. The extra "id" is topic_id when set, otherwise id.
					Community comm = ecList.get(position-1);
					if (comm.topic_id!=null) {
						intent.putExtra("id", comm.topic_id);
					}else {
						intent.putExtra("id", comm.id);
					}
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		cvAdapter.setDelete(new CommViewAdapter.Delete() {
			@Override
			public void del(int position) {
				initDelete(position);
			}
		});
		return view;
	}
	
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
    	 // Back and outside touches do not close the dialog, so only OK or Cancel ends it.
    	 builder.setCancelable(false);
    	 dialog = builder.create();
    	 dialog.show();
	}
	
	protected void delete(int position) {
		// Uses the adapter's position as given, without the one-row offset of the click handler.
		// tid is topic_id when set, otherwise id.
		Community c = ecList.get(position);
		Map<String, String> map = new HashMap<String, String>();
		if (c.topic_id!=null) {
			map.put("tid", c.topic_id);
		}else {
			map.put("tid", c.id);
		}
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg!=null) {
						ToastUtils.showTextToast(msg.message);
						// Only a message equal to the fixed success text reloads page 1. An
						// exception while parsing shows the fixed failure toast instead.
						if (msg.message!=null&&msg.message.equals("删除帖子成功")) {
							page = 1;
							getClubs(page,true);
						}
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("删除失败");
				}
			}
		});
	}

	public void setId(String ids) {
		this.id = ids;
		// Loads with the current page field and clears on reply.
		getClubs(page,true);
	}
	
	/**
	 * The page parameter shadows the field, so the callback uses the value from call time. b true
	 * replaces ecList, b false appends to it. Exceptions are swallowed, leaving whatever was added
	 * before the throw.
	 */
	private void  getClubs(final int page, final boolean b) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("board_id", id);
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(eachurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try { 
					// Clearing happens only after a successful parse, so on a refresh a reply that
					// fails to parse leaves the list as it was.
					Communitys comms = JSON.parseObject(mes, Communitys.class);
					if (b && comms!=null) {
						ecList.clear();
					}
					if (comms!=null && comms.topTopicList!=null) {
						ecList.addAll(comms.topTopicList);
					}
					// Only a parsed page-1 reply sets number, so later pages keep the total seen
					// on page 1.
					if (page == 1 && comms!=null) {
						number = comms.total_num;
					}
					if (comms!=null && comms.list !=null) {
						ecList.addAll(comms.list);
					}
					// Notifies after every reply that gets this far without an exception,
					// including one with neither list.
					cvAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void initViews(View view) {
		lv = (MyListView) view.findViewById(R.id.comm_view_listview);
	}
}
