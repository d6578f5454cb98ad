/*
 * Adapts Normal beans to article rows showing cover, title and creation time. Each row keeps a
 * ViewHolder, filled by xUtils injection, as its tag so that recycled rows skip the view lookups.
 * The list reference is kept as passed in, so the caller's changes show once the adapter is
 * refreshed.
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
import com.tellevel.jdl.bean.Normal;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 相关文章列表适配器(文章页、视频页)
 */
public class ArtsAdapter extends BaseAdapter {

	private Activity activity;
	private List<Normal> list;

	public ArtsAdapter(Activity activity, List<Normal> list) {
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.arts_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Normal normal = list.get(position);
		// There is no null check here, so every element of the list must be non-null.
		holder.tvTitle.setText(normal.title);
		holder.tvTime.setText(normal.creat_time);
		// dontAnimate skips Glide's fade-in, so a reused row shows the new cover directly; no
		// placeholder is set for covers.
		Glide.with(activity).load(normal.cover).dontAnimate().into(holder.imageView);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.arts_item_image)
		ImageView imageView;
		@ViewInject(R.id.arts_item_title)
		TextView tvTitle;
		@ViewInject(R.id.arts_item_time)
		TextView tvTime;
	}
}
