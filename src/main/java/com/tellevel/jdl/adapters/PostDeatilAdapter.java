/*
 * Renders the replies of a post as list rows. Each row has a circular avatar, a name-and-rank line
 * coloured by rank, a floor number, reply text run through the emoji converter, a posting time and
 * an optional quoted text. Avatar and reply taps are reported through the Headers and Replay
 * callbacks. getView reuses a ViewHolder kept in the row tag, then calls initNameLevel, which runs
 * initRank to set the shared color and showBadge fields before reading them. Because those two
 * fields live on the adapter and are rewritten for each row, they must be set and read within the
 * same bind. The static getStrTime turns a millisecond timestamp string into formatted text.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.PostDetails;
import com.tellevel.jdl.blur.GlideCircleTransform;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class PostDeatilAdapter extends BaseAdapter {
	private Activity activity;
	private List<PostDetails.PostList> list;

	/**
	 * Both callbacks are null-checked when a click fires, so setReplay and setHeaders may be
	 * called after rows are bound.
	 */
	private Replay replay;

	private Headers headers;

	public PostDeatilAdapter(Activity activity, List<PostDetails.PostList> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.post_details_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PostDetails.PostList post = list.get(position);
		if (post != null) {
			// The avatar bypasses both Glide's memory and disk caches, shows the touxiang drawable
			// until it loads, and skips the fade-in animation.
			Glide.with(activity).load(post.icon).placeholder(R.drawable.touxiang).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
					.dontAnimate().bitmapTransform(new GlideCircleTransform(activity))
					.into(holder.imageview);
			initNameLevel(holder,post.reply_name,post.rankname);
			// This is the floor number from the data, not the list index; for example, 3 shows as
			// "3 楼".
			holder.tvStorey.setText(post.position + " 楼");
			SpannableStringBuilder spannableString = null;
			if (post.reply_content != null) {
				// Each entry's text is appended in order. When reply_content is null, the title is
				// set to null.
				spannableString = new SpannableStringBuilder();
				for (int i = 0; i < post.reply_content.size(); i++) {
					// Each fragment is converted by FaceConversionUtil before it is joined, so
					// expressions in any part of the reply are handled.
					spannableString.append(FaceConversionUtil.getInstace()
							.getExpressionString(activity,
									post.reply_content.get(i).infor));
				}
			}
			holder.tvTitle.setText(spannableString);

			holder.tvTime.setText(getStrTime(post.posts_date));

			// When is_quote is null, the quote view is hidden.
			if (post.is_quote != null) {
				// Only the value "1" shows the quote; any other value hides it, which also resets
				// a recycled row that showed one before.
				if (post.is_quote.equals("1")) {
					holder.tvoldTitle.setVisibility(View.VISIBLE);
					SpannableString spannable = FaceConversionUtil
							.getInstace().getExpressionString(activity,
									post.quote_content );
					holder.tvoldTitle.setText(spannable);
				} else {
					holder.tvoldTitle.setVisibility(View.GONE);
				}
			} else {
				holder.tvoldTitle.setVisibility(View.GONE);
			}

		}
		// Listeners are bound even for a null entry, and each bind replaces the earlier ones so
		// that they report this row's index.
		init(holder, position);
		return convertView;
	}

	/**
	 * Written by initRank and read straight after it. An unrecognised rank gets the defaults
	 * below.
	 */
	String color = "#ff0000";
	boolean showBadge = false;
	
	private void initNameLevel(ViewHolder holder, String name, String rank) {
		String names;
		if(name.length()>15){
		    names = name.substring(0, 15);
		}else{
			names = name;
		}
		// The builder uses the possibly shortened name, so names.length() marks where the
		// separator begins.
		SpannableStringBuilder title = new SpannableStringBuilder(names+"·"+rank);
        // initRank must run before color and showBadge are read below; when rank is null it is
        // skipped, and both fields keep the values left by the previous bind.
        if(rank!=null){
            initRank(rank);
        }
		if(showBadge){
			holder.xiaoimage.setVisibility(View.VISIBLE);
		}else{
			holder.xiaoimage.setVisibility(View.GONE);
		}
		// colour the separator and rank that follow the (possibly shortened) name
		title.setSpan(new ForegroundColorSpan(Color.parseColor(color)), names.length(), names.length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tvNameLevel.setText(title);
	}

	/**
	 * Resets to red with no badge, then matches the rank exactly against seven titles; the last
	 * five of them turn the badge on, and anything else keeps the reset values.
	 */
	private void initRank(String rank) {
		color = "#ff0000";
		showBadge = false;
		if(rank.equals("实习骑士")){
			color = "#ff0000";
			showBadge = false;
		}else if (rank.equals("普通骑士")) {
			color = "#ffa500";
			showBadge = false;
		}else if (rank.equals("中级骑士")) {
			color = "#e4e418";
			showBadge = true;
		}else if (rank.equals("资深骑士")) {
			color = "#47B147";
			showBadge = true;
		}else if (rank.equals("荣誉骑士")) {
			color = "#007fff";
			showBadge = true;
		}else if (rank.equals("终极骑士")) {
			color = "#0000ff";
			showBadge = true;
		}else if (rank.equals("领袖骑士")) {
			color = "#8b00ff";
			showBadge = true;
		}
	}

	private void init(ViewHolder holder, final int position) {
		holder.imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (headers != null) {
					headers.heads(position);
				}
			}
		});
		holder.tvReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (replay != null) {
					replay.replay(position);
				}

			}
		});
	}

	/**
	 * Formats in the device's default time zone; a null or non-numeric string makes Long.valueOf
	 * throw NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		// A fresh formatter on each call means no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long times = Long.valueOf(time).longValue();
		String d = sdr.format(new Date(times));
		return d;
	}

	public void setReplay(Replay replay) {
		this.replay = replay;
	}

	public void setHeaders(Headers headers) {
		this.headers = headers;
	}

	class ViewHolder {
		@ViewInject(R.id.postd_item_image)
		ImageView imageview;

		@ViewInject(R.id.postd_item_storey)
		TextView tvStorey;

		@ViewInject(R.id.postd_item_title)
		TextView tvTitle;
		
		@ViewInject(R.id.postd_item_nick_level)
		TextView tvNameLevel;

		@ViewInject(R.id.postd_item_time)
		TextView tvTime;

		@ViewInject(R.id.postd_item_xiaoimage)
		ImageView xiaoimage;

		@ViewInject(R.id.postd_reply)
		TextView tvReply;

		@ViewInject(R.id.postd_old_title)
		TextView tvoldTitle;
	}

	/**
	 * Receives the list index of the row whose avatar was tapped.
	 */
	public interface Headers {
		void heads(int position);
	}

	/**
	 * Receives the list index of the row whose reply button was tapped.
	 */
	public interface Replay {
		void replay(int position);
	}

}
