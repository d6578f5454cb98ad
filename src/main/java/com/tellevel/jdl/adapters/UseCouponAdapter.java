/*
 * Lists coupons, each with a radio button, and keeps a single choice in a map from position to
 * checked state. The static num keeps the last chosen position across instances, and the
 * constructor pre-checks it. The last row shows only type_name, and every other row shows a built
 * discount text with a red span. Clicking a radio reports the position to the Coupon callback,
 * sets every recorded entry to false, marks the clicked one true and redraws.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Bouns;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseCouponAdapter extends BaseAdapter {
	private Activity activity;
	private List<Bouns> list;
	/**
	 * Static, so a new adapter starts with the position picked in an earlier one.
	 */
	static int num = 0;
	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Kept as a field and reassigned on every getView. The listeners capture position, not this
	 * holder.
	 */
	ViewHolder holder;
	 boolean res =false;
	public UseCouponAdapter(Activity activity, List<Bouns> list) {
		this.activity = activity;
		this.list = list;
		map.put(num, true);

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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.usecoupon_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bouns bouns = list.get(position);
		if (bouns != null) {
			
			// The last row shows its type_name as plain text instead of the discount wording.
			if (position == list.size()-1) {
				holder.tvName.setText(bouns.type_name);
			} else {
				String str = "立减" + bouns.type_money + "(满" + bouns.min_goods_amount
						+ "减" + bouns.type_money + ")";
				SpannableStringBuilder b = new SpannableStringBuilder(str);
				// The red span starts after "立减" and type_money. Example: type_money "10" and
				// min_goods_amount "100" give "立减10(满100减10)", colored from index 4, the "(".
				b.setSpan(
						new ForegroundColorSpan(Color.parseColor("#f1374c")),
						bouns.type_money.length() + 2, str.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tvName.setText(b);
			}
			// Set again on each bind so the recycled radio reports this row's position.
			holder.radio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(coupon!=null){
						coupon.cp(position);
					}
					// Clearing every recorded key before marking the click leaves exactly one true
					// entry among them.
					for(Integer key:map.keySet()){
						map.put(key, false);
					}
					num = position;
					map.put(position, true);
					notifyDataSetChanged();
				}
			});
			// The null check avoids unboxing a missing entry. Unseen positions are recorded as
			// false, so the map gains a key for each row bound.
			if (map.get(position) != null && map.get(position)) {
				res = true;			

			} else {
				res = false;
				map.put(position, false);
			}
			holder.radio.setChecked(res);

		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.ucp_item_title)
		TextView tvName;
		@ViewInject(R.id.ucp_item_radio)
		RadioButton radio;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	public  Coupon coupon;
	public interface Coupon{
		public void cp(int position);
		
	}
	
}
