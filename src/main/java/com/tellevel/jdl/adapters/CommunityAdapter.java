/*
 * Shows a mixed list of Community entries in four row layouts, chosen per item by marker values in
 * its fields. The layouts are a header showing the title, two fixed layouts that bind no data, and
 * a full post row built on comm_view_item. getViewTypeCount and getItemViewType give the ListView
 * a separate recycle pool per layout, so a convertView passed to getView matches the type computed
 * for that position. Post rows follow the same image and text rules as CommViewAdapter, and their
 * delete taps reach the Deletes callback with the row position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Community;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommunityAdapter extends BaseAdapter {
	private Activity activity;
	private List<Community> list;
	/**
	 * View type ids. They must stay within 0 to getViewTypeCount() - 1 because ListView indexes
	 * its recycle pools by them.
	 */
	private static final int ONE = 0,TWO = 1,THREE = 2,FOUR = 3;
	List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<Map<String,String>> mapList;
	/**
	 * 加载网络图片
	 */
	private BitmapUtils utils;
	/**
	 * 默认图片数组
	 */
	private int[] defaultImages = {R.drawable.one,R.drawable.two,R.drawable.three};
	int width;
	public Deletes delete;

	public CommunityAdapter(Activity activity, List<Community> list) {
		this.activity = activity;
		this.list = list;
		utils = new BitmapUtils(activity);
		width = Utils.getScreenWidth(activity);
		mapList = new ArrayList<Map<String,String>>();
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
		// Must match the number of distinct values getItemViewType can return, which is four here.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The checks run in order, so an item with board_id "ids" is TWO even if it also has
		// topic_id "id" or an id. Only items that fail all three markers become full post rows
		// (FOUR). For example, an empty board_id with topic_id "id" gives THREE.
		Community c = list.get(position);
		if(!TextUtils.isEmpty(c.board_id) && c.board_id.equals("ids")){//最热--热,最新--新
			return TWO; 
		}else if(!TextUtils.isEmpty(c.topic_id) && c.topic_id.equals("id")){//取出时间
			return THREE;
		 }else if(!TextUtils.isEmpty(c.id)){
			 return ONE;
		 }else{
			 return FOUR;
		 }
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		Header header = null;
		if (convertView == null) {
			// Only ONE and FOUR rows get a holder in their tag; TWO and THREE inflate static
			// layouts that are never bound.
			switch (type) {
			case ONE:
				header = new Header();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.each_club_header_item, null);
				ViewUtils.inject(header, convertView);
				convertView.setTag(header);
				break;
			case TWO:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.each_club_hot_item, null);
				break;
			case THREE:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.each_club_posted_time, null);
				break;
			case FOUR:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.comm_view_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			// A recycled view comes from this type's pool, so its tag has the expected holder
			// class. header and holder stay null for TWO and THREE, which the bind switch below
			// leaves alone.
			switch (type) {
			case ONE:
				header = (Header) convertView.getTag(); 
				break;
			case FOUR:
				holder = (ViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		Community comm = list.get(position);
		
		switch (type) {
		case TWO:
			break;
		case THREE:
			break;
		case ONE:
			// Header rows show only the entry's title.
			header.tv.setText(comm.title);
			break;
		case FOUR:
			if(comm != null){
				
				//精华
	            
	            if(comm.essence != null){
	            	if(comm.essence.equals("0")){
	            		holder.hotimage.setVisibility(View.GONE);
	            	}else if(comm.essence.equals("1")){
	            		holder.hotimage.setVisibility(View.VISIBLE);
	            	}
	            }
				
	            //设置图片大小及位置
	            
				holder.cvImage.setLayoutParams(new RelativeLayout.LayoutParams(width , width / 36 * 17));
				/**
				 * 加载帖子图片
				 */
				String views = null;
				// The cover was just sized to width by width / 36 * 17 with integer division, so a
				// 720-pixel screen gives 20 * 17 = 340. viewNum carries a default drawable id only
				// when the post has no image.
				int viewNum = 0;
				// The source order is image, then the first images entry, then one of the three
				// defaultImages.
				if (TextUtils.isEmpty(comm.image)) {
					if (comm.images != null && comm.images.size() > 0) {
						views = comm.images.get(0);//获取帖子图片的第一个图片
					}else{
						Random rand = new Random();
						// nextInt(3) gives 0, 1 or 2, so the default cover can change each time
						// the row rebinds.
						int rnum = rand.nextInt(3);
						if(rnum >= 0 && rnum <= 2){
							viewNum = defaultImages[rnum];
						}
						
					}
				} else {//获取帖子的图片
					views = comm.image;
				}
				if (TextUtils.isEmpty(views)) {//帖子和数据里都没有图片，显示默认图片
					Glide.with(activity).load(viewNum).placeholder(R.drawable.tieziimage).skipMemoryCache(true).into(holder.cvImage);
				}else{//加载网络图片
					// Remote covers load through BitmapUtils with memory caching off and disk
					// caching on, showing tieziimage meanwhile.
					utils.configMemoryCacheEnabled(false).configDefaultLoadingImage(R.drawable.tieziimage).configDiskCacheEnabled(true).display(holder.cvImage, views);
				}
				
				// Unlike CommViewAdapter, this getStrTime reads creat_time directly as
				// milliseconds, with no padding.
				holder.tvTime.setText(getStrTime(comm.creat_time));
				holder.tvTitle.setText(comm.title);
				holder.tvClub.setText(comm.board_name);

				if(comm.user_nick_name != null){
					holder.tvName.setText(comm.user_nick_name);
				} else{
					holder.tvName.setText("示例社区");
				}
				
	            // The listener is reassigned on each bind so that a recycled row reports its
	            // current position.
	            holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(delete != null){
							delete.del(position);
						}
					}
				});
				
				holder.tvRead.setText(comm.hits);
				holder.tvComments.setText(comm.replies);
				holder.tvLike.setText(comm.recommendAdd);
				
			}
				break;
			default:
				break;
		}
		
		
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.cv_item_time)
		TextView tvTime;
		@ViewInject(R.id.cv_item_title)
		TextView tvTitle;
		@ViewInject(R.id.cv_item_club)
		TextView tvClub;
		@ViewInject(R.id.cv_item_name)
		TextView tvName;
		@ViewInject(R.id.cv_item_read)
		TextView tvRead;
		@ViewInject(R.id.cv_item_comments)
		TextView tvComments;
		@ViewInject(R.id.cv_item_like)
		TextView tvLike;
		@ViewInject(R.id.cv_item_image)
		ImageView cvImage;
		
		
		@ViewInject(R.id.cv_item_top)
		ImageView topimage;
		@ViewInject(R.id.cv_item_hot)
		ImageView hotimage;
		@ViewInject(R.id.cv_item_delete)
		ImageView delete;
	}

	/**
	 * Formats a millisecond timestamp string as yyyy-MM-dd HH:mm in the default time zone. A
	 * ten-digit seconds value such as 1500000000 is read as milliseconds, which is about 17 days
	 * after the epoch. A null or non-numeric value throws NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		String unitFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(unitFormat);
		Long ls = Long.valueOf(time);
		String re_str = format.format(new Date(ls));
		return re_str;
	}
	
	/**
	 * Holder for ONE rows, kept in the tag of each_club_header_item views.
	 */
	class Header{
		@ViewInject(R.id.each_club_head_item_text)
		TextView tv;
		
		
	}
	
	public void setDelete(Deletes delete) {
		this.delete = delete;
	}

	/**
	 * Receives the list position of a post row whose delete icon was tapped.
	 */
	public interface Deletes{
		void del(int pos);
	}
	
	
}
