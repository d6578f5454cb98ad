/*
 * Binds each MyFocu fan to a myfans_item row with avatar, nickname and follow button, and forwards
 * clicks by row position to two optional callbacks. The listeners read the callback fields at
 * click time. A callback set after binding still gets clicks, and a null one makes the click do
 * nothing. Rows are reused through a ViewHolder in the view tag.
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
import com.tellevel.jdl.bean.MyFocus.MyFocu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 粉丝列表：头像和昵称（点了打开他的主页，交给Head）；follow为1时已互相关注，按钮是“已关注”，
 * 为0时是“+ 关注”，点按钮交给Fans
 */
public class MyFansAdapter extends BaseAdapter {

	private Activity activity;
	private List<MyFocu> list;
	private Fans fans;
	private Head head;

	public MyFansAdapter(Activity activity, List<MyFocu> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public void setFans(Fans fans) {
		this.fans = fans;
	}

	public void setHead(Head head) {
		this.head = head;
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
			// A null root drops the layout params of the row's root element.
			convertView = LayoutInflater.from(activity).inflate(R.layout.myfans_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFocu mf = list.get(position);
		if (mf != null) {
			// asBitmap loads a still bitmap. skipMemoryCache(true) keeps this avatar out of
			// Glide's memory cache, so each bind loads it again from the disk cache or network.
			Glide.with(activity).load(mf.avatar).asBitmap().placeholder(R.drawable.touxiang).skipMemoryCache(true).dontAnimate().into(holder.image);
			holder.tvName.setText(mf.nickname);
			// Any follow value other than 1 gives the "+ 关注" state.
			if (mf.follow == 1) {
				holder.tvFans.setText("已关注");
				holder.tvFans.setBackgroundColor(0xFFAAAAAA);
			} else {
				holder.tvFans.setText("+ 关注");
				holder.tvFans.setBackgroundColor(0xFF3D74CF);
			}
		}
		// Listeners are attached on every bind, outside the convertView check. This way a recycled
		// row reports its current position rather than the one it was first built for.
		OnClickListener heads = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (head != null)
					head.head(position);
			}
		};
		holder.image.setOnClickListener(heads);
		holder.tvName.setOnClickListener(heads);
		holder.tvFans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fans != null)
					fans.fan(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.mfans_image)
		ImageView image;
		@ViewInject(R.id.mfans_name)
		TextView tvName;
		@ViewInject(R.id.mfans_focus)
		TextView tvFans;
	}

	public interface Fans {
		void fan(int position);
	}

	public interface Head {
		void head(int position);
	}
}
