/*
 * Lists Province entries as centred 17sp TextViews, colouring the position last passed to
 * setSeclection red and all others black, and appending a city suffix to region_name when type is
 * "city".
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.beans.Province;

import java.util.List;

public class CreatAddressAdapter extends BaseAdapter {
	private List<Province> list;
	private Context context;
	private String type;
	public CreatAddressAdapter(Context context,List<Province> list,String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}
	
	/**
	 * Selected position, or -1 for none. setSeclection only stores it, so the caller must call
	 * notifyDataSetChanged for the colours to update.
	 */
	int clickTemp = -1;
	  //标识选择的Item
	  public void setSeclection(int position) {
	      clickTemp = position;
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
		// A new TextView is built on every call; convertView is not reused.
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(17f);
		if (clickTemp == position) {
			textView.setTextColor(Color.parseColor("#f00000"));
        } else {
        	textView.setTextColor(Color.parseColor("#000000"));
        }
		// With a null type, no text is set on the row.
		if(type != null){
			if(type.equals("city")){
				textView.setText(list.get(position).region_name + "市");
			}else{
				textView.setText(list.get(position).region_name);
				
			}	
		}
        
		return textView;
	}

}
