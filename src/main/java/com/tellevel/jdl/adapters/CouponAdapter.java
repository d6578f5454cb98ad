/*
 * Renders Coupon entries in coupon_item rows, where the background and stamp image reflect the
 * is_die and is_used flags. The text fields show the amount, the scope from send_type, the minimum
 * spend and the validity range. getStrTime formats the dates as yyyy-MM-dd after padding seconds
 * to milliseconds.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Coupons.Coupon;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	
	private Context context;
	private List<Coupon> list;
	
	public CouponAdapter(Context context,List<Coupon> list) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon cp = list.get(position);
		if(cp != null){
			
			// is_die 0 first sets the yhqbj look, then is_used 1 switches to yhqbjno with the
			// yishiyong stamp. is_die 1 gives yhqbjno with the yiguoqi stamp whatever is_used is.
			// Other flag values keep the recycled row's previous look.
			if(cp.is_die == 0){
				holder.layout.setBackgroundResource(R.drawable.yhqbj);
				holder.tvImage.setVisibility(View.GONE);
				
				if(cp.is_used == 0){
					holder.layout.setBackgroundResource(R.drawable.yhqbj);
					holder.tvImage.setVisibility(View.GONE);
				}else if(cp.is_used == 1){
					holder.layout.setBackgroundResource(R.drawable.yhqbjno);
					holder.tvImage.setVisibility(View.VISIBLE);
					holder.tvImage.setBackgroundResource(R.drawable.yishiyong);
				}
				
			}else if(cp.is_die == 1){
				holder.layout.setBackgroundResource(R.drawable.yhqbjno);
				holder.tvImage.setVisibility(View.VISIBLE);
				holder.tvImage.setBackgroundResource(R.drawable.yiguoqi);
			}
			
			// Replaces every ".00" in type_money, so "20.00" shows as "20.0"; a null type_money
			// throws.
			holder.tvPrice.setText(cp.type_money.replace(".00", ".0"));
			
			// send_type "0" shows a fixed label and "1" shows the coupon's own type_name; a null
			// or other value keeps the previous row's text.
			if(cp.send_type != null){
				if(cp.send_type.equals("0")){
					holder.tvType.setText("全场优惠券");
				}else if(cp.send_type.equals("1")){
					holder.tvType.setText(cp.type_name);
				}
			}
			
			// min_goods_amount is concatenated as is, so a null shows as the word null.
			holder.tvTitle.setText("单笔消费满" + cp.min_goods_amount + "使用");
			holder.tvTime.setText("有效期：" + getStrTime(cp.use_start_date) +"—" + getStrTime(cp.use_end_date));
		}
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.cp_item_type)
		TextView tvType;
		@ViewInject(R.id.cp_item_price)
		TextView tvPrice;
		@ViewInject(R.id.cp_item_title)
		TextView tvTitle;
		@ViewInject(R.id.cp_item_time)
		TextView tvTime;
		@ViewInject(R.id.cp_item_layout)
		LinearLayout layout;
		@ViewInject(R.id.cp_item_image)
		ImageView tvImage;
	}
	
	/**
	 * Date-only counterpart of CommViewAdapter.getStrTime. A 13-character value is read as
	 * milliseconds; any other value gets "000" appended, so 1500000000 becomes 1500000000000. A
	 * null value throws NullPointerException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		String str ;
		if(time.length() == 13){
			str = time;
		}else{
			str = time + "000";
		}
		String unitFormat = "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(unitFormat);
		Long ls = Long.valueOf(str);
		String re_str = format.format(new Date(ls));
		return re_str;
	}


}
