/*
 * Binds a list of CommentContent items to reviews_item rows. Each row shows the user name, the
 * comment text, and a star string and a time string built by ProductDetailAdapter's static
 * helpers. Views are found once per inflated row, by xUtils annotation injection into a ViewHolder
 * kept as the row's tag.
 */
package com.tellevel.jdl.reviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.ProductDetailAdapter;
import com.tellevel.jdl.beans.CommentContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 评价列表（全部、好评、中评、差评共用）：用户、星级、时间、内容
 */
public class ReviewsAdapter extends BaseAdapter {

	private Context context;
	private List<CommentContent> list;

	public ReviewsAdapter(Context context, List<CommentContent> list) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.reviews_item, parent, false);
			// Fills the holder's @ViewInject fields from convertView. The holder is filled before
			// setTag, so recycled rows get back a holder whose views are already found.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentContent data = list.get(position);
		// A null entry leaves whatever text a recycled row last showed.
		if (data != null) {
			holder.name.setText(data.user_name);
			holder.rank.setText(ProductDetailAdapter.getStars(data.comment_rank));
			holder.time.setText(ProductDetailAdapter.getStrTime(data.add_time));
			holder.content.setText(data.content);
		}
		return convertView;
	}

	/**
	 * Field ids must match views in reviews_item, or injection leaves the fields null.
	 */
	class ViewHolder {
		@ViewInject(R.id.reviews_item_name)
		TextView name;
		@ViewInject(R.id.reviews_item_rank)
		TextView rank;
		@ViewInject(R.id.reviews_item_time)
		TextView time;
		@ViewInject(R.id.reviews_item_content)
		TextView content;
	}
}
