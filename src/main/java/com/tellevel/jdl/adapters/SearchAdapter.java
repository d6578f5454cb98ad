/*
 * Binds each Normal article search result to a search_item row showing only its title and creation
 * time. Rows are reused through a ViewHolder stored in the view tag, so the two text views are
 * looked up once per inflated row.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Normal;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 文章搜索结果列表适配器
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<Normal> list;

	public SearchAdapter(Context context, List<Normal> list) {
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
		// Ids are plain positions and do not follow an item when the results change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are not null-checked, so the list must hold non-null elements; creat_time is
		// shown exactly as given.
		Normal normal = list.get(position);
		holder.tvTitle.setText(normal.title);
		holder.tvTime.setText(normal.creat_time);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.search_item_title)
		TextView tvTitle;
		@ViewInject(R.id.search_item_time)
		TextView tvTime;
	}
}
