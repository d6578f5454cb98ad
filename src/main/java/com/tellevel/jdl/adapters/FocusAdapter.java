/*
 * Lists a user's posts (Focu items) in focus_item rows: thumbnail, title, board name, formatted
 * time, hit count and reply count. getView reuses rows through a ViewHolder kept in the view tag
 * and picks the first usable image. The public static getStrTime turns a millisecond timestamp
 * string into a short month-day-time text.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Focus.Focu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 用户主页里他发的帖子：图片、标题、版块、时间、阅读和评论数
 */
public class FocusAdapter extends BaseAdapter {

	private Activity activity;
	private List<Focu> list;

	public FocusAdapter(Activity activity, List<Focu> list) {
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
			// With a null root, the row loses the layout params of its root element. The other
			// adapters here pass parent with false instead.
			convertView = LayoutInflater.from(activity).inflate(R.layout.focus_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Focu f = list.get(position);
		if (f != null) {
			// 帖子图片：image，没有就取images的第一张，都没有显示默认图
			String image = f.image;
			if (TextUtils.isEmpty(image) && f.images != null && f.images.size() > 0) {
				image = f.images.get(0);
			}
			Glide.with(activity).load(image).placeholder(R.drawable.tieziimage).dontAnimate().into(holder.image);
			holder.tvTitle.setText(f.title);
			holder.tvClub.setText(f.board_name);
			// getStrTime is only reached with a non-empty value. An empty time clears the text so
			// that a reused row does not keep the previous post's time.
			if (!TextUtils.isEmpty(f.creat_time)) {
				holder.tvTime.setText(getStrTime(f.creat_time));
			} else {
				holder.tvTime.setText("");
			}
			holder.tvRead.setText(f.hits);
			holder.tvComments.setText(f.replies);
		}
		return convertView;
	}

	/**
	 * 论坛的时间是毫秒
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		// The value is read as milliseconds with no scaling: "60000" is one minute after the
		// epoch, shown in the device's default time zone. A non-numeric string makes Long.valueOf
		// throw NumberFormatException, which this method does not catch.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// java.sql.Date extends java.util.Date, so the formatter accepts it like any Date.
		return sdf.format(new Date(Long.valueOf(time)));
	}

	class ViewHolder {
		@ViewInject(R.id.focus_item_image)
		ImageView image;
		@ViewInject(R.id.focus_item_title)
		TextView tvTitle;
		@ViewInject(R.id.focus_item_club)
		TextView tvClub;
		@ViewInject(R.id.focus_item_time)
		TextView tvTime;
		@ViewInject(R.id.focus_item_read)
		TextView tvRead;
		@ViewInject(R.id.focus_item_comments)
		TextView tvComments;
	}
}
