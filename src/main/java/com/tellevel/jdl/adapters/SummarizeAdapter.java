/*
 * Adapter for a model summary's parameters, with one row per Values entry showing its name and
 * value. Rows are reused through a ViewHolder that xUtils fills and the row tag holds, so the
 * layout is inflated only for new rows.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Values;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 车型综述里的几行参数：名称和值
 */
public class SummarizeAdapter extends BaseAdapter {
	private Context context;
	private List<Values> list;

	public SummarizeAdapter(Context context, List<Values> list) {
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
			// The parent gives the summ layout its params without adding the row, which the list
			// does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.summ, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Values values = list.get(position);
		// A colon is appended to the name, e.g. name "Length" shows as "Length:", and the value
		// goes unchanged into the second text view.
		holder.tvName.setText(values.name + ":");
		holder.tvValue.setText(values.value);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.summ_textview1)
		TextView tvName;
		@ViewInject(R.id.summ_textview2)
		TextView tvValue;
	}
}
