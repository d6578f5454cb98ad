/*
 * Binds activity entries (Normal beans) to rows showing cover, title, date range, cost, sign-up
 * count and days left. The date range is built by getDate from second-based timestamps. Days left
 * comes from AttendFragment's static helpers applied to expiration and the current date, and an
 * empty result switches the row to its ended state. getDate is public and static, so other code
 * can format second timestamps the same way.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.fragments.AttendFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 活动列表：封面、标题、活动时间、费用、报名人数和剩余天数；过了报名截止（expiration，秒）的活动
 * 显示“已结束”，不再显示参与按钮
 */
public class AttendAdapter extends BaseAdapter {

	private Activity activity;
	private List<Normal> list;

	public AttendAdapter(Activity activity, List<Normal> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the item root's layout
			// params.
			convertView = LayoutInflater.from(activity).inflate(R.layout.attend_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Normal n = list.get(position);
		if (n != null) {
			Glide.with(activity).load(n.thumb).placeholder(R.drawable.tieziimage).dontAnimate().into(holder.image);
			holder.tvTitle.setText(n.title);
			// Both ends must be present; if either is missing the whole line is blanked rather
			// than showing half a range.
			if (!TextUtils.isEmpty(n.starttimefrom) && !TextUtils.isEmpty(n.starttimeto)) {
				holder.tvTime.setText("活动时间：" + getDate(n.starttimefrom) + " 至 " + getDate(n.starttimeto));
			} else {
				holder.tvTime.setText("");
			}
			holder.tvCost.setText(n.cost);
			// Example: applynumber 12 and number 30 show "已报名 12/30".
			holder.tvNumber.setText("已报名 " + n.applynumber + "/" + n.number);
			// 剩余天数，为空表示报名已截止
			String day = AttendFragment.getLong(AttendFragment.getStrTime(n.expiration), AttendFragment.getCurrentDate());
			if (TextUtils.isEmpty(day)) {
				holder.tvDay.setText("已结束");
				// GONE here is undone by the else branch, which makes the join image visible again
				// on recycled rows.
				holder.join.setVisibility(View.GONE);
			} else {
				holder.tvDay.setText("剩余" + day);
				holder.join.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 秒级时间戳转为日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(String time) {
		// A new formatter is created on each call; output uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Seconds are multiplied by 1000 to get Date's milliseconds; a null or non-numeric time
		// throws NumberFormatException.
		return sdf.format(new Date(Long.valueOf(time) * 1000L));
	}

	class ViewHolder {
		@ViewInject(R.id.attend_item_image)
		ImageView image;
		@ViewInject(R.id.attend_item_title)
		TextView tvTitle;
		@ViewInject(R.id.attend_item_time)
		TextView tvTime;
		@ViewInject(R.id.attend_item_cost)
		TextView tvCost;
		@ViewInject(R.id.attend_item_number)
		TextView tvNumber;
		@ViewInject(R.id.attend_item_day)
		TextView tvDay;
		@ViewInject(R.id.attend_item_join)
		ImageView join;
	}
}
