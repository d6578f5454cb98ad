/*
 * Lists after-sales orders. Each row shows the order number, a refund status, one thumbnail per
 * goods item, and a summary of kinds, pieces and amount paid. The thumbnail strip is rebuilt from
 * scratch on every bind. The view label reports the row position through the Views callback when
 * one is set.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.OrderAll;

import java.util.List;

/**
 * 售后订单列表：订单号、退款/货状态、商品缩略图、金额和查看详情
 */
public class AfterAdapter extends BaseAdapter {
	private Context context;
	private List<OrderAll> list;
	/**
	 * Optional callback; while it is null, taps on the view label are ignored.
	 */
	public Views views;

	public AfterAdapter(Context context, List<OrderAll> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setViews(Views views) {
		this.views = views;
	}

	/**
	 * 查看订单详情，带该行的位置
	 */
	public interface Views {
		void view(int position);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.after_sales_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderAll order = list.get(position);
		if (order != null) {
			holder.tvSn.setText("订单号:" + order.order_sn);
			// 4=>退款中,7=>退款成功
			if ("4".equals(order.order_status)) {
				holder.tvStatus.setText("退款/货中");
			} else if ("7".equals(order.order_status)) {
				holder.tvStatus.setText("退款/货成功");
			} else {
				// Any other status clears the text, so a recycled row does not keep the previous
				// order's status.
				holder.tvStatus.setText("");
			}
			int number = 0;
			// A recycled row still holds the previous order's thumbnails, so the strip is emptied
			// before this order's images are added.
			holder.layout.removeAllViews();
			if (order.goods_list != null) {
				for (int i = 0; i < order.goods_list.size(); i++) {
					GoodsList goods = order.goods_list.get(i);
					// The piece count sums goods_number over all items, e.g. items with 2 and 3
					// give 5; a non-numeric goods_number throws NumberFormatException while the
					// row is being bound.
					number += Integer.valueOf(goods.goods_number);
					// Each thumbnail gets its own freshly inflated view; nothing in the strip is
					// reused.
					View view = View.inflate(context, R.layout.l, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.order_iamgeviewss);
					Glide.with(context).load(goods.goods_thumb)
							.placeholder(R.drawable.tmp).into(imageView);
					holder.layout.addView(view);
				}
			}
			// goods_count comes from the order while number is counted above, e.g. goods_count 2,
			// pieces 5 and total_fee 99.00 show "共2种(5)件商品  实付款:￥99.00".
			holder.tvPrice.setText("共" + order.goods_count + "种(" + number
					+ ")件商品  实付款:￥" + order.total_fee);
		}
		// Bound outside the null check, so the reported position stays current on reused rows.
		holder.tvView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (views != null) {
					views.view(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.after_item_sn)
		TextView tvSn;
		@ViewInject(R.id.after_item_status)
		TextView tvStatus;
		@ViewInject(R.id.after_item_layout)
		LinearLayout layout;
		@ViewInject(R.id.after_item_price)
		TextView tvPrice;
		@ViewInject(R.id.after_item_view)
		TextView tvView;
	}
}
