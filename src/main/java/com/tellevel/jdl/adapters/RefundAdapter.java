/*
 * Shows refund orders as rows with an order number, submission time, a refund status and a strip
 * of goods thumbnails. getView fills the text from the row's OrderAll, then init rebuilds the
 * thumbnail strip from that order's goods_list. The public goodslist is one scratch list shared by
 * all rows. init clears and refills it on each bind, so afterwards it holds only the goods of the
 * row bound last.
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
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.OrderAll;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RefundAdapter extends BaseAdapter {
	/**
	 * Reused by init for whichever row is being bound; it is cleared before each refill.
	 */
	public List<GoodsList> goodslist = new ArrayList<GoodsList>();
	private Context context;
	private List<OrderAll> list;

	public RefundAdapter(Context context, List<OrderAll> list) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.refund_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderAll shipp = list.get(position);
		if (shipp != null) {
			holder.tvSn.setText("订单号:" + shipp.order_sn);
			holder.tvTime.setText("订单提交时间：" + shipp.add_time);

			// Only codes "4" and "7" set the status text. Any other code leaves the status text
			// empty.
			holder.tvStatus.setText("");
			if (shipp.order_status != null) {
				if (shipp.order_status.equals("4")) {
					holder.tvStatus.setText("退款/货中");
				} else if (shipp.order_status.equals("7")) {
					holder.tvStatus.setText("退款/货成功");
				}
			}
		}
		init(holder, position);
		return convertView;
	}

	/**
	 * Adds one inflated thumbnail view per goods entry, so an order with three goods gets three
	 * child views, and a null goods_list adds none.
	 */
	private void init(ViewHolder holder, final int position) {
		goodslist.clear();
		if (list.get(position).goods_list != null) {
			goodslist.addAll(list.get(position).goods_list);
		}
		if (goodslist != null) {
			// The old views are removed first because a recycled row still holds the thumbnails of
			// the order it showed before.
			holder.layout.removeAllViews();
			for (int i = 0; i < goodslist.size(); i++) {
				View view = View.inflate(context, R.layout.l, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.order_iamgeviewss);
				// Each thumbnail shows the tmp placeholder until it loads and bypasses Glide's
				// memory cache.
				Glide.with(context).load(goodslist.get(i).goods_thumb)
						.placeholder(R.drawable.tmp).skipMemoryCache(true)
						.dontAnimate().into(imageView);
				holder.layout.addView(view);
			}
		}
	}

	class ViewHolder {
		@ViewInject(R.id.refund_order_sn)
		TextView tvSn;
		@ViewInject(R.id.refund_time)
		TextView tvTime;
		@ViewInject(R.id.refund_layout)
		LinearLayout layout;
		@ViewInject(R.id.refund_status)
		TextView tvStatus;
	}
}
