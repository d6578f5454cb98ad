/*
 * Binds shipped orders to rows with an order number, a strip of goods thumbnails, a count and
 * total line, and buttons for logistics, refund and confirming receipt. Callers register Views,
 * Logistics, Refunds and VerifyOrder callbacks through the setters. Each click passes the row
 * position to the matching callback and is ignored while that callback is null. getView fills the
 * order number, then init attaches the listeners, rebuilds the thumbnail strip through the shared
 * goodslist scratch list and writes the summary line.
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

import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.OrderAll;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShippAdapter extends BaseAdapter {
	/**
	 * Scratch list shared by all rows; init clears and refills it for the order being bound.
	 */
	public List<GoodsList> goodslist = new ArrayList<GoodsList>();
	private Context context;
	private List<OrderAll> list;
	public Views views;
	/**
	 * Built once in the constructor; each thumbnail display first switches off its memory cache.
	 */
	private BitmapUtils utils;
	ShippAdapter.Logistics logistics;
	public Refunds refunds;
	public VerifyOrder erifyOrder;

	public ShippAdapter(Context context, List<OrderAll> list) {
		super();
		this.context = context;
		this.list = list;
		utils = new BitmapUtils(context);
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
					R.layout.shipp_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderAll shipp = list.get(position);
		if (shipp != null) {
			holder.tvSn.setText("订单号:" + shipp.order_sn);
			init(shipp, holder, position);
		}
		return convertView;
	}

	/**
	 * Replaces all listeners on every bind, so a recycled row's buttons report the position the
	 * row now shows.
	 */
	private void init(OrderAll shipp, ViewHolder holder, final int position) {
		holder.tvLogistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (logistics != null) {
					logistics.log(position);
				}
			}
		});

		holder.tvRefund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (refunds != null) {
					refunds.refund(position);
				}
			}
		});

		holder.tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (erifyOrder != null) {
					erifyOrder.ok(position);
				}
			}
		});

		goodslist.clear();
		// Sum of goods_number over the order's goods; each value must parse as an int, or parseInt
		// throws NumberFormatException.
		int number = 0;
		if (shipp.goods_list != null) {
			goodslist.addAll(shipp.goods_list);

			// Drops the thumbnails a recycled row still holds from its previous order.
			holder.layout.removeAllViews();
			for (int i = 0; i < goodslist.size(); i++) {
				number += Integer.parseInt(goodslist.get(i).goods_number);
				View view = View.inflate(context, R.layout.l, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.order_iamgeviewss);

				// Only an order with exactly one kind of goods shows that goods' name beside its
				// thumbnail.
				if (goodslist.size() == 1) {
					TextView tv = (TextView) view
							.findViewById(R.id.order_textview);
					tv.setVisibility(View.VISIBLE);
					tv.setText(goodslist.get(i).goods_name);
				}
				utils.configMemoryCacheEnabled(false).display(imageView,
						goodslist.get(i).goods_thumb);
				// Tapping any thumbnail reports the row position, not the index of the goods
				// within the order.
				view.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (views != null) {
							views.view(position);
						}
					}
				});
				holder.layout.addView(view);
			}
		}
		// goods_count is shown as given, while the bracketed figure is the summed quantity: two
		// goods with numbers "2" and "3" and goods_count "2" give "共2种(5)件商品".
		holder.tvNumPri.setText("共" + shipp.goods_count + "种(" + number
				+ ")件商品" + "  " + "实付款:￥" + shipp.total_fee);
	}

	public void setViews(Views views) {
		this.views = views;
	}

	public void setLogistics(Logistics logistics) {
		this.logistics = logistics;
	}

	public ShippAdapter.VerifyOrder getVerifyOrder() {
		return erifyOrder;
	}

	public void setVerifyOrder(VerifyOrder erifyOrder) {
		this.erifyOrder = erifyOrder;
	}

	public void setRefund(ShippAdapter.Refunds re) {
		this.refunds = re;
	}

	class ViewHolder {
		@ViewInject(R.id.shipp_order_sn)
		TextView tvSn;
		@ViewInject(R.id.shipp_layout)
		LinearLayout layout;
		@ViewInject(R.id.shipp_totalprice)
		TextView tvNumPri;
		@ViewInject(R.id.shipp_order_refund)
		TextView tvRefund;
		@ViewInject(R.id.shipp_order_logistics)
		TextView tvLogistics;
		@ViewInject(R.id.shipp_order_ok)
		TextView tvOk;
	}

	/**
	 * Callback for a tap on any thumbnail, receiving the order's row position.
	 */
	public interface Views {
		public void view(int position);
	}

	public interface Logistics {
		public void log(int position);
	}

	public interface Refunds {
		public void refund(int position);
	}

	/**
	 * Callback for the confirm button, receiving the order's row position.
	 */
	public interface VerifyOrder {
		public void ok(int position);
	}

}
