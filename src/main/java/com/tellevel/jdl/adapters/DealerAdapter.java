/*
 * Binds Market records to rows showing name, telephone and address, reusing rows through an
 * injected ViewHolder. Before display, the telephone value is shortened or replaced by a
 * placeholder depending on its length and shape.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Market;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DealerAdapter extends BaseAdapter {

	private Context context;
	private List<Market> list;
	public DealerAdapter(Context context, List<Market> list) {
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
			 convertView = LayoutInflater.from(context).inflate(R.layout.dealer_item, null);
			 ViewUtils.inject(holder, convertView);
			 convertView.setTag(holder);
		} else {
			 holder = (ViewHolder) convertView.getTag();
		}
		 Market data = list.get(position);
		 if (data != null) {
			holder.tvName.setText(data.name);
			if (data.tel != null) {
				// Over 12 chars: a value starting with "1" keeps its first 11 chars, one with "-"
				// at index 3 keeps its first 12, e.g. a 15-char "010-" value is cut to 12; any
				// other is shown whole.
				if (data.tel.length() > 12) {
					if (data.tel.substring(0,1).equals("1")) {
						holder.tvTel.setText("Tel:"+data.tel.substring(0,11));
					}else if (data.tel.substring(3,4).equals("-")) {
						holder.tvTel.setText("Tel:"+data.tel.substring(0,12));
					}else{
						holder.tvTel.setText("Tel:"+data.tel);
					}
				}else if (data.tel.length() == 8 || data.tel.length() == 11 || data.tel.length() == 12) {
					holder.tvTel.setText("Tel:"+data.tel);
				}else if (data.tel.length() == 0) {
					holder.tvTel.setText("暂无联系方式");
				}else{
					holder.tvTel.setText("Tel:"+data.tel);
				}
			}else{
				// A null tel gets the same placeholder as an empty one.
				holder.tvTel.setText("暂无联系方式");
			}
			holder.tvAddress.setText("详细地址："+data.address);
		}
		return convertView;
	}

	class ViewHolder{
		@ViewInject(R.id.dealer_item_name)TextView tvName;
		@ViewInject(R.id.dealer_item_address)TextView tvAddress;
		@ViewInject(R.id.dealer_item_tel)TextView tvTel;
	}
}
