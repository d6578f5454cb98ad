/*
 * Binds NewAndHot products to cart_new_item cells showing a square product image, a second overlay
 * image, the name, the price and the sales count. Picasso loads both images resized to half of the
 * screen width less 20, center-cropped and kept out of the memory cache. The overlay URL is taken
 * from the activity field of the entry at position 0 and reused for every row.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.NewAndHot;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewAndHotAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewAndHot> list;
	
	/**
	 * Static, so one value is shared by all instances of this adapter and outlives each of them;
	 * it is written only when position 0 is bound, and until then rows skip the overlay.
	 */
	static String image = null;
	int width;
	
	public NewAndHotAdapter(Context context, List<NewAndHot> list) {
		super();
		this.context = context;
		this.list = list;
		// E.g. a screen width of 1080 gives width 1060, so images are resized to 530 by 530.
		width = Utils.getScreenWidth(context)-20;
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

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.cart_new_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NewAndHot data = list.get(position);
		if(data!=null){
			if(position == 0){
				image = data.activity;
			}
			Picasso.with(context).load(data.goods_img).resize(width/2, width/2).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.tmp).noFade().into(holder.imageview);
			// When no overlay URL is known, imageviews is left alone and a recycled cell keeps its
			// earlier picture.
			if(!TextUtils.isEmpty(image)){
				Picasso.with(context).load(image).resize(width/2, width/2).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.imageviews);
			}
			holder.imageview.setAdjustViewBounds(true);
			holder.tvName.setText(data.name);
			// promote_price takes precedence when present; e.g. an empty promote_price with
			// shop_price 99 shows ￥:99.
			if(TextUtils.isEmpty(data.promote_price)){
				holder.tvShopPrice.setText("￥:"+data.shop_price);
			}else{
				holder.tvShopPrice.setText("￥:"+data.promote_price);
			}
			holder.shoppcartImage.setText("销量:"+data.sham_sales_count);
		}
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.new_imageview_item)
		ImageView imageview;
		@ViewInject(R.id.new_imageview_items)
		ImageView imageviews;
		@ViewInject(R.id.new_name_item)
		TextView tvName;
		@ViewInject(R.id.new_shop_price_item)
		TextView tvShopPrice;
		@ViewInject(R.id.cart_new_shoppcart)
		TextView shoppcartImage;
	}
}
