/*
 * Lists the user's sign-ups, fetched once by user_id and split by the server into going and pass
 * lists. The two text views act as tabs: a click sets isPass, and showList copies the matching
 * list into aList, which the adapter reads, so switching tabs never fetches again. The empty image
 * and the tab colors are updated in the same step. Tapping a row opens AttendActivity with that
 * activity's tid.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.bean.Applys;
import com.tellevel.jdl.bean.Applys.Apply;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的报名：进行中和已结束的活动，点击进入活动详情
 */
public class MyApplyActivity extends Activity implements View.OnClickListener {

	private TextView applyBack, tvGoing, tvPass;
	private ListView applyListView;
	private ImageView imageEmpty;
	private List<Apply> goingList = new ArrayList<Apply>();
	private List<Apply> passList = new ArrayList<Apply>();
	/**
	 * The rows on screen, refilled only by showList from goingList or passList.
	 */
	private List<Apply> aList = new ArrayList<Apply>();
	private ApplyAdapter aAdapter;
	// 是否显示已结束的活动
	private boolean isPass = false;
	private String url = "http://shop.motoapp.example/discuz/mobcent/app/web/index.php?r=user/myactivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_apply_activity);
		initView();
		getApply();
	}

	private void initView() {
		applyBack = (TextView) findViewById(R.id.apply_back);
		applyBack.setOnClickListener(this);
		tvGoing = (TextView) findViewById(R.id.apply_going);
		tvGoing.setOnClickListener(this);
		tvPass = (TextView) findViewById(R.id.apply_pass);
		tvPass.setOnClickListener(this);
		imageEmpty = (ImageView) findViewById(R.id.apply_image);
		applyListView = (ListView) findViewById(R.id.apply_listview);
		aAdapter = new ApplyAdapter();
		applyListView.setAdapter(aAdapter);
		applyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 已结束的活动不能再报名
				Intent intent = new Intent(MyApplyActivity.this, AttendActivity.class);
				// position indexes aList directly because this ListView has no header.
				intent.putExtra("tid", aList.get(position).tid);
				intent.putExtra("ju", isPass ? "yes" : "no");
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}

	private void getApply() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					Applys as = JSON.parseObject(mes, Applys.class);
					// Only a reply whose message is exactly 获取成功 replaces the lists. Any other
					// reply, or a parse exception, keeps the previous lists.
					if (as != null && as.message != null && as.message.equals("获取成功")) {
						goingList.clear();
						passList.clear();
						// A missing going or pass array leaves that list empty.
						if (as.going != null)
							goingList.addAll(as.going);
						if (as.pass != null)
							passList.addAll(as.pass);
						showList();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void showList() {
		aList.clear();
		aList.addAll(isPass ? passList : goingList);
		aAdapter.notifyDataSetChanged();
		// The selected tab gets the 61,116,224 color and the other gets 95,95,95.
		tvGoing.setTextColor(isPass ? Color.argb(255, 95, 95, 95) : Color.argb(255, 61, 116, 224));
		tvPass.setTextColor(isPass ? Color.argb(255, 61, 116, 224) : Color.argb(255, 95, 95, 95));
		// The empty image shows whenever the chosen list has no rows.
		imageEmpty.setVisibility(aList.size() <= 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_back:
			finish();
			break;
		case R.id.apply_going:
			isPass = false;
			showList();
			break;
		case R.id.apply_pass:
			isPass = true;
			showList();
			break;
		default:
			break;
		}
	}

	/**
	 * 活动时间是秒
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Appending "000" turns the seconds string into milliseconds without arithmetic; for
		// example, "1500000000" becomes 1500000000000. The date uses the device's default time
		// zone. A non-numeric or null time throws NumberFormatException.
		return format.format(new Date(Long.valueOf(time + "000")));
	}

	class ApplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return aList.size();
		}

		@Override
		public Object getItem(int position) {
			return aList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, with fields bound by ViewUtils.inject from the
				// @ViewInject annotations; recycled rows take the holder from the tag.
				convertView = LayoutInflater.from(MyApplyActivity.this).inflate(R.layout.apply_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Apply ap = aList.get(position);
			holder.tvTitle.setText(ap.title);
			holder.tvTime.setText("活动时间：" + getStrTime(ap.starttimefrom) + "—" + getStrTime(ap.starttimeto));
			holder.tvCost.setText("费用：" + ap.cost);
			holder.tvNumber.setText("已报名" + ap.applynumber + "/" + ap.number + "人");
			// Each thumbnail load skips Glide's memory cache.
			Glide.with(MyApplyActivity.this).load(ap.thumb).skipMemoryCache(true).into(holder.image);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.ai_image)
			ImageView image;
			@ViewInject(R.id.ai_title)
			TextView tvTitle;
			@ViewInject(R.id.ai_time)
			TextView tvTime;
			@ViewInject(R.id.ai_cost)
			TextView tvCost;
			@ViewInject(R.id.ai_number)
			TextView tvNumber;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
