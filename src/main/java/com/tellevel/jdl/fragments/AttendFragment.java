/*
 * Lists forum activities in a pull-to-refresh list, and opens AttendActivity for the tapped one
 * with a flag telling whether it has ended. getAttend builds a Volley POST request, stores it in
 * aRequest and queues it. Its reply replaces attendList with the top entries followed by the
 * normal ones. On failure a retry image is shown, and tapping it queues the stored request again.
 * init turns the item's expiration timestamp into a remaining-days string through getStrTime,
 * getCurrentDate and getLong, and an empty string counts as ended.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.AttendActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.AttendAdapter;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.NewDate;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 活动
 */
public class AttendFragment extends Fragment {
	/**
	 * Created in initView only while null, then shared by getAttend and the retry image.
	 */
	RequestQueue aQueue;
	/**
	 * Holds the request most recently built by getAttend, which the retry image and the error
	 * listener queue again.
	 */
	StringRequest aRequest;
	AttendAdapter attendAdapter;
	MyListView attendListView;
	ImageView image;
	/**
	 * Set to yes or no by init and passed to AttendActivity as the extra ju.
	 */
	String ju = null;
	
	private String url = "http://shop.carshop.example/discuz/mobcent/app/web/index.php?r=forum/topicactivity";
	List<Normal> attendList = new ArrayList<Normal>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.attend_fragment, null);
		initView(view);
		getAttend();
		attendAdapter = new AttendAdapter(getActivity(), attendList);
		attendListView.setAdapter(attendAdapter);
		attendListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits 2000 ms, then sends a fresh request. The notify and onRefreshComplete run
				// at once, not after the reply.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getAttend();
						attendAdapter.notifyDataSetChanged();
						attendListView.onRefreshComplete();
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				attendListView.onLoadComplete();
			}
		});
		return view;
	}

	private void initView(View view) {
		// One queue per fragment; it is stopped in onDestroy.
		if (aQueue == null) {
			aQueue = Volley.newRequestQueue(getActivity());
		}
		attendListView = (MyListView) view.findViewById(R.id.attend_listview);
		attendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				init(position);
			}
		});
		image = (ImageView) view.findViewById(R.id.attend_imageview);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Queues the last built request again instead of building a new one.
				if (aRequest != null) {
					ToastUtils.showTextToast("加载中");
					aQueue.add(aRequest);
					aQueue.start();
				}
			}
		});
	}

	protected void init(int position) {
		// position minus one indexes attendList. The item's expiration, in seconds, is compared
		// with the current time.
		String expiration = getLong(getStrTime(attendList.get(position - 1).expiration), getCurrentDate());
		// getLong returns an empty string when the time has passed or less than one minute
		// remains, so yes marks an ended activity.
		if (expiration.equals("")) {
			ju = "yes";
		}else{
			ju = "no";
		}
		if (ju!=null) {
			if (attendList!=null&&attendList.size() > 0) {
				Intent intent = new Intent(getActivity(), AttendActivity.class);
				intent.putExtra("tid", attendList.get(position - 1).tid);
				intent.putExtra("ju", ju);
				startActivity(intent);
			}
			getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (attendAdapter != null) {
			attendAdapter.notifyDataSetChanged();;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		Date d = new Date();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return s.format(d);
	}

	// 秒级时间戳转为日期字符串
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// time must be a decimal count of seconds since the epoch; multiplying by 1000 gives
		// milliseconds, e.g. 60 becomes 60000, one minute after the epoch.
		long lcc_time = Long.valueOf(time);  
		re_StrTime = sdf.format(new Date(lcc_time*1000L)); 
		return re_StrTime;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getLong(String startTime, String endTime) {
		// result starts as null, so the += below yields a string that begins with null, and the
		// final replace strips that prefix.
		String result = null;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			java.util.Date f = s.parse(startTime);
			java.util.Date g = s.parse(endTime);
			long d = f.getTime() - g.getTime();
			long day = d / (24 * 60 * 60 * 1000);
			long hours = (d - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
			long minutes = (d - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000)) / (60 * 1000);
			// E.g. 2 days 3 hours ahead gives day 2 and hours 3: result is first null2天, then the
			// hours branch makes it 3天. Exactly 2 days gives 2天. A negative gap leaves all three
			// values at zero or below and gives an empty string.
			if (day > 0) {
				result += day + "天";
			} else {
				result += "";
			}
			if (minutes > 0) {
				result = (day + 1) + "天";
			} else if (hours > 0) {
				result = (day + 1) + "天";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result.replace("null", "");
	}

	private void getAttend() {
		aRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				try {
					// The list is cleared before parsing, so a reply without the success message
					// leaves it empty.
					attendList.clear();
					NewDate ne = JSON.parseObject(res, NewDate.class);
					if (ne!=null) {
						// Only a reply whose message equals 获取成功 fills the list and hides the
						// retry image. Top entries go first.
						if (ne.message != null && ne.message.equals("获取成功")) {
							image.setVisibility(View.GONE);
							if (ne.top != null) {
								attendList.addAll(ne.top);
							}
							if (ne.normal != null) {
								attendList.addAll(ne.normal);
							}
						}
					}
					if (attendAdapter != null) {
						attendAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					image.setVisibility(View.VISIBLE);
					if (attendAdapter != null) {
						attendAdapter.notifyDataSetChanged();
					}
				}
			}
		}, new Response.ErrorListener() {
			// The flag belongs to each listener instance, so every new request from getAttend gets
			// its own single retry.
			boolean ju = true;
			@Override
			public void onErrorResponse(VolleyError error) {
				image.setVisibility(View.VISIBLE);
				// A failure re-queues the same request once; a second failure is dropped.
				if (ju) {
					aQueue.add(aRequest);
					aQueue.start();
					ju = false;
				}
			}
		});
		// Each call queues the new request at once and starts the shared queue again.
		aQueue.add(aRequest);
		aQueue.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		aQueue.stop();
	}
}
