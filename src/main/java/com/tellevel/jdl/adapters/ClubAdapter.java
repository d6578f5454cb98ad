/*
 * Fills a grid from Sheet beans, with board_img as the icon and board_name as the label. Cells are
 * recycled through an xUtils-injected ViewHolder kept in the tag, and no clicks are handled here.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Sheet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 全部俱乐部的网格：每格是俱乐部的图标和名称
 */
public class ClubAdapter extends BaseAdapter {

	private Activity activity;
	private List<Sheet> list;

	public ClubAdapter(Activity activity, List<Sheet> list) {
		super();
		this.activity = activity;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the cell root's layout
			// params.
			convertView = LayoutInflater.from(activity).inflate(R.layout.club_activity_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Sheet sheet = list.get(position);
		// A null entry is skipped, and the recycled cell keeps its previous icon and name.
		if (sheet != null) {
			// The tmp placeholder stands in until the icon loads, and dontAnimate makes the icon
			// appear without a fade.
			Glide.with(activity).load(sheet.board_img).placeholder(R.drawable.tmp).dontAnimate().into(holder.image);
			holder.tvName.setText(sheet.board_name);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.club_item_image)
		ImageView image;
		@ViewInject(R.id.club_item_name)
		TextView tvName;
	}
}
