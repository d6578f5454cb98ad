/*
 * Feeds a list view with car parameter rows of two kinds, chosen per row by the model's hasName
 * value. A 0 gives a group heading showing the model's name, and a 1 gives a line showing a
 * key/value pair. getItemViewType and getViewTypeCount let the list keep a separate pool of
 * recycled views for each kind. That is why getView can cast a recycled view's tag to the holder
 * of the same kind; it inflates and tags a holder only when no view is recycled, then fills the
 * text for that kind.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.CarParemeterMixModel;
import com.tellevel.jdl.bean.KeyValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PrameterAdapter extends BaseAdapter {
	private Context context;
	private List<CarParemeterMixModel> list;

	public PrameterAdapter(Context context, List<CarParemeterMixModel> list) {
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

	/**
	 * Two kinds means hasName must be 0 or 1, the only values getView's switches handle.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).hasName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderParent holderParent = null;
		int type = getItemViewType(position);
		// A recycled convertView always came from a row of the same type, because the list pools
		// views by getItemViewType, so its tag holds the matching holder.
		if (convertView == null) {
			switch (type) {
			case 0:
				holderParent = new ViewHolderParent();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.summ_prameter_items, parent, false);
				ViewUtils.inject(holderParent, convertView);
				convertView.setTag(holderParent);
				break;

			case 1:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.summ,
						parent, false);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				break;

			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				holderParent = (ViewHolderParent) convertView.getTag();
				break;

			case 1:
				holder = (ViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}
		CarParemeterMixModel model = list.get(position);
		switch (type) {
		case 0:
			if (model != null) {
				holderParent.tvBaseNames.setText(model.name);
			}
			break;

		case 1:
			if (model != null) {
				KeyValue keyValue = model.keyValue;
				if (keyValue != null) {
					// A pair with name "Length" and value "4800" shows "Length:" beside "4800".
					holder.tvBaseName.setText(keyValue.name + ":");
					holder.tvValue.setText(keyValue.value);
				}
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.summ_textview1)
		TextView tvBaseName;
		@ViewInject(R.id.summ_textview2)
		TextView tvValue;
	}

	class ViewHolderParent {
		@ViewInject(R.id.summ_textview_items)
		TextView tvBaseNames;
	}
}
