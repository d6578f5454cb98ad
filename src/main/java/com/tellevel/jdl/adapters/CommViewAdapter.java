/*
 * Binds a list of Community posts to comm_view_item rows for a ListView, reusing each row's views
 * through a ViewHolder that xUtils fills from its @ViewInject ids. For each row, getView sets the
 * top and essence icons, sizes the cover image from the screen width, and picks a cover source. It
 * then fills the text fields, with getStrTime formatting the creation time. Taps on a row's delete
 * icon are passed by position to the Delete callback registered through setDelete.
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
import java.util.List;
import java.util.Random;

public class CommViewAdapter extends BaseAdapter{
	private Activity activity;
	private List<Community> list;
	/**
	 * 加载网络图片
	 */
	BitmapUtils utils;
	/**
	 * 默认图片数组
	 */
	private int[] defaultImages = {R.drawable.one,R.drawable.two,R.drawable.three};

	/**
	 * Screen width in pixels, read once in the constructor; the cover's width and height are
	 * derived from it.
	 */
	int width;
	/**
	 * Optional callback; while it is null, delete taps do nothing.
	 */
	public Delete delete;
	public CommViewAdapter(Activity activity,List<Community> list) {
		this.activity = activity;
		this.list = list;
		width = Utils.getScreenWidth(activity);
		utils = new BitmapUtils(activity);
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
		// A null convertView means there is no recycled row, so a new one is inflated and
		// injected, and its holder is stored as the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.comm_view_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Community cy = list.get(position);
		if (cy != null) {
			
			//置顶
			
            if(cy.id != null){
            	// The top icon shows whenever the post has any id. It is set to GONE otherwise
            	// because a recycled row keeps the previous post's visibility.
            	holder.topimage.setVisibility(View.VISIBLE);
            }else{
            	holder.topimage.setVisibility(View.GONE);
			}
			
            //精华
            
            // Only "1" shows the icon. A null or other value hides it.
            if("1".equals(cy.essence)){
            	holder.hotimage.setVisibility(View.VISIBLE);
            }else{
            	holder.hotimage.setVisibility(View.GONE);
            }
            
            //设置图片大小及位置
			holder.cvImage.setLayoutParams(new RelativeLayout.LayoutParams(width , width / 36 * 17));
			/**
			 * 加载帖子图片
			 */
			String views = null;
			// The cover above is width wide and width / 36 * 17 tall, using integer division: 1080
			// gives 30 * 17 = 510, and 1000 gives 27 * 17 = 459. viewNum holds a drawable id only
			// in the random-default case.
			int viewNum = 0;
			// Sources are tried in order: image if non-empty, else the first images entry, else a
			// random default, in which case views stays null.
			if (TextUtils.isEmpty(cy.image)) {
				if (cy.images != null && cy.images.size() > 0) {
					views = cy.images.get(0);//获取帖子图片的第一个图片
				}else{
					Random rand = new Random();
					// nextInt(3) yields 0, 1 or 2, so any of the three defaultImages can be
					// chosen, and rebinding the same post may show a different one.
					int rnum = rand.nextInt(3);
					if(rnum >= 0 && rnum <= 2){
						viewNum = defaultImages[rnum];
					}
				}
			} else {//获取帖子的图片
				views = cy.image;
			}
			if (TextUtils.isEmpty(views)) {//帖子和数据里都没有图片，显示默认图片
				// An empty views means a bundled drawable, so Glide loads the resource id in
				// viewNum, skipping its memory cache and showing tieziimage as the placeholder.
				Glide.with(activity).load(viewNum).placeholder(R.drawable.tieziimage).skipMemoryCache(true).into(holder.cvImage);
			}else{//加载网络图片
				// Remote covers go through BitmapUtils with memory caching off and disk caching
				// on, with tieziimage shown while loading.
				utils.configMemoryCacheEnabled(false).configDefaultLoadingImage(R.drawable.tieziimage).configDiskCacheEnabled(true).display(holder.cvImage, views);
			}
			
			// creat_time must be a non-null numeric string, or getStrTime throws.
			holder.tvTime.setText(getStrTime(cy.creat_time));
			holder.tvTitle.setText(cy.title);
			holder.tvClub.setText(cy.board_name);

			// A null nick name falls back to a fixed placeholder label; an empty one is shown as
			// it is.
			if(cy.user_nick_name != null){
				holder.tvName.setText(cy.user_nick_name);
			} else{
				holder.tvName.setText("示例社区");
			}
			
            // The listener is replaced on every bind, so a recycled row reports the position it
            // now shows rather than the one it was created for.
            holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(delete != null){
						delete.del(position);
					}
				}
			});
			
			holder.tvRead.setText(cy.hits);
			holder.tvComments.setText(cy.replies);
			holder.tvLike.setText(cy.recommendAdd);
			
		}
		return convertView;
	}

	/**
	 * Row views injected from comm_view_item; there is one instance per inflated row, kept in that
	 * row's tag.
	 */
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
	 * Formats a timestamp string as yyyy-MM-dd HH:mm in the default time zone. A 13-character
	 * value is read as milliseconds; any other value gets three zeros appended, so 1500000000
	 * becomes 1500000000000. A null value throws NullPointerException, and a non-numeric one
	 * throws NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		String str ;
		if(time.length() == 13){
			str = time;
		}else{
			str = time + "000";
		}
		String unitFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(unitFormat);
		Long ls = Long.valueOf(str);
		String re_str = format.format(new Date(ls));
		return re_str;
	}
	
	public void setDelete(Delete delete) {
		this.delete = delete;
	}

	/**
	 * Receives the list position of the row whose delete icon was tapped.
	 */
	public interface Delete{
		void del(int pos);
	}
}
