/*
 * Shows one page of up to four related products from a shared list. The page index shifts every
 * position into the list, so several adapters over the same list can each show their own slice.
 * Each row shows a Glide-loaded thumbnail, the name, and the promotional price when there is one,
 * otherwise the shop price.
 */
package com.tellevel.jdl.share;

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
import com.tellevel.jdl.beans.Linked;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 相关商品的一页：每页4个，从第pageIndex页开始取
 */
public class AppAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 4;
	private Context context;
	private List<Linked> list;
	private int pageIndex;

	public AppAdapter(Context context, List<Linked> list, int pageIndex) {
		this.context = context;
		this.list = list;
		this.pageIndex = pageIndex;
	}

	@Override
	public int getCount() {
		// Counts the items left past this page's start, capped at four and floored at zero. With
		// 10 items, page 2 gives min(4, 10-8) = 2 and page 3 gives 0.
		return Math.max(0, Math.min(PAGE_SIZE, list.size() - pageIndex * PAGE_SIZE));
	}

	@Override
	public Object getItem(int position) {
		return list.get(pageIndex * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the absolute list index, not the position within the page.
		return pageIndex * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_footer_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Linked data = (Linked) getItem(position);
		if (data != null) {
			// The tmp drawable shows until the thumbnail loads.
			Glide.with(context).load(data.goods_thumb).placeholder(R.drawable.tmp).into(holder.image);
			holder.name.setText(data.goods_name);
			if (TextUtils.isEmpty(data.promote_price)) {
				holder.price.setText("￥" + data.shop_price);
			} else {
				holder.price.setText("￥" + data.promote_price);
			}
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.footer_item_image)
		ImageView image;
		@ViewInject(R.id.footer_item_name)
		TextView name;
		@ViewInject(R.id.footer_item_price)
		TextView price;
	}
}
