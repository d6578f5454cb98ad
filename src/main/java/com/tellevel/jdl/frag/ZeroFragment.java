/*
 * Shows a paged, pull-to-refresh list of topics from the forum index request, with tap-to-open and
 * confirm-to-delete. The first page is requested as soon as the view is created, and no board id
 * is needed. ecList is shared by the adapter, the fetch callback and the click and delete
 * handlers. getClubs replaces it for page 1 or appends later pages. A delete the server confirms
 * reloads from page 1.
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

public class ZeroFragment extends Fragment {

	MyListView lv;
	private String commurl="http://forum.example/discuz/mobcent/app/web/index.php?r=forum/index";
	String deleteurl="http://forum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	CommViewAdapter cvAdapter;
	List<Community> ecList = new ArrayList<Community>();
	/**
	 * Last requested page number. It is reset to 1 by refresh or a confirmed delete, and
	 * incremented before each load-more request.
	 */
	int page =1;
	/**
	 * Server total from the number field of a page-1 response, compared with ecList's size to
	 * decide whether more pages exist.
	 */
	int number;
	Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_all_view,null);
		initView(view);
		// Requested before cvAdapter is created; the callback relies on cvAdapter when it
		// notifies.
		getClubs(page, true);
		cvAdapter = new CommViewAdapter(getActivity(),ecList);
		lv.setAdapter(cvAdapter);
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			
			@Override
			public void onRefresh() {
				// After a 2000 ms delay, page 1 is reloaded with clearing. The refresh indicator
				// closes in the same runnable, without waiting for the reply.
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
				// Matching sizes mean everything is loaded, so the footer is closed and a toast is
				// shown instead of a request.
				if (number==ecList.size()) {
					lv.onLoadComplete();
					Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
				}else {
				// page is incremented first, so from page 3 this requests page 4. It stays
				// advanced even if that response fails.
				getClubs(++page, false);
			// Closes the footer after a fixed two-second background sleep, regardless of the fetch
			// result.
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
				Intent intent = new Intent(getActivity(),PostDetailActivity.class);
				if (ecList != null && ecList.size()>0) {
					// The click position is one ahead of the ecList index, so position 1 opens
					// ecList.get(0).
					Community comm = ecList.get(position-1);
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
		// The adapter reports delete positions as direct ecList indices.
		cvAdapter.setDelete(new CommViewAdapter.Delete() {
			@Override
			public void del(int position) {
				initDelete(position);
			}
		});
		return view;

	}
	
	/**
	 * Only the positive button deletes, and the dialog can't be dismissed by back or outside taps.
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
		// Reads the entry at once, so position must still be valid in ecList.
		Community c = ecList.get(position);
		Map<String, String> map = new HashMap<String, String>();
		if (c.topic_id!=null) {
			map.put("tid", c.topic_id);
		}else {
			map.put("tid", c.id);
		}
		
		// The reply's message is toasted whatever it says; only the exact success text triggers a
		// reload.
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult(){
			@Override
			public void getMessage(String mes) {
				try{
					
					Mess msg = JSON.parseObject(mes, Mess.class);
					if(msg != null){
						ToastUtils.showTextToast(msg.message);
						// Only this exact message text counts as success. The list is then rebuilt
						// from page 1.
						if(msg.message!=null && msg.message.equals("删除帖子成功")){
						page = 1;
						getClubs(page, true);
						}
						
					}
				}catch(Exception e){
					// Parse or handling errors end in a generic failure toast.
					ToastUtils.showTextToast("删除失败");
				}
			}
		});
		
	}
	
	/**
	 * Sends a fixed type of 1 with the page number; clearList chooses between replacing and
	 * appending.
	 */
	private void getClubs(final int page,final boolean clearList) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(1));
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(commurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try{
					// Clearing follows parsing, so an unparseable response leaves the list as it
					// was.
					Communitys comms = JSON.parseObject(mes, Communitys.class);
					// Both clearing and appending need a non-null data list, so a response without
					// data leaves ecList and number unchanged.
					if(comms != null && comms.data != null){
						if (clearList) {
							ecList.clear();
						}
						// Only a page-1 response resets the total.
						if(page == 1){
							number = comms.number;
						}
						ecList.addAll(comms.data);
						cvAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
					
				}
				
			}
		});
	}

	private void initView(View view) {
		lv = (MyListView) view.findViewById(R.id.comm_view_listview);
	}
}
