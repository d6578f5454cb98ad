/*
 * Binds ShoppingCart entries to rows with a checkbox, plus and minus buttons, a thumbnail, a
 * title, attributes, a price and a count. Selection is kept in a static map from row position to
 * checked state, and every position starts selected. Whenever the list counts as empty, a row is
 * bound or a checkbox changes, initHandler prunes keys past the list end and posts three messages
 * to the handler: what 9 with the selection map, 10 with the summed goods_number of selected rows,
 * and 11 with their summed subtotal. Plus and minus clicks only forward the row position to the
 * PlusMinus callback.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.ShoppingCart;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShoppingCartAdapter extends BaseAdapter {
	private List<ShoppingCart> list;
	private Activity activity;
	public PlusMinus plusminus;
	int numbers = 1;
	private Handler handler;
	/**
	 * Static, so every adapter instance shares one map. Keys are positions, not items, so removing
	 * an item leaves a key that now refers to whichever item moved into that slot.
	 */
	private static HashMap<Integer, Boolean> isSelected= new HashMap<Integer, Boolean>();

	public ShoppingCartAdapter(Activity activity, Handler handler,
                               List<ShoppingCart> list) {
		this.activity = activity;
		this.list = list;
		this.handler = handler;
		initDate();
	}
	
	
	
	// 初始化isSelected的数据
		private void initDate() {
			// Marks positions 0 to size-1 as selected. Keys at or past the size are left for
			// removeStaleKeys.
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, true);

			}
		}
	@Override
	public int getCount() {
		int i=0;
		if (list == null) {
			i = 0;
		} else {
			i = list.size();
		}
		if (i == 0) {
			// An empty cart still posts the messages, so listeners receive 0 items and a 0.0
			// total.
			initHandler();
		}
		return list != null ? list.size() : i;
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
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.shopping_cart_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 绑定监听
		init(holder, position);
		// The listener for this position is attached before setChecked. If setChecked changes the
		// state, the listener that fires writes this row's own value back rather than one from the
		// recycled row's old position.
		if(getIsSelected().size()>0){
			Boolean selected=getIsSelected().get(position);
		if (selected) {
			holder.checkBox.setChecked(true);

		} else {
			holder.checkBox.setChecked(false);
		}
		}
		ShoppingCart objData = list.get(position);
		if (objData != null) {
			// skipMemoryCache makes each bind reload the image, and the placeholder shows until it
			// arrives.
			Glide.with(activity).load(objData.goods_thumb)
					.skipMemoryCache(true)
					.placeholder(R.drawable.tmp)
					.into(holder.imageview);
			holder.title.setText(objData.goods_name);
			// goods_attr must be non-null, and its newlines are removed before display.
			holder.attribute.setText(objData.goods_attr.replace("\n", ""));
			holder.price.setText("￥:" + objData.goods_price);
			holder.number.setText(String.valueOf(objData.goods_number));

		}
		// Every row bind re-posts all three summary messages.
		initHandler();
		return convertView;
	}

	// 实现item绑定
	private void init(ViewHolder holder, final int position) {

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isSelected.put(position, isChecked);
                getIsSelected().put(position, isChecked);
				initHandler();
			}
		});
		holder.plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until setPlusMinus has been called.
				if (plusminus != null) {
					plusminus.plus(position);
				}
			}
		});
		holder.minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (plusminus != null) {
					plusminus.minus(position);
				}
			}
		});
	}

	// 发送消息
	private void initHandler() {
		// Pruning runs first, so the map sent with message 9 holds no positions past the list end.
		// The map object itself is sent, so receivers see later changes to it.
		removeStaleKeys();
		// 是否选中
		handler.sendMessage(handler.obtainMessage(9, getIsSelected()));
		// 几个商品
		handler.sendMessage(handler.obtainMessage(10, Integer.valueOf(getNumber())));
		// 总价
		handler.sendMessage(handler.obtainMessage(11, getTotalPrice()));
	}

	// 返回数组
	public  List<Boolean> getArray() {
		// Values come out in HashMap iteration order, which HashMap does not promise to match
		// position order.
		removeStaleKeys();
		List<Boolean> array = new ArrayList<Boolean>();
		array.clear();
		for (Iterator<Map.Entry<Integer, Boolean>> it = getIsSelected().entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) it
					.next();
			Boolean value = entry.getValue();
			array.add(value);
		}
		return array;
	}

	// 移除超出列表范围的位置
	private void removeStaleKeys() {
		// A null list counts as size 0, which removes every key.
		int size = list != null ? list.size() : 0;
		Iterator<Integer> it = getIsSelected().keySet().iterator();
		while (it.hasNext()) {
			// Example: if the list shrinks from 5 to 3 items, keys 3 and 4 are removed.
			if (it.next() >= size) {
				it.remove();
			}
		}
	}

	// 加减方法接口
	public interface PlusMinus {
		/**
		 * Implementers receive the row position and must change goods_number themselves, then
		 * refresh the adapter.
		 */
		public void plus(int position);
		public void minus(int position);
	}

	// 视图持有者
	class ViewHolder {
		/**
		 * ViewUtils.inject fills these fields from the ids in shopping_cart_item.
		 */
		@ViewInject(R.id.cart_checkbox_item)
		CheckBox checkBox;
		@ViewInject(R.id.cart_cut_down_item)
		ImageView minus;
		@ViewInject(R.id.cart_add_item)
		ImageView plus;
		@ViewInject(R.id.cart_num_item)
		TextView number;
		@ViewInject(R.id.cart_imageview_item)
		ImageView imageview;
		@ViewInject(R.id.cart_title_item)
		TextView title;
		@ViewInject(R.id.cart_attribute_item)
		TextView attribute;
		@ViewInject(R.id.cart_price_item)
		TextView price;
	}

	// 获取商品多少个
	protected int getNumber() {
		// Every position from 0 to size-1 needs a key, because get(i) is unboxed. Example: counts
		// 2 and 3 with only the first selected give 2.
		int totalnumber = 0;
		for (int i = 0; i < list.size(); i++) {
			if ( getIsSelected().get(i)) {
				totalnumber += list.get(i).goods_number;
			}
		}
		return totalnumber;
	}

	// 获取总价格
	private double getTotalPrice() {
		// Adds subtotal, not price times count. Example: selected subtotals of 10.5 and 4 give
		// 14.5.
		double totalPrice = 0.0;
		for (int i = 0; i < list.size(); i++) {
			if ( getIsSelected().get(i)) {		
				totalPrice += list.get(i).subtotal;
			}
		}
		return totalPrice;
	}
	/**
	 * Returns the live shared map, so changes made by callers affect every instance.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}



	/**
	 * Replaces the map for all instances at once.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShoppingCartAdapter.isSelected = isSelected;
	}



	public void setPlusMinus(PlusMinus plusminus) {
		this.plusminus = plusminus;
	}
}
