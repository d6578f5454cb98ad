/*
 * Binds OrderAll orders to list rows, each showing the order number, a shipping status label, a
 * strip of product thumbnails and a totals line. getView reuses rows through a ViewHolder filled
 * by xUtils injection, then init wires the refund button and rebuilds the thumbnails from the
 * order's goods_list. Refund taps are handed out by row position to the Refund callback set with
 * setRefund.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * 已发货和未发货界面
 */
public class DShippAdapter extends BaseAdapter {

	private Context context;
	private List<OrderAll> list;
	/**
	 * Scratch list shared by every init call; it is cleared and refilled per row, so it holds only
	 * the goods of the last bound order.
	 */
	private List<GoodsList> goodslist = new ArrayList<GoodsList>();
	public DShippAdapter(Context context, List<OrderAll> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		 if (convertView == null) {
			 holder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.dropshipp_item, null);
			 ViewUtils.inject(holder, convertView);
			 convertView.setTag(holder);
		 }else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 OrderAll data = list.get(position);
		 if (data != null) {
			holder.tvNumber.setText("订单号:"+data.order_sn);
			// Only "0" and "1" set a label; any other status leaves whatever text the reused row
			// showed before.
			if (data.shipping_status.equals("0")) {
				holder.tvState.setText("未发货");
			}else if (data.shipping_status.equals("1")) {
				holder.tvState.setText("已发货");
			}
			init(data,holder,position); 
		}
		return convertView;
	}

	private void init(OrderAll data, ViewHolder holder, final int position) {
		// The listener is set again on each bind, so a reused row reports its current position,
		// not the one it was inflated for.
		holder.tvRefund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (refund != null) {
					refund.ref(position);
				}
			}
		});
		goodslist.clear();
		int number = 0;
		if (data.goods_list != null) {
			goodslist.addAll(data.goods_list);
			// Old thumbnails are removed first so a reused row drops the previous order's images;
			// this only happens when goods_list is non-null.
			holder.layout.removeAllViews();
			for (int i = 0; i < goodslist.size(); i++) {
				// Sums goods_number over the items, e.g. quantities "2" and "3" give 5, while
				// goods_count is printed as the number of kinds.
				number = number+Integer.parseInt(goodslist.get(i).goods_number);
				View view = View.inflate(context, R.layout.l, null);
				ImageView viewById = (ImageView) view.findViewById(R.id.order_iamgeviewss);
				Glide.with(context).load(goodslist.get(i).goods_thumb).skipMemoryCache(true).into(viewById);
				holder.layout.addView(view);
			}
		}
		holder.tvTotalPrice.setText("共"+data.goods_count+"种("+number+")件商品"+"  实付款:￥"+data.total_fee);
	}
	class ViewHolder{
		@ViewInject(R.id.drop_shipp_number)TextView tvNumber;
		@ViewInject(R.id.drop_shipp_state)TextView tvState;
		@ViewInject(R.id.drop_shipp_totalprice)TextView tvTotalPrice;
		@ViewInject(R.id.drop_shipp_refund)TextView tvRefund;
		@ViewInject(R.id.ds)HorizontalScrollView ds;
		@ViewInject(R.id.ds_layout)LinearLayout layout;
	}
	/**
	 * Optional; a refund tap with no callback set does nothing.
	 */
	public Refund refund;
	public void setRefund(Refund refund) {
		this.refund = refund;
	}
	public interface Refund{
		public void ref(int postition);
	}
}
