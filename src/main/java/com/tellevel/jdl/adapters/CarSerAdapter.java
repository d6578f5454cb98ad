/*
 * Fills rows from CarService beans with image, name and shop price, reusing rows through an
 * xUtils-injected ViewHolder kept in the tag. The rows have no click handling of their own.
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
import com.tellevel.jdl.bean.CarServices;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 车服务列表：图片、名称、价格
 */
public class CarSerAdapter extends BaseAdapter {
	private Context context;
	private List<CarServices.CarService> list;

	public CarSerAdapter(Context context, List<CarServices.CarService> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the row root's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.car_service_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarServices.CarService cs = list.get(position);
		// A null entry is skipped, and the recycled row keeps whatever it showed before.
		if (cs != null) {
			// The tmp placeholder shows until the image loads.
			Glide.with(context).load(cs.img).placeholder(R.drawable.tmp).into(holder.csImage);
			holder.csName.setText(cs.name);
			// shop_price is shown as given after a yuan sign, e.g. "199.00" becomes "￥199.00".
			holder.csPrice.setText("￥" + cs.shop_price);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.car_service_item_image)
		ImageView csImage;
		@ViewInject(R.id.car_service_item_name)
		TextView csName;
		@ViewInject(R.id.car_service_item_price)
		TextView csPrice;
	}
}
