/*
 * Fills each row of an order list. getView reuses or inflates my_order_all_item, sets the order
 * number and a status label, and chooses which action buttons (cancel, pay, refund, logistics) are
 * visible from order_status, pay_status and shipping_status. init then connects those buttons and
 * a strip of per-goods thumbnails to the Orders callback, passing the row position. It also writes
 * a summary line with the item count and the total fee. goodslist is one scratch list shared by
 * every row and refilled on each init call.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.OrderAll;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAllAdapter extends BaseAdapter {
	
	private Context context;
	private List<OrderAll> list;
	private List<GoodsList> goodslist = new ArrayList<GoodsList>();
	/**
	 * Callback the host installs through setOrders; every click handler checks it for null, so
	 * rows do nothing until one is set.
	 */
	public Orders orders;
	public void setOrders(Orders orders){
		this.orders = orders;
	}
	/**
	 * Each method receives the adapter position of the tapped row, which the host maps back to its
	 * own list; view gets the row position too, despite its parameter being named jshp.
	 */
	public interface Orders{
		void cancel(int position);//取消
		void pay(int position);//付款
		void refund(int position);//退款
		void view(int jshp);//点击查看商品
		void Logis(int position);//物流
	}
	BitmapUtils utils;

	/**
	 * The list is kept by reference, so after changing it the caller must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	public MyOrderAllAdapter(Context context,List<OrderAll> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its annotated ViewHolder fields injected only once; the holder is
		// stored as the tag so recycled rows skip that work.
		if(convertView==null){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.my_order_all_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderAll data = list.get(position);
		// A null entry leaves a recycled row showing whatever the previous order wrote into it.
		if(data!=null){
			holder.tvNumber.setText("订单号:"+data.order_sn);//订单号
			// order_status is checked first, so statuses 4 and 7 hide the whole button bar and
			// pay_status is never read; both fields must be non-null because equals is called on
			// them directly.
			if(data.order_status.equals("4")){
				holder.tvState.setText("退款/货中");
				holder.layouts.setVisibility(View.GONE);
			}
			else if(data.order_status.equals("7")){
//				4=>退款中,7=>退款成功,
				holder.tvState.setText("退款/货成功");
				holder.layouts.setVisibility(View.GONE);
			}else{
				// Every other status makes the bar visible again, which a recycled row may need
				// after showing a refund order.
				holder.layouts.setVisibility(View.VISIBLE);;
				
				// Unpaid orders offer only cancel and pay.
				if(data.pay_status.equals("0")){
					holder.tvState.setText("未付款");
					holder.tvLogis.setVisibility(View.GONE);
					holder.tvRefund.setVisibility(View.GONE);
					holder.tvCancel.setVisibility(View.VISIBLE);
					holder.tvPay.setVisibility(View.VISIBLE);
				}else if(data.pay_status.equals("2")){//已支付,可以退款
					// Paid orders swap pay for refund and keep cancel; the logistics button then
					// depends on shipping_status.
					holder.tvPay.setVisibility(View.GONE);
					holder.tvCancel.setVisibility(View.VISIBLE);
					holder.tvRefund.setVisibility(View.VISIBLE);
					// A shipping_status other than 0, 1 or 2 sets neither the label nor tvLogis,
					// so both keep the recycled row's values.
					if(data.shipping_status.equals("0")){//未发货,不显示物流状态
						holder.tvState.setText("未发货");
						holder.tvLogis.setVisibility(View.GONE);
					}
					else if(data.shipping_status.equals("1")){//已发货,显示物流状态
						holder.tvState.setText("已发货");
						holder.tvLogis.setVisibility(View.VISIBLE);
					}else if(data.shipping_status.equals("2")){
						holder.tvState.setText("已收货");
						holder.tvLogis.setVisibility(View.VISIBLE);
					}
				}else{
					// Any other pay_status clears the label and hides all four buttons, leaving an
					// empty bar.
					holder.tvState.setText("");
					holder.tvLogis.setVisibility(View.GONE);
					holder.tvRefund.setVisibility(View.GONE);
					holder.tvCancel.setVisibility(View.GONE);
					holder.tvPay.setVisibility(View.GONE);
				}
			}
			// init runs on every bind, not only on inflation, so the listeners capture this bind's
			// position and the goods strip is rebuilt.
			init(data,holder,position);
		}
		return convertView;
	}

	private void init(final OrderAll data,ViewHolder holder,final int position) {
		holder.tvPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orders!=null)
					orders.pay(position);
			}
		});
		holder.tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orders!=null)
					orders.cancel(position);
			}
		});
		holder.tvRefund.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orders!=null)
					orders.refund(position);
			}
		});
		holder.tvLogis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orders!=null)
					orders.Logis(position);
			}
		});
		// number adds up goods_number over all goods, e.g. goods of 2 and 7 units give 9, while
		// goods_count is shown as received; each goods_number must parse as an int or
		// Integer.valueOf throws NumberFormatException.
		int number = 0;
		// Clearing both the scratch list and the strip stops a recycled row from showing another
		// order's thumbnails.
		goodslist.clear();
		holder.layout.removeAllViews();
		if(data.goods_list!=null){
			goodslist.addAll(data.goods_list);
			for(int i = 0;i<goodslist.size();i++){
				number = number + Integer.valueOf(goodslist.get(i).goods_number);
				View view = View.inflate(context, R.layout.l, null);
				ImageView imageView = (ImageView)view.findViewById(R.id.order_iamgeviewss);
				// The product name appears only when the order has exactly one kind of goods; with
				// several, only thumbnails are shown.
				if(goodslist.size() == 1){
					TextView tv = (TextView)view.findViewById(R.id.order_textview);//商品名
					tv.setVisibility(View.VISIBLE);
					tv.setText(goodslist.get(i).goods_name);
				}
				Glide.with(context).load(goodslist.get(i).goods_thumb).skipMemoryCache(true).into(imageView);
				// Tapping any thumbnail reports the row position, not the index of the goods
				// within the order.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(orders!=null)
							orders.view(position);
					}
				});
				holder.layout.addView(view);
			}
		}
		// With no goods_list the strip stays empty and the count reads 0.
		holder.tvTotalPrice.setText("共"+data.goods_count+"种("+number+")件商品  实付款:￥"+data.total_fee);//共2种(9)件商品  实付款:2304.000
	}

	class ViewHolder{
		@ViewInject(R.id.hs_layout)
		LinearLayout layout;
		@ViewInject(R.id.all_order_layout)
		LinearLayout layouts;
		@ViewInject(R.id.hs)
		HorizontalScrollView hs;
		
		@ViewInject(R.id.all_order_number)
		TextView tvNumber;
		@ViewInject(R.id.all_order_state)
		TextView tvState;
		@ViewInject(R.id.all_order_cancel)
		TextView tvCancel;
		@ViewInject(R.id.all_order_pay)
		TextView tvPay;
		@ViewInject(R.id.all_order_refund)
		TextView tvRefund;
		@ViewInject(R.id.all_order_totalprice)
		TextView tvTotalPrice;
		@ViewInject(R.id.all_order_logistics)
		TextView tvLogis;
	}
}
