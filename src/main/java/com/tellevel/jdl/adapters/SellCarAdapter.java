/*
 * Lists cars the user has offered for sale, showing an image, category name, review state, mileage
 * and start time, price and location. getView reuses the tagged holder of a recycled row and fills
 * each view from the SellCar at that position.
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
import com.tellevel.jdl.bean.SellCars;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SellCarAdapter extends BaseAdapter{
	private Context context;
	private List<SellCars.SellCar> list;
	
	public SellCarAdapter(Context context, List<SellCars.SellCar> list) {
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myscar_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SellCars.SellCar sc = list.get(position);
		if(sc != null){
			// Glide shows the tmp placeholder until the image loads and bypasses its memory cache.
			Glide.with(context).load(sc.img).placeholder(R.drawable.tmp).skipMemoryCache(true).into(holder.mscImage);
			holder.mscName.setText(sc.cat_name);
			
			// Cleared first so a recycled row never keeps the previous car's review text when
			// is_open is null or another value.
			holder.mscAudit.setText("");
			if(sc.is_open != null){
				// Review state: "0" means under review and "1" means approved. Any other value
				// shows no text.
				if(sc.is_open.equals("0")){
					holder.mscAudit.setText("正在审核");
				}else if(sc.is_open.equals("1")){
					holder.mscAudit.setText("审核通过");
				}
			}
			
			holder.mscAdTime.setText(sc.mileage + "公里/" + sc.start_time);
			
			// A null or empty price leaves 0; any other value must parse as a number, or
			// parseDouble throws.
			double d = 0;
			if(sc.price != null && !sc.price.equals("")){
				d = Double.parseDouble(sc.price);
			}
			
			// The double is joined as is, with no formatting, so "150000" shows as "15.0万",
			// "123456" as "12.3456万" and a missing price as "0.0万".
			holder.mscPrice.setText(d / 10000 + "万");
			
			holder.mscAddress.setText("所在地：" + sc.address);
		}
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.msc_item_image)
		ImageView mscImage;
		@ViewInject(R.id.msc_item_name)
		TextView mscName;
		@ViewInject(R.id.msc_item_audit)
		TextView mscAudit;
		@ViewInject(R.id.msc_item_adtime)
		TextView mscAdTime;
		@ViewInject(R.id.msc_item_price)
		TextView mscPrice;
		@ViewInject(R.id.msc_item_address)
		TextView mscAddress;
	}
	
}
