/*
 * Binds second-hand car listings to rows. Each row has a photo, a sale-state badge, a title,
 * certification and self-operated icons, an address/start time/mileage line, and asking and
 * new-car prices in units of ten thousand. One BitmapUtils, built in the constructor, loads every
 * row's photo. getView reads each field of the SecondCar.Second and sets the matching view,
 * turning the price strings into numbers before formatting them.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.SecondCar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class SecondCarAdapter extends BaseAdapter {
	private Context context;
	private List<SecondCar.Second> list;
	/**
	 * Shared by all rows; each display call first switches off memory and disk caching on this
	 * same instance.
	 */
	BitmapUtils utils;
	
	public SecondCarAdapter(Context context, List<SecondCar.Second> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.secondcar_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecondCar.Second second = list.get(position);
		if (second != null) {
			// Sale codes map to badges as "1", "0" and "2". Any other code clears the badge image.
			if(second.is_sale != null){
				if(second.is_sale.equals("1")){
					holder.scheader.setImageResource(R.drawable.daishoutu);
				}else if(second.is_sale.equals("0")){
					holder.scheader.setImageResource(R.drawable.yishoutu);
				}else if(second.is_sale.equals("2")){
					holder.scheader.setImageResource(R.drawable.jiaoyizhong);
				}else{
					holder.scheader.setImageDrawable(null);
				}
			}
			utils.configMemoryCacheEnabled(false).configDiskCacheEnabled(false).display(holder.scImage, second.img);
			holder.tvTitle.setText(second.title);
			
			// Only "1" and "0" change the icon, so other values keep the recycled view's
			// visibility; authentication must not be null because equals is called on it.
			if(second.authentication.equals("1")){
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setBackgroundResource(R.drawable.renzheng);
			}else if(second.authentication.equals("0")){
				holder.img.setVisibility(View.GONE);
			}
			 
			holder.tvAddress.setText(second.address + "/" + second.start_time + "/" + second.mileage + "公里");
			// Same rule as the certification icon: only "1" or "0" change visibility, and is_jdl
			// must not be null.
			if(second.is_jdl.equals("1")){
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setBackgroundResource(R.drawable.ziying);
			}else if(second.is_jdl.equals("0")){
				holder.image.setVisibility(View.GONE);
			}
			
			// The price string is divided by 10000, so "123456" becomes 12.3456; a null or empty
			// price gives 0.
			Double d = 0.0;
			if(second.price != null && !second.price.equals("")){
				d = Double.parseDouble(second.price) / 10000;
			}
			// Allows at most two decimals, rounds down, and uses grouping size 0 so no thousands
			// separators appear: 12.3456 shows as "12.34" and 15000.5 as "15000.5".
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setGroupingSize(0);
			df.setRoundingMode(RoundingMode.FLOOR);
			holder.tvPrice.setText(df.format(d) + "万");
			
			Double nd = 0.0;
			if(second.new_price != null && !second.new_price.equals("")){
				nd = Double.parseDouble(second.new_price) / 10000;
				
			}
			// Uses the same format object and rules as the asking price, so "200000" shows as
			// "20".
			holder.tvNewPrice.setText("新车指导价:" + df.format(nd) + "万");
		}
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.sc_item_image)
		ImageView scImage;
		@ViewInject(R.id.sc_item_header)
		ImageView scheader;
		
		@ViewInject(R.id.sc_item_title)
		TextView tvTitle;
		@ViewInject(R.id.sc_item_authen)
		ImageView img;
		
		@ViewInject(R.id.sc_item_address)
		TextView tvAddress;
		@ViewInject(R.id.sc_item_propr)
		ImageView image;
		
		@ViewInject(R.id.sc_item_price)
		TextView tvPrice;
		@ViewInject(R.id.sc_item_newprice)
		TextView tvNewPrice;
	}
	String count;
}
