/*
 * Binds each CommentContent to a product_detail_item row with user name, star rating, date and
 * text, reusing rows through a ViewHolder in the view tag. Two public static helpers format the
 * rating and the date. getStars turns a rank into five symbols, and getStrTime turns a seconds
 * timestamp into a day string. GetCouponAdapter also uses getStrTime.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.CommentContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 商品详情页的评论：用户、星级、时间、内容
 */
public class ProductDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CommentContent> list;

	public ProductDetailAdapter(Context context, List<CommentContent> list) {
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_detail_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentContent data = list.get(position);
		// A null entry skips binding, so a reused row keeps the previous comment.
		if (data != null) {
			holder.name.setText(data.user_name);
			holder.rank.setText(getStars(data.comment_rank));
			holder.time.setText(getStrTime(data.add_time));
			holder.content.setText(data.content);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.pd_item_name)
		TextView name;
		@ViewInject(R.id.pd_item_rank)
		TextView rank;
		@ViewInject(R.id.pd_item_time)
		TextView time;
		@ViewInject(R.id.pd_item_content)
		TextView content;
	}

	/**
	 * 星级：实心星为评分，空心星补足五颗
	 */
	public static String getStars(int rank) {
		StringBuilder sb = new StringBuilder();
		// Rank 3 gives ★★★☆☆. A rank of 0 or less gives five hollow stars, and 5 or more gives
		// five filled ones.
		for (int i = 1; i <= 5; i++) {
			sb.append(i <= rank ? "★" : "☆");
		}
		return sb.toString();
	}

	/**
	 * 秒数转为日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		try {
			// Seconds are scaled by 1000L as a long, so "1500" becomes 1500000 ms. A null or
			// non-numeric string makes Long.valueOf throw inside the try, and the result is an
			// empty string.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(time) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}
}
