/*
 * Binds each Bouns coupon to a getcoupon_item row showing its amount, the minimum spend rule, its
 * name and its validity range. Rows are reused through a ViewHolder kept in the view tag. Both
 * dates go through ProductDetailAdapter.getStrTime, so they are treated as seconds.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Bouns;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 商品详情页可领取的优惠券：金额、使用条件、名称、有效期
 */
public class GetCouponAdapter extends BaseAdapter {

	private Context context;
	private List<Bouns> list;

	public GetCouponAdapter(Context context, List<Bouns> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.getcoupon_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bouns data = list.get(position);
		// A null entry skips binding, so a reused row keeps the previous coupon's texts.
		if (data != null) {
			holder.money.setText("￥" + data.type_money);
			holder.title.setText("满" + data.min_goods_amount + "可用");
			holder.name.setText(data.type_name);
			// ProductDetailAdapter.getStrTime multiplies by 1000 and returns an empty string for a
			// value it cannot parse. A bad bound therefore leaves only the label and the dash next
			// to the other date.
			holder.time.setText("有效期：" + ProductDetailAdapter.getStrTime(data.use_start_date) + "—"
					+ ProductDetailAdapter.getStrTime(data.use_end_date));
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.getcoupon_item_money)
		TextView money;
		@ViewInject(R.id.getcoupon_item_title)
		TextView title;
		@ViewInject(R.id.getcoupon_item_name)
		TextView name;
		@ViewInject(R.id.getcoupon_item_time)
		TextView time;
	}
}
