/*
 * Adapter for the choices of one product spec, showing each Values label in a text cell. The
 * position stored by setSeclection is drawn in white on red and every other cell in dark grey on
 * light grey. setSeclection does not redraw anything, so the caller must call notifyDataSetChanged
 * for the highlight to move.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Values;

import java.util.List;

/**
 * 一种规格的可选值，选中的一项高亮
 */
public class ValuesAdapter extends BaseAdapter {

	private Context context;
	private List<Values> list;
	/**
	 * -1 matches no position, so no cell starts highlighted.
	 */
	private int selection = -1;

	public ValuesAdapter(Context context, List<Values> list) {
		this.context = context;
		this.list = list;
	}

	public void setSeclection(int position) {
		selection = position;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.values_item, parent, false);
		}
		// There is no holder, so the label is looked up on every bind. Both colors are set each
		// time so that a recycled cell loses an old highlight.
		TextView label = (TextView) convertView.findViewById(R.id.values_item_label);
		label.setText(list.get(position).label);
		if (position == selection) {
			label.setTextColor(Color.WHITE);
			label.setBackgroundColor(Color.parseColor("#f1374c"));
		} else {
			label.setTextColor(Color.parseColor("#333333"));
			label.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		return convertView;
	}
}
