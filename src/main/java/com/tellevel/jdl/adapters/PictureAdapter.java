/*
 * Shows a list of model picture URLs as thumbnail cells, loading each string through Glide with a
 * placeholder until the image arrives.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;

import java.util.ArrayList;

/**
 * 车型图片的一组缩略图
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public PictureAdapter(Context context, ArrayList<String> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false);
		}
		// No holder is kept, so the ImageView is looked up on every bind; reusing convertView
		// saves only the inflation.
		ImageView image = (ImageView) convertView.findViewById(R.id.picture_item_imageview);
		Glide.with(context).load(list.get(position)).placeholder(R.drawable.tmp).into(image);
		return convertView;
	}
}
