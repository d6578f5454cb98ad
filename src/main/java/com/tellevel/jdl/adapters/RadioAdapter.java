/*
 * Binds a list of Radio items to rows showing a rounded thumbnail, title, play and favourite
 * counts, duration, a checkbox and a share button. currentRadio holds the one position whose
 * checkbox is ticked, or -1 for none. currentCurrentRadio and resetCurrentRadio change it and call
 * notifyDataSetChanged, so getView redraws the visible rows with the new tick. The share button
 * passes its row's position to the OnShare set through setOnShareListener.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Radio;
import com.tellevel.jdl.blur.GlideRoundTransform;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RadioAdapter extends BaseAdapter {
	private Context context;
	private List<Radio> list;
	/**
	 * Index into list of the checked row; -1 matches no position, so no box is checked.
	 */
	private int currentRadio = -1;
	public OnRadioListener mOnRadioListener;
	public OnShare mOnShare;

	public OnRadioListener getRadioClickListener() {
		return mOnRadioListener;
	}

	public void setRadioClickListener(OnRadioListener mOnRadioListener) {
		this.mOnRadioListener = mOnRadioListener;
	}

	public RadioAdapter(Context context, List<Radio> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.radio_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row keeps the checkbox state of the row it
		// last showed.
		if (position == currentRadio) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}

		Radio data = list.get(position);
		if (data != null) {
			String str;
			// An empty thumb falls back to a fixed image URL; thumb must not be null, since
			// length() is called on it.
			if (data.thumb.length() > 0) {
				str = data.thumb;
			} else {
				str = "http://p1.so.qhmsg.com/bdr/_240_/t0154056c8e35450456.jpg";
			}
			// Glide loads the image with no disk or memory caching and no animation, applying the
			// rounding transform built with the value 5.
			Glide.with(context).load(str)
					.bitmapTransform(new GlideRoundTransform(context, 5))
					.diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
					.skipMemoryCache(true).into(holder.imageView);

			holder.tvTitle.setText(data.title);
			holder.tvPlaycount.setText(data.playcount);
			holder.tvFavcount.setText(data.favcount);
			holder.tvDuration.setText(data.duration);
		}
		init(holder, position);
		return convertView;
	}

	/**
	 * Reattaches the share listener on every bind, so a recycled button reports the position it
	 * now shows rather than the one it was created for; a click with no OnShare set does nothing.
	 */
	private void init(ViewHolder holder, final int position) {
		holder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnShare != null) {
					mOnShare.share(position);
				}
			}
		});
	}

	class ViewHolder {

		@ViewInject(R.id.radio_image)
		ImageView imageView;
		@ViewInject(R.id.radio_share)
		ImageView share;

		@ViewInject(R.id.radio_title)
		TextView tvTitle;
		@ViewInject(R.id.radio_palycount)
		TextView tvPlaycount;
		@ViewInject(R.id.radio_favcount)
		TextView tvFavcount;
		@ViewInject(R.id.radio_duration)
		TextView tvDuration;

		@ViewInject(R.id.item_checkbox)
		CheckBox checkbox;
	}

	/**
	 * Ticks the row at current, for example 3 checks the fourth row and unticks every other row on
	 * redraw.
	 */
	public void currentCurrentRadio(int current) {
		this.currentRadio = current;
		notifyDataSetChanged();
	}

	public void resetCurrentRadio() {
		this.currentRadio = -1;
		notifyDataSetChanged();
	}

	public interface OnShare {
		public void share(int position);
	}

	public void setOnShareListener(OnShare mOnShare) {
		this.mOnShare = mOnShare;
	}

	public interface OnRadioListener {
		public void radioClick();
	}

}
