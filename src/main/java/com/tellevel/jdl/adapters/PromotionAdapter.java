/*
 * Binds each Promotion to a promotion_item row with image, name, sale price and the struck-through
 * regular price. Rows are reused through a ViewHolder stored in the view tag, so view lookups
 * happen once per inflated row and each bind only sets values.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.Promotion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 限时抢购列表：图片、名称、抢购价、原价（划线）
 */
public class PromotionAdapter extends BaseAdapter {

	private Context context;
	private List<Promotion> list;

	public PromotionAdapter(Context context, List<Promotion> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.promotion_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Promotion data = list.get(position);
		// A null entry skips binding, so a reused row keeps the previous item's image and prices.
		if (data != null) {
			Glide.with(context).load(data.goods_img).placeholder(R.drawable.tmp).into(holder.image);
			holder.name.setText(data.goods_name);
			// Prices are joined to the currency sign as they are, with no number formatting.
			holder.price.setText("￥" + data.promote_price);
			holder.oldPrice.setText("￥" + data.shop_price);
			// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing.
			// It runs on every bind, so every reused row keeps the line through the old price.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.promotion_item_image)
		ImageView image;
		@ViewInject(R.id.promotion_item_name)
		TextView name;
		@ViewInject(R.id.promotion_item_price)
		TextView price;
		@ViewInject(R.id.promotion_item_oldprice)
		TextView oldPrice;
	}
}
