/*
 * Binds BuyCar orders to rows showing image, type-prefixed name, order number, formatted order
 * time, amount and status. The status decides which of two action labels is visible: pay for
 * unpaid orders, refund for paid ones, and neither while a refund is pending. Taps on those labels
 * report the row position through the Pays or Refunds callback.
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
import com.tellevel.jdl.bean.BuyCars;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我买的二手车/车服务订单：图片、名称、订单编号、下单时间、金额和订单状态；
 * 待付款的订单可去付款，已付款的订单可申请退款
 */
public class BuyCarAdapter extends BaseAdapter {
	private Context context;
	private List<BuyCars.BuyCar> list;
	/**
	 * Both callbacks are optional; while one is unset, its label ignores taps.
	 */
	private Refunds refunds;
	private Pays pays;

	public BuyCarAdapter(Context context, List<BuyCars.BuyCar> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public interface Refunds {
		void ref(int position);
	}

	public interface Pays {
		void pay(int position);
	}

	public void setRefunds(Refunds refunds) {
		this.refunds = refunds;
	}

	public void setPays(Pays pays) {
		this.pays = pays;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.buycar_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyCars.BuyCar bc = list.get(position);
		if (bc != null) {
			Glide.with(context).load(bc.img).placeholder(R.drawable.tmp).into(holder.bcImage);
			// type 1：二手车定金；type 2：车服务
			holder.bcName.setText(("2".equals(bc.type) ? "车服务：" : "定金：") + bc.name);
			holder.bcSn.setText("订单编号：" + bc.order_sn);
			String time = "";
			try {
				// add_time is in seconds and is multiplied by 1000; on a null or unparsable value
				// the exception is swallowed and the time stays blank.
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(bc.add_time) * 1000));
			} catch (Exception e) {
			}
			holder.bcTime.setText("下单时间：" + time);
			holder.bcPrice.setText("￥" + bc.total_fee);
			// Both labels are hidden first because rows are recycled; the branches below make at
			// most one of them visible again.
			holder.bcPay.setVisibility(View.GONE);
			holder.bcRefund.setVisibility(View.GONE);
			// order_status is checked before pay_status, so a paid order with order_status "4"
			// shows "退款申请中" and no refund label.
			if ("4".equals(bc.order_status)) {
				holder.bcState.setText("退款申请中");
			} else if ("2".equals(bc.pay_status)) {
				holder.bcState.setText("已付款");
				holder.bcRefund.setVisibility(View.VISIBLE);
			} else {
				holder.bcState.setText("待付款");
				holder.bcPay.setVisibility(View.VISIBLE);
			}
			// Listeners are reset on every bind so they carry the current position rather than the
			// one the reused row first showed.
			holder.bcPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pays != null) {
						pays.pay(position);
					}
				}
			});
			holder.bcRefund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (refunds != null) {
						refunds.ref(position);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.buycar_item_image)
		ImageView bcImage;
		@ViewInject(R.id.buycar_item_name)
		TextView bcName;
		@ViewInject(R.id.buycar_item_sn)
		TextView bcSn;
		@ViewInject(R.id.buycar_item_time)
		TextView bcTime;
		@ViewInject(R.id.buycar_item_price)
		TextView bcPrice;
		@ViewInject(R.id.buycar_item_state)
		TextView bcState;
		@ViewInject(R.id.buycar_item_pay)
		TextView bcPay;
		@ViewInject(R.id.buycar_item_refund)
		TextView bcRefund;
	}
}
