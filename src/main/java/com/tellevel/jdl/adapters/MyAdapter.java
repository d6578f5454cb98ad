/*
 * Binds each Normal news entry to one of two row layouts. Entries whose type is "video" get
 * all_video_item, and all others get the article item layout. getItemViewType picks the kind and
 * getViewTypeCount reports two, so the ListView keeps a separate recycle pool per kind. The
 * convertView handed to getView was therefore built for the same kind, and its tag can be cast to
 * the matching holder.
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
import com.tellevel.jdl.bean.Normal;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 资讯列表适配器(新车、车途、时尚和分类页)：文章一种布局，视频一种布局
 */
public class MyAdapter extends BaseAdapter {

	private Activity activity;
	private List<Normal> list;
	/**
	 * Type values must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
	 * index its recycle pools.
	 */
	private static final int TYPE_ARTICLE = 0;
	private static final int TYPE_VIDEO = 1;

	public MyAdapter(Activity activity, List<Normal> list) {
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
	public int getViewTypeCount() {
		// Must equal the number of distinct types returned by getItemViewType. A new type without
		// raising this breaks row recycling.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Normal normal = list.get(position);
		// A null entry or null type counts as an article. The compare is exact, so "Video" is an
		// article too.
		if (normal != null && normal.type != null && normal.type.equals("video")) {
			return TYPE_VIDEO;
		}
		return TYPE_ARTICLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Normal normal = list.get(position);
		// The type is decided before any tag cast, which is what makes the cast to VideoHolder or
		// ViewHolder match the recycled row.
		if (type == TYPE_VIDEO) {
			VideoHolder holder;
			if (convertView == null) {
				holder = new VideoHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.all_video_item, parent, false);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (VideoHolder) convertView.getTag();
			}
			holder.videoTitle.setText(normal.title);//标题
			holder.videoTime.setText(normal.creat_time);//时间
			holder.videoNum.setText(normal.play_count);//播放量
			// Video rows load thumb while article rows load cover.
			Glide.with(activity).load(normal.thumb).dontAnimate().into(holder.videoImageview);//视频截图
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item, parent, false);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(normal.title);//新闻标题
			holder.tvTime.setText(normal.creat_time);//时间
			holder.tvLike.setText(normal.like_people);//喜欢人数
			// The else branch hides the badge because a recycled article row may still show it
			// from a live entry; GONE also removes the space it took.
			if (normal.arttype != null && normal.arttype.equals("live")) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.live);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			Glide.with(activity).load(normal.cover).dontAnimate().into(holder.imageview);//封面
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_title)
		TextView tvTitle;//文章标题
		@ViewInject(R.id.item_imageview)
		ImageView imageview;//封面
		@ViewInject(R.id.item_time)
		TextView tvTime;//发布时间
		@ViewInject(R.id.item_like)
		TextView tvLike;//喜爱度
		@ViewInject(R.id.item_yc_image)
		ImageView image;//直播
	}

	class VideoHolder {
		@ViewInject(R.id.video_item_title)
		TextView videoTitle;//视频标题
		@ViewInject(R.id.video_image_item)
		ImageView videoImageview;//视频截图
		@ViewInject(R.id.video_num_item)
		TextView videoNum;//播放次数
		@ViewInject(R.id.video_item_time)
		TextView videoTime;//视频时间
	}
}
