/*
 * Feeds one page of ChatEmoji cells to a grid, with one ImageView per list entry, in list order.
 */
package com.tellevel.jdl.emoji;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tellevel.jdl.R;

/**
 * 表情面板一页的格子（七列）：每格一个表情图片，最后一格是删除键。
 */
public class FaceAdapter extends BaseAdapter {

	private List<ChatEmoji> data;
	private LayoutInflater inflater;

	public FaceAdapter(Context context, List<ChatEmoji> list) {
		this.inflater = LayoutInflater.from(context);
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView face;
		// A new row inflates item_face and keeps its ImageView as the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face, parent, false);
			face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(face);
		} else {
			face = (ImageView) convertView.getTag();
		}
		ChatEmoji emoji = data.get(position);
		// Id 0 marks a padding cell. Clearing the drawable stops a recycled view from still
		// showing the emoji it held before.
		if (emoji.getId() == 0) {
			face.setImageDrawable(null);
		} else {
			face.setImageResource(emoji.getId());
		}
		return convertView;
	}
}
