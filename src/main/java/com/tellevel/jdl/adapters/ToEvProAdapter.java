/*
 * Adapter for the goods of an order awaiting review: each row shows a thumbnail, name, attributes
 * and a review button. The button's label and enabled state follow each item's is_comment flag. A
 * tap passes the row position to the ToSubmits callback registered with setToSubmits, which
 * decides what happens next. A null list shows as an empty list.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;

import java.util.List;

/**
 * 待评价订单的商品列表：每件商品一个“评价”按钮，已评价的不能再评
 */
public class ToEvProAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsList> list;
	/**
	 * Receives review taps; while it is null, taps do nothing.
	 */
	public ToSubmits toSubmits;

	/**
	 * list 可以为 null(没有商品)
	 */
	public ToEvProAdapter(Context context, List<GoodsList> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setToSubmits(ToSubmits toSubmits) {
		this.toSubmits = toSubmits;
	}

	/**
	 * 去评价，带该行的位置
	 */
	public interface ToSubmits {
		/**
		 * position is the index into the list passed to the constructor.
		 */
		void submits(int position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for an item.
		return list == null ? 0 : list.size();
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
					R.layout.to_epp_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsList goods = list.get(position);
		if (goods != null) {
			Glide.with(context).load(goods.goods_thumb)
					.placeholder(R.drawable.tmp).into(holder.image);
			holder.tvName.setText(goods.goods_name);
			holder.tvAttr.setText(goods.goods_attr);
			// is_comment 1 是已评价
			if (goods.is_comment == 1) {
				holder.tvSubmit.setText("已评价");
				// A disabled view ignores taps, so an item already reviewed cannot reach submits.
				holder.tvSubmit.setEnabled(false);
			} else {
				holder.tvSubmit.setText("评价");
				// Both branches set the text and enabled state because rows are recycled; this
				// resets a button that an earlier item had disabled.
				holder.tvSubmit.setEnabled(true);
			}
		}
		// A new listener is set on every bind so the captured position matches the item the row
		// shows now.
		holder.tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toSubmits != null) {
					toSubmits.submits(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.to_epp_image)
		ImageView image;
		@ViewInject(R.id.to_epp_name)
		TextView tvName;
		@ViewInject(R.id.to_epp_attr)
		TextView tvAttr;
		@ViewInject(R.id.to_epp_submit)
		TextView tvSubmit;
	}
}
