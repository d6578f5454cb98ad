/*
 * Binds ArticleCommentData comments to comment_item rows, showing the author's avatar and name,
 * the comment text run through FaceConversionUtil, its time and its upvote count. A map from
 * comment_id to comment lets a reply row quote the comment it answers by reply_id. The map is
 * rebuilt from the list in the constructor and in notifyDataSetChanged. Taps on the upvote count,
 * the reply view and the delete view report the row position to the IVoteAndReplay and Delete
 * callbacks. Each callback is set separately and is skipped while null.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.ArticleCommentData;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.tellevel.jdl.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<ArticleCommentData> list;
	public Delete delete;
	public CommentsAdapter(Activity activity,List<ArticleCommentData> list) {
		this.activity = activity;
		this.list = list;
		// The map is filled here even though its field is declared further down: field
		// initializers run before the constructor body, so articleMaps already exists.
		for (int i = 0; i < list.size(); i++) {
			ArticleCommentData d = list.get(i);
			if(d != null && d.comment_id != null)
			articleMaps.put(d.comment_id, d);
		}
	}
	
	/**
	 * Keyed by comment_id, and comments with a null id are not indexed. Entries are only added or
	 * replaced, never removed, so a parent comment that has left the list can still be quoted.
	 */
	private Map<String, ArticleCommentData> articleMaps = new HashMap<String, ArticleCommentData>();
	
	@Override
	public void notifyDataSetChanged() {
		// Callers must use this after changing the list so that new comments are indexed before
		// rows rebind. Otherwise a reply whose parent arrived later shows the deleted-comment
		// text.
		for (int i = 0; i < list.size(); i++) {
			ArticleCommentData d = list.get(i);
			if(d != null && d.comment_id != null)
				articleMaps.put(d.comment_id, d);
		}
		super.notifyDataSetChanged();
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
			// Inflating against parent without attaching gives the row layout params that match
			// the parent's type.
			convertView = LayoutInflater.from(activity).inflate(R.layout.comment_item,parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleCommentData model = list.get(position);
		if(model != null){
			// Avatars skip Glide's memory cache, show tmppic until ready, and appear without a
			// transition because of dontAnimate.
			Glide.with(activity).load(model.useravatar)
			.asBitmap().dontAnimate().skipMemoryCache(true).placeholder(R.drawable.tmppic).into(holder.headImageView);
			// An empty nickname, whether null or "", falls back to username.
			if(TextUtils.isEmpty(model.nickname))
			 holder.tvName.setText(model.username);
			else
				holder.tvName.setText(model.nickname);
			
			
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(activity, model.comment);
			
			holder.comment_new.setText(TextUtils.concat("|评论：", spannableString));
			
			// A reply_id of "0" or empty marks a top-level comment, and the quote is hidden. Any
			// other id shows the parent found in articleMaps, or a deleted-comment note when that
			// id is not indexed.
			if(!TextUtils.equals(model.reply_id,"0")
					&&!TextUtils.isEmpty(model.reply_id)){
				
				holder.comment_old.setVisibility(View.VISIBLE);
				ArticleCommentData model_old = articleMaps.get(model.reply_id);
				if(model_old == null){
					holder.comment_old.setText("| 原评论：\n\t\t\t" + "null\t原评论已被删除");
				}else{
					holder.comment_old.setText("| 原评论：\n\t\t\t" + model_old.comment);
				}
			}else{
				holder.comment_old.setVisibility(View.GONE);
			}
			
			// Long.parseLong throws on a null or non-numeric create_time.
			holder.comment_time.setText(StringUtils.convertTimeToFormat(Long.parseLong(model.create_time)));
			
			holder.upvote_times.setText(model.upvote);
			
			// Listeners are reassigned on every bind so that recycled rows report their current
			// position.
			holder.upvote_times.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mIVoteAndReplay != null){
						mIVoteAndReplay.vote(position);
					}
				}
			});
			
             holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(delete != null){
						delete.del(position);
					}
				}
			});
             
             holder.replay.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					if(mIVoteAndReplay != null){
 						mIVoteAndReplay.replay(position);
 					}
 				}
 			});
		}
		return convertView;
	}



	/**
	 * Row views injected from comment_item and kept in the row's tag.
	 */
	class ViewHolder {
		@ViewInject(R.id.head_portrait)
		ImageView headImageView;
		@ViewInject(R.id.tvw_name)
		TextView tvName;
		@ViewInject(R.id.comment_new)
		TextView comment_new;
		@ViewInject(R.id.comment_old)
		TextView comment_old;
		@ViewInject(R.id.comment_time)
		TextView comment_time;
		@ViewInject(R.id.comment_del)
		TextView del;
		@ViewInject(R.id.upvote_times)
		TextView upvote_times;
		@ViewInject(R.id.comment_replay)
		TextView replay;
	}

	public void setDelete(Delete delete) {
		this.delete = delete;
	}

	public interface Delete{
		void del(int pos);
	}
	
	private IVoteAndReplay mIVoteAndReplay;

	public IVoteAndReplay getmIVoteAndReplay() {
		return mIVoteAndReplay;
	}

	public void setmIVoteAndReplay(IVoteAndReplay mIVoteAndReplay) {
		this.mIVoteAndReplay = mIVoteAndReplay;
	}
	/**
	 * vote is called from a click on the upvote count, and replay from a click on the reply view;
	 * both receive the row position.
	 */
	public interface IVoteAndReplay{
		void vote(int position);
		void replay(int position);
	}
}
