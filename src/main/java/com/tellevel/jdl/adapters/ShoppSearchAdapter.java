/*
 * Adapter for shop search results: each row shows a ShoppSearch item's thumbnail, name and price.
 * Rows are recycled through a ViewHolder that xUtils fills from the @ViewInject ids, and the
 * holder is kept in the row tag.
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
import com.tellevel.jdl.beans.ShoppSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 商城搜索结果：图片、名称、价格
 */
public class ShoppSearchAdapter extends BaseAdapter {

	private Context context;
	private List<ShoppSearch> list;

	public ShoppSearchAdapter(Context context, List<ShoppSearch> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.shopp_search_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppSearch data = list.get(position);
		// A null entry skips binding, so a recycled row keeps showing the image and text of
		// whatever item it held before.
		if (data != null) {
			// The tmp drawable stays in the ImageView until the thumbnail has loaded.
			Glide.with(context).load(data.goods_thumb).placeholder(R.drawable.tmp).into(holder.image);
			holder.name.setText(data.goods_name);
			// The price gets a yuan sign in front, e.g. shop_price "99.00" shows as ￥99.00.
			holder.price.setText("￥" + data.shop_price);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.shopp_search_item_image)
		ImageView image;
		@ViewInject(R.id.shopp_search_item_name)
		TextView name;
		@ViewInject(R.id.shopp_search_item_price)
		TextView price;
	}
}
