/*
 * Binds each Live.Li.Liv to the same item row layout that MyAdapter uses for articles. Each row
 * shows title, time, like count and cover image, and carries the live badge. Rows are reused
 * through a ViewHolder stored in the view tag, so view lookups happen once per inflated row.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Live;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 直播列表适配器
 */
public class LiveAdapter extends BaseAdapter {

	private Activity activity;
	private List<Live.Li.Liv> list;

	public LiveAdapter(Activity activity, List<Live.Li.Liv> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are not null-checked, so every element of the list must be non-null.
		Live.Li.Liv live = list.get(position);
		holder.tvTitle.setText(live.title);//直播标题
		holder.tvTime.setText(live.creat_time);//时间
		holder.tvLike.setText(live.like_people);//喜欢人数
		// The badge is set visible on every bind because this layout is shared with rows that hide
		// it; here every row gets the live drawable.
		holder.image.setVisibility(View.VISIBLE);
		holder.image.setImageResource(R.drawable.live);
		// dontAnimate makes the new cover replace the old one without Glide's fade when a row is
		// reused.
		Glide.with(activity).load(live.cover).dontAnimate().into(holder.imageview);//封面
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_title)
		TextView tvTitle;
		@ViewInject(R.id.item_imageview)
		ImageView imageview;
		@ViewInject(R.id.item_time)
		TextView tvTime;
		@ViewInject(R.id.item_like)
		TextView tvLike;
		@ViewInject(R.id.item_yc_image)
		ImageView image;
	}
}
