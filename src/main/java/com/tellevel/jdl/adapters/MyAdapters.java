package com.tellevel.jdl.adapters;

import android.content.Context;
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
 * 车型的相关文章：封面、标题、来源
 */
public class MyAdapters extends BaseAdapter {
	private Context context;
	private List<Normal> list;

	public MyAdapters(Context context, List<Normal> list) {
		super();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Normal data = list.get(position);
		holder.tvTitle.setText(data.title);
		holder.tvSource.setText(data.source);
		Glide.with(context).load(data.cover).placeholder(R.drawable.tmp).into(holder.image);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.list_item_image)
		ImageView image;
		@ViewInject(R.id.list_item_title)
		TextView tvTitle;
		@ViewInject(R.id.list_item_source)
		TextView tvSource;
	}
}
