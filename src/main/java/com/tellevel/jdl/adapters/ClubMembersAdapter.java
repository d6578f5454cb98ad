/*
 * Binds Member beans to rows showing avatar, username, and thread and reply counts. A role label
 * appears only for the creator. Rows are recycled through an xUtils-injected ViewHolder kept in
 * the tag.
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
import com.tellevel.jdl.bean.Members.Member;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 俱乐部成员：头像、名字、发帖和回复数；创建者标“版主”
 */
public class ClubMembersAdapter extends BaseAdapter {

	private Activity activity;
	private List<Member> list;

	public ClubMembersAdapter(Activity activity, List<Member> list) {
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
			// Inflated with a null parent, so the inflater does not apply the row root's layout
			// params.
			convertView = LayoutInflater.from(activity).inflate(R.layout.club_members_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Member m = list.get(position);
		if (m != null) {
			// asBitmap decodes the avatar as a still bitmap, and skipMemoryCache(true) keeps it
			// out of the memory cache, so every bind loads it again through Glide's other caches
			// or the network.
			Glide.with(activity).load(m.avatar).asBitmap().placeholder(R.drawable.tmp).skipMemoryCache(true).dontAnimate().into(holder.image);
			holder.tvName.setText(m.username);
			// Example: threads 5 and replies 12 show "帖子 5  回复 12"; the role label below is set on
			// every bind so that recycled rows do not keep it.
			holder.tvTitle.setText("帖子 " + m.threads + "  回复 " + m.replies);
			// iscreater为"1"的是俱乐部的创建者（版主）
			holder.tvRole.setVisibility("1".equals(m.iscreater) ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.cm_item_image)
		ImageView image;
		@ViewInject(R.id.cm_item_name)
		TextView tvName;
		@ViewInject(R.id.cm_item_title)
		TextView tvTitle;
		@ViewInject(R.id.cm_item_role)
		TextView tvRole;
	}
}
