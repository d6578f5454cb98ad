/*
 * Binds each MyFocu followed user to a myfocus_item row with avatar, nickname and an unfollow
 * button. Rows are reused via a ViewHolder kept in the view tag. Avatar and name clicks go to the
 * Image callback and button clicks go to the Focus callback, each with the row position. An unset
 * callback means that click is ignored.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.MyFocus.MyFocu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 关注列表：头像和昵称（点了打开他的主页，交给Image），“取消关注”按钮交给Focus
 */
public class MyFocusAdapter extends BaseAdapter {

	private Activity activity;
	private List<MyFocu> list;
	private Focus focus;
	private Image image;

	public MyFocusAdapter(Activity activity, List<MyFocu> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public void setFocus(Focus focus) {
		this.focus = focus;
	}

	public void setImage(Image image) {
		this.image = image;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.myfocus_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFocu mf = list.get(position);
		// A null entry skips binding, so a reused row keeps the earlier user's avatar and name,
		// while its listeners still receive the new position.
		if (mf != null) {
			// skipMemoryCache(true) makes every bind fetch the avatar again instead of taking it
			// from Glide's memory cache.
			Glide.with(activity).load(mf.avatar).asBitmap().placeholder(R.drawable.touxiang).skipMemoryCache(true).dontAnimate().into(holder.image);
			holder.tvName.setText(mf.nickname);
		}
		// Built anew on each bind so that the captured position is this call's. The image field is
		// read only at click time, so setImage after binding still takes effect.
		OnClickListener head = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (image != null)
					image.ims(position);
			}
		};
		holder.image.setOnClickListener(head);
		holder.tvName.setOnClickListener(head);
		holder.tvFocus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (focus != null)
					focus.focu(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.mfocus_image)
		ImageView image;
		@ViewInject(R.id.mfocus_name)
		TextView tvName;
		@ViewInject(R.id.mfocus_focus)
		TextView tvFocus;
	}

	public interface Focus {
		void focu(int position);
	}

	public interface Image {
		void ims(int position);
	}
}
