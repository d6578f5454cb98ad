/*
 * Binds Community posts to my_post_item rows showing a cover, the formatted creation time, title,
 * board name, hits and replies. The cover comes from image, or else from the first entry of
 * images, or else from a random built-in drawable. Each row's delete button forwards its position
 * to the Delete callback installed with setDelete. getStrTime is a static helper and needs no
 * adapter instance.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Community;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

public class MyPostAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<Community> list;
	public void setDelete(Delete dels){
		this.dels = dels;
	}
	/**
	 * Optional; the delete handler checks for null before calling it.
	 */
	public Delete dels;
	public MyPostAdapter(Activity activity, List<Community> list) {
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
	
	/**
	 * Fallback covers; random.nextInt(3) returns 0 to 2, so every result is a valid index here.
	 */
	private int[] imageIds = {R.drawable.one,R.drawable.two,R.drawable.three};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.my_post_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Community comm = list.get(position);
		if(comm!=null){
			String str = null;
			Object obj = null;
			int viewNum = 0;
			// Only the fallback branch leaves str null and sets viewNum to a drawable id; the load
			// call below picks the id or the URL by testing whether str is empty.
			if(TextUtils.isEmpty(comm.image)){
				if(comm.images!=null&&comm.images.size()>0){
					str = comm.images.get(0);
					obj = str;
				}else{
					// A new Random per bind means a post without images can show a different
					// fallback picture each time its row is redrawn.
					Random random = new Random();
					int num = random.nextInt(3);
					if(num>=0&&num<=2){
						viewNum = imageIds[num];
					}
				}
			}else{
				str = comm.image;
				obj = str;
			}
			// Memory and disk caching are both off, so every bind loads the cover again, with
			// tieziimage shown until it arrives.
			Glide.with(activity).load(TextUtils.isEmpty(str)?Integer.valueOf(viewNum):obj).placeholder(R.drawable.tieziimage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);
			holder.tvTime.setText(getStrTime(comm.creat_time));
			holder.tvTitle.setText(comm.title);
			holder.tvClub.setText(comm.board_name);
			holder.tvDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dels!=null)
						dels.del(position);
				}
			});
			holder.tvRead.setText(comm.hits);
			holder.tvComments.setText(comm.replies);
		}
		return convertView;
	}

	/**
	 * Formats a millisecond epoch string as month-day hour:minute in the device time zone, e.g.
	 * 86400000 gives 01-02 00:00 under UTC; null or non-numeric input makes Long.valueOf throw
	 * NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

		long lcc_time = Long.valueOf(cc_time);

		re_StrTime = sdf.format(new Date(lcc_time));

		return re_StrTime;
	}

	class ViewHolder{
		@ViewInject(R.id.mp_item_image)
		ImageView image;
		@ViewInject(R.id.mp_item_time)
		TextView tvTime;
		@ViewInject(R.id.mp_item_title)
		TextView tvTitle;
		@ViewInject(R.id.mp_item_club)
		TextView tvClub;
		@ViewInject(R.id.mp_item_del)
		TextView tvDel;
		@ViewInject(R.id.mp_item_read)
		TextView tvRead;
		@ViewInject(R.id.mp_item_comments)
		TextView tvComments;
	}
	
	/**
	 * Implemented by the host to act on the post at the given position.
	 */
	public interface Delete{
		void del(int position);
	}
}
