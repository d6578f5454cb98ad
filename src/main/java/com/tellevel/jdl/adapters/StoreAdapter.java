/*
 * Adapter for the shop home category grid: each cell shows a Catrec's icon and name, and is
 * recycled through an xUtils-injected ViewHolder kept in the cell tag. A category with no image
 * URL gets the tmp drawable directly and no Glide load.
 */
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
import com.tellevel.jdl.beans.Catrec;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 商城首页分类：图标加名称（第一项为二手车，没有图标）
 */
public class StoreAdapter extends BaseAdapter {

	private Context context;
	private List<Catrec> list;

	public StoreAdapter(Context context, List<Catrec> list) {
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
			// Inflated against the grid without attaching, because the grid adds the cell itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.store_gridview_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Catrec data = list.get(position);
		// A null entry is skipped, so a recycled cell keeps its previous content.
		if (data != null) {
			// Setting tmp by hand in the else branch means a recycled cell does not keep the
			// previous category's icon when this one has none.
			if (data.cat_image != null) {
				Glide.with(context).load(data.cat_image).placeholder(R.drawable.tmp).into(holder.image);
			} else {
				holder.image.setImageResource(R.drawable.tmp);
			}
			holder.name.setText(data.cat_name);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.store_item_image)
		ImageView image;
		@ViewInject(R.id.store_item_name)
		TextView name;
	}
}
