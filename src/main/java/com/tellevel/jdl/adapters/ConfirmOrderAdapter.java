/*
 * Binds each GoodsList of the order being confirmed to one confirm_order_item row in a ListView.
 * getView inflates a row only when the ListView offers no recycled view. It stores a ViewHolder
 * filled by xUtils injection in the row's tag and reads it back on reuse, so the five view lookups
 * happen once per row. The caller owns the list and must call notifyDataSetChanged after changing
 * it.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;

import java.util.List;

/**
 * 确认订单商品列表：图片、名称、规格、单价和数量
 */
public class ConfirmOrderAdapter extends BaseAdapter {
	private Activity activity;
	private List<GoodsList> list;

	public ConfirmOrderAdapter(Activity activity, List<GoodsList> list) {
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
		// Ids are plain positions, so an id does not stay with an item when the list is reordered
		// or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.confirm_order_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsList goods = list.get(position);
		// A null entry skips binding, so a reused row keeps the image and texts of the item it
		// last showed.
		if (goods != null) {
			Glide.with(activity).load(goods.goods_thumb)
					.placeholder(R.drawable.tmp).into(holder.image);
			holder.tvName.setText(goods.goods_name);
			holder.tvAttr.setText(goods.goods_attr);
			holder.tvPrice.setText("￥" + goods.goods_price);
			// Values are joined to the prefix as they are, with no number formatting; a
			// goods_number of 2 shows as "x2".
			holder.tvNumber.setText("x" + goods.goods_number);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.confirm_item_image)
		ImageView image;
		@ViewInject(R.id.confirm_item_name)
		TextView tvName;
		@ViewInject(R.id.confirm_item_attr)
		TextView tvAttr;
		@ViewInject(R.id.confirm_item_price)
		TextView tvPrice;
		@ViewInject(R.id.confirm_item_number)
		TextView tvNumber;
	}
}
