/*
 * Binds each Normal video entry to a media_item row with title, publish time, play count and a
 * preview image. Rows are reused through a ViewHolder stored in the view tag, so the four views
 * are looked up once per inflated row.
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
 * 视频列表适配器
 */
public class MediaAdapter extends BaseAdapter {

	private Activity activity;
	private List<Normal> list;

	public MediaAdapter(Activity activity, List<Normal> list) {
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.media_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are not null-checked, so the list must hold no null elements.
		Normal normal = list.get(position);
		holder.tvTitle.setText(normal.title);//视频标题
		holder.tvTime.setText(normal.creat_time);//发布时间
		holder.tvCount.setText(normal.play_count);//播放次数
		// 视频截图，没有截图时用封面
		String image = normal.thumb != null ? normal.thumb : normal.cover;
		// Without animation the loaded image replaces a recycled row's old picture directly.
		Glide.with(activity).load(image).dontAnimate().into(holder.imageView);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.media_item_image)
		ImageView imageView;
		@ViewInject(R.id.media_item_title)
		TextView tvTitle;
		@ViewInject(R.id.media_item_time)
		TextView tvTime;
		@ViewInject(R.id.media_item_count)
		TextView tvCount;
	}
}
