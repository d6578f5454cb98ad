/*
 * Binds NewsData to one of three row layouts: a plain article, a recommended item with three
 * thumbnails, or a video. getItemViewType decides the kind, and getView uses that value to inflate
 * and tag the matching holder and to choose which fields to fill. A recycled view therefore comes
 * back only for rows of its own kind. Article and video covers load through xUtils BitmapUtils and
 * the other images through Glide, with caching turned off in both.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.NewsData;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * description : 	资讯数据列表适配器
 * 
 */
public class NewsAdapter extends BaseAdapter { 
	
	private Activity activity;
	private List<NewsData> list;
	public NewsAdapter(Activity activity, List<NewsData> list) {
		super();
		this.activity = activity;
		this.list = list;
		utils = new BitmapUtils(activity);
		width = (Utils.getScreenWidth(activity)-39)/10;
	}

	
	private BitmapUtils utils;
	
	/**
	 * View type ids must stay between 0 and getViewTypeCount() minus 1, because ListView keeps one
	 * recycle pool per id.
	 */
	private static final int TYEW_ONE = 0;
	private static final int TYEW_TWO = 1;
	private static final int TYEW_THREE = 2;
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return, which is three.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		NewsData nd = list.get(position);
		int type = 0;
		// recommodel takes precedence over normal, and a normal entry of type video becomes a
		// video row; an entry with neither falls to 0, and getView then fills nothing for it.
		if(nd.recommodel!=null){
			type = TYEW_TWO;
		}else{
			if(nd.normal!=null){
				if(nd.normal.type!=null&&nd.normal.type.equals("video")){
					type = TYEW_THREE;
				}else{
					type = TYEW_ONE;
				}
			}
		}
		return type;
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
	 * 加载数据列表
	 */
	
	@SuppressLint("InlinedApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Computed once, so inflation, holder lookup and binding all agree on the row kind.
		int type = getItemViewType(position);
		
		ViewHolder holder = null;
		ViewHolders holders = null;
		ViewHolderss holderss = null;
		if(convertView==null){
			switch (type) {
			case TYEW_ONE:
				holder = new ViewHolder();
				// Passing the parent with false applies its layout params without attaching the
				// view, which ListView does itself.
				convertView=LayoutInflater.from(activity).inflate(R.layout.item, parent, false);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				break;
			case TYEW_TWO:
				holders = new ViewHolders();
				convertView=LayoutInflater.from(activity).inflate(R.layout.item1, parent, false);
				ViewUtils.inject(holders, convertView);
				convertView.setTag(holders);
				break;
			case TYEW_THREE:
				holderss = new ViewHolderss();
				convertView=LayoutInflater.from(activity).inflate(R.layout.all_video_item, parent, false);
				ViewUtils.inject(holderss, convertView);
				convertView.setTag(holderss);
				break;
			default:break;
			}
		}else{
			// Each cast relies on ListView handing back only a convertView built for the same view
			// type.
			switch (type) {
			case TYEW_ONE:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYEW_TWO:
				holders = (ViewHolders) convertView.getTag();
				break;
			case TYEW_THREE:
				holderss = (ViewHolderss) convertView.getTag();
				break;
			default:break;
			}
		}
		NewsData data = list.get(position);
		switch (type) {
		case TYEW_ONE:
			if(data.normal!=null){
				holder.tvTitle.setText(data.normal.title);//新闻标题
				holder.tvTime.setText(data.normal.creat_time);//时间
				holder.tvLike.setText(data.normal.like_people);//喜欢人数
				String artt = data.normal.arttype;
				// Only arttype live shows the badge; other articles hide it, which also clears a
				// badge left on a recycled row.
				if(artt!=null&&artt.equals("live")){
					holder.image.setVisibility(View.VISIBLE);
					Glide.with(activity).load(R.drawable.live).dontAnimate().skipMemoryCache(true).into(holder.image);
				}else{
					holder.image.setVisibility(View.GONE);
				}
				// Memory and disk caching are switched off on the adapter's BitmapUtils before
				// each display, so covers are fetched again on every bind.
				utils.configMemoryCacheEnabled(false).configDiskCacheEnabled(false).display(holder.imageview,data.normal.cover);
			}
			break;
		case TYEW_TWO:
			if(data.recommodel!=null){
				holders.tvTitles.setText(data.recommodel.title);//新闻标题
				// Each of the three thumbnails loads on its own, with no animation and with both
				// Glide caches bypassed.
				Glide.with(activity).load(data.recommodel.thumb1).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holders.imageViews);
				Glide.with(activity).load(data.recommodel.thumb2).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holders.imageViews1);
				Glide.with(activity).load(data.recommodel.thumb3).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holders.imageViews2);
			}
			break;
		case TYEW_THREE:
			if(data.normal!=null){
				holderss.videoTitle.setText(data.normal.title);//标题
				holderss.videoTime.setText(data.normal.creat_time);//时间
				// The video row writes play_count into the view its holder calls videoLike, and
				// shows thumb rather than cover as its picture.
				holderss.videoLike.setText(data.normal.play_count);//播放量
				utils.configMemoryCacheEnabled(false).configDiskCacheEnabled(false).display(holderss.videoImageview,data.normal.thumb);//视频截图
			}
			break;
		default:break;
		}
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.item_title)
		TextView tvTitle;//文章标题
		@ViewInject(R.id.item_imageview)
		ImageView imageview;//相关文章
		@ViewInject(R.id.item_time)
		TextView tvTime;//发布时间
		@ViewInject(R.id.item_like)
		TextView tvLike;//喜爱度
		@ViewInject(R.id.item_yc_image)
		ImageView image;//视频,直播
	}
	class ViewHolders{//精选推荐
		@ViewInject(R.id.news_item1_title)
		TextView tvTitles;//文章标题
		@ViewInject(R.id.news_item1_imageview)
		ImageView imageViews;//相关文章
		@ViewInject(R.id.news_item1_imageview1)
		ImageView imageViews1;//相关文章
		@ViewInject(R.id.news_item1_imageview2)
		ImageView imageViews2;//相关文章
	}
	class ViewHolderss{
		@ViewInject(R.id.video_item_title)
		TextView videoTitle;//视频标题
		@ViewInject(R.id.video_image_item)
		ImageView videoImageview;//视频截图
		@ViewInject(R.id.video_num_item)
		TextView videoLike;//播放次数
		@ViewInject(R.id.video_item_time)
		TextView videoTime;//视频时间
		@ViewInject(R.id.video_yc_image)
		ImageView videoImage;//视频图标
	}
	int width;
}
