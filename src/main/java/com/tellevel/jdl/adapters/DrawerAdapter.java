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
import com.tellevel.jdl.bean.Brand;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 选车抽屉里一个品牌的车型：全部或只看在售
 */
public class DrawerAdapter extends BaseAdapter {
	private Context context;
	private List<Brand> allList;
	private List<Brand> saleList;
	private List<Brand> list;

	public DrawerAdapter(Context context, List<Brand> allList, List<Brand> saleList, boolean isSale) {
		super();
		this.context = context;
		this.allList = allList;
		this.saleList = saleList;
		this.list = isSale ? saleList : allList;
	}

	/**
	 * 只显示在售车型
	 */
	public void showSaleList() {
		list = saleList;
		notifyDataSetChanged();
	}

	/**
	 * 显示全部车型
	 */
	public void showAllList() {
		list = allList;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.models_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Brand data = list.get(position);
		holder.tvName.setText(data.model);
		holder.tvPrice.setText(data.price + "元");
		Glide.with(context).load(data.thumb).placeholder(R.drawable.tmp).into(holder.image);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.models_item_image)
		ImageView image;
		@ViewInject(R.id.models_item_name)
		TextView tvName;
		@ViewInject(R.id.models_item_price)
		TextView tvPrice;
	}
}
