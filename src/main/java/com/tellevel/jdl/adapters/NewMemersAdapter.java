/*
 * Binds Member entries to new_members_item rows for incoming friend requests. A status of "0"
 * shows the username in both text views plus an accept image. Any other status, including null,
 * shows the description and a text label instead. Tapping the accept image passes the row position
 * to the Agree callback set through setAgree.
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
import com.tellevel.jdl.bean.Members.Member;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class NewMemersAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<Member> list;
	public void setAgree(Agree agree){
		this.agree = agree;
	}
	public Agree getAgree(){
		return agree;
	}
	/**
	 * Optional; taps are ignored while it is null.
	 */
	private Agree agree;
	public NewMemersAdapter(Activity activity, List<Member> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.new_members_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Member nm = list.get(position);
		if(nm!=null){
			// Checking for null before equals keeps a missing status from throwing and routes it
			// to the else branch.
			if(nm.status!=null&&nm.status.equals("0")){
				// asBitmap with dontAnimate draws the avatar without a crossfade, and
				// skipMemoryCache makes each bind load it again.
				Glide.with(activity).load(nm.avatar).asBitmap().placeholder(R.drawable.tmp).skipMemoryCache(true).dontAnimate().into(holder.header);
				holder.tvName.setText(nm.username);
				holder.tvTitle.setText(nm.username);
				holder.imageview.setVisibility(View.VISIBLE);
				holder.tvText.setVisibility(View.GONE);
			}else{
				Glide.with(activity).load(nm.avatar).asBitmap().placeholder(R.drawable.tmp).skipMemoryCache(true).dontAnimate().into(holder.header);
				holder.tvName.setText(nm.username);
				holder.tvTitle.setText(nm.description);
				holder.imageview.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
			}
		}
		
		// The listener is reset on every bind so it reports the current position; for non-null
		// entries only status "0" leaves the image visible to be tapped.
		holder.imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(agree!=null)
					agree.agree(position);
			}
			
		});
		return convertView;
	}

	public interface Agree{
		void agree(int position);//同意
	}
	
	class ViewHolder{
		@ViewInject(R.id.nmem_item_head_image)
		ImageView header;//头像
		@ViewInject(R.id.new_mem_item_nick)
		TextView tvName;//名字
		@ViewInject(R.id.new_mem_item_title)
		TextView tvTitle;//新朋友,请求添加
		@ViewInject(R.id.new_mem_item_image)
		ImageView imageview;//同意添加
		@ViewInject(R.id.new_mem_item_text)
		TextView tvText;//已添加[好友]
	}
}
