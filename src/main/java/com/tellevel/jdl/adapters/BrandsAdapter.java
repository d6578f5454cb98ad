/*
 * Shows one name per row, taken from brand_name, for a list of Brands beans.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.Brands;

import java.util.List;

/**
 * 商品筛选：品牌（或排序方式）名称
 */
public class BrandsAdapter extends BaseAdapter {

	private Context context;
	private List<Brands> list;

	public BrandsAdapter(Context context, List<Brands> list) {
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
		// A row is inflated only when none is recycled; without a holder, the name view is looked
		// up with findViewById on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.brand_item_name);
		// Only brand_name is read, so every entry, whether a brand or a sort option, must carry
		// its label in that field.
		name.setText(list.get(position).brand_name);
		return convertView;
	}
}
