/*
 * Lists orders awaiting evaluation. Each row shows the order number, a received label when
 * shipping_status is "2", one thumbnail per goods item inflated into a LinearLayout, and a line
 * with the number of kinds, the total quantity and the total fee. The row's submit button forwards
 * its position to the ToSubmit callback. One goodslist buffer is cleared and refilled for each row
 * as it is bound.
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
import com.tellevel.jdl.beans.ToEvaluate;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ToEvaluateAdapter extends BaseAdapter {
	private Context context;
	private List<ToEvaluate> list;
	/**
	 * Loads each goods thumbnail from its goods_thumb value into the inflated image view.
	 */
	private BitmapUtils utils;
	/**
	 * Scratch list shared by all rows. init clears it, so its contents are valid only while one
	 * row is being bound.
	 */
	private List<GoodsList> goodslist = new ArrayList<GoodsList>();

	public ToEvaluateAdapter(Context context, List<ToEvaluate> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.to_evaluate_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ToEvaluate objData = list.get(position);
		if (objData != null) {
			// 设置订单号
			holder.ordersn.setText("订单号：" + objData.order_sn);
			// Holds the goods_count of the row bound most recently, and is overwritten on each
			// bind.
			count = objData.goods_count;
			// shipping_status must be non-null. The label is cleared unless the status is "2".
			if (objData.shipping_status.equals("2")) {
				holder.shipStatus.setText("已收货");
			} else {
				holder.shipStatus.setText("");
			}
			// Only runs for a non-null order.
			init(objData, holder, position);

		}
		return convertView;
	}

	String count;

	private void init(final ToEvaluate objData, ViewHolder holder,
                      final int position) {
		int number = 0;
		goodslist.clear();
		if (objData.goods_list != null) {
			goodslist.addAll(objData.goods_list);
			// A recycled row still holds the previous order's thumbnails, so they are removed
			// before adding this order's.
			holder.layout.removeAllViews();
			for (int i = 0; i < goodslist.size(); i++) {
				// Totals the item quantities. Example: items with goods_number 2 and 3 give 5.
				number += Integer.valueOf(goodslist.get(i).goods_number);
				View view = View.inflate(context, R.layout.l, null);
				ImageView image = (ImageView) view
						.findViewById(R.id.order_iamgeviewss);
				// Turns off the memory cache on the shared BitmapUtils before each display.
				utils.configMemoryCacheEnabled(false).display(image,
						goodslist.get(i).goods_thumb);
				holder.layout.addView(view);
			}
		}
		// Example: goods_count "2", number 5 and total_fee "30" show "共2种(5)件商品  总价格：￥30".
		holder.totalFee.setText("共" + objData.goods_count + "种("
				+ number + ")件商品  总价格：￥" + objData.total_fee);
		holder.submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored until setToSubmit has been called.
				if (toSubmit != null) {
					toSubmit.submit(position);
				}
			}
		});

	}

	class ViewHolder {
		@ViewInject(R.id.te_order_sn)
		TextView ordersn;
		@ViewInject(R.id.shipping_status)
		TextView shipStatus;
		@ViewInject(R.id.te_layout)
		LinearLayout layout;
		@ViewInject(R.id.to_evaluate_price)
		TextView totalFee;
		@ViewInject(R.id.to_evaluate_submit)
		TextView submit;
	}

	public interface ToSubmit {
		/**
		 * Receives the adapter row position of the order whose button was pressed.
		 */
		public void submit(int position);
	}

	public ToSubmit toSubmit;

	public ToSubmit getToSubmit() {
		return toSubmit;
	}

	public void setToSubmit(ToSubmit toSubmit) {
		this.toSubmit = toSubmit;
	}

}
