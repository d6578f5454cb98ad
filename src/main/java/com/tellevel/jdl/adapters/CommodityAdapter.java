/*
 * Fills product rows from Commodity beans with thumbnail, name, price and sales count. The price
 * shown is the promotion price when one is present, otherwise the shop price. Rows are recycled
 * through an xUtils-injected ViewHolder kept in the tag.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.Commodity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 分类商品列表：图片、名称、价格（有促销价时显示促销价）、销量
 */
public class CommodityAdapter extends BaseAdapter {

	private Context context;
	private List<Commodity> list;

	public CommodityAdapter(Context context, List<Commodity> list) {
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
			// Inflated against the parent without attaching, so the row root keeps its layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.commodity_activity_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Commodity data = list.get(position);
		// A null entry is skipped, and the recycled row keeps its previous content.
		if (data != null) {
			Glide.with(context).load(data.goods_thumb).placeholder(R.drawable.tmp).into(holder.image);
			holder.name.setText(data.goods_name);
			// TextUtils.isEmpty treats both null and "" as no promotion, e.g. promote_price "89"
			// with shop_price "99" shows "￥89", while an empty promote_price shows "￥99".
			if (TextUtils.isEmpty(data.promote_price)) {
				holder.price.setText("￥" + data.shop_price);
			} else {
				holder.price.setText("￥" + data.promote_price);
			}
			// The sales figure is printed as received, e.g. "120" gives "销量:120".
			holder.sales.setText("销量:" + data.sham_sales_count);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.commodity_item_image)
		ImageView image;
		@ViewInject(R.id.commodity_item_name)
		TextView name;
		@ViewInject(R.id.commodity_item_price)
		TextView price;
		@ViewInject(R.id.commodity_item_sales)
		TextView sales;
	}
}
