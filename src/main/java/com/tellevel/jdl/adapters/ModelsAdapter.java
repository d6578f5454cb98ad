/*
 * Binds each Brand model to a models_item row with thumbnail, name and price, and serves as the
 * base for the drawer and model-search lists. Rows are reused via a ViewHolder kept in the view
 * tag. The list is held by reference, so DrawerAdapter changes rows by editing that same list and
 * calling notifyDataSetChanged.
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
import com.tellevel.jdl.bean.Brand;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 相关车型列表适配器(文章页、视频页)
 */
public class ModelsAdapter extends BaseAdapter {

	private Activity activity;
	private List<Brand> list;

	public ModelsAdapter(Activity activity, List<Brand> list) {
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.models_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are not null-checked, so every Brand in the list must be non-null.
		Brand brand = list.get(position);
		// 车型中文名，没有时用车型名称
		holder.tvName.setText(brand.title != null ? brand.title : brand.name);
		holder.tvPrice.setText(brand.price);
		Glide.with(activity).load(brand.thumb).dontAnimate().into(holder.imageView);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.models_item_image)
		ImageView imageView;
		@ViewInject(R.id.models_item_name)
		TextView tvName;
		@ViewInject(R.id.models_item_price)
		TextView tvPrice;
	}
}
