package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.MyMessages.MyMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的消息列表：谁在哪个帖子里回复了我，未读的带“未读”标记；删除按钮把行号交给Delete回调。
 */
public class MessageAdapter extends BaseAdapter {

	private Activity activity;
	private List<MyMessage> list;
	public Delete dels;

	public MessageAdapter(Activity activity, List<MyMessage> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public void setDelete(Delete dels) {
		this.dels = dels;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.mymessage_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessage mes = list.get(position);
		if (mes != null) {
			holder.tvAuthor.setText(mes.author);
			holder.tvContent.setText(mes.content);
			holder.tvTitle.setText("原帖：" + mes.topic_title);
			if (!TextUtils.isEmpty(mes.time)) {
				holder.tvTime.setText(getStrTime(mes.time));
			}
			// is_read为"0"时是未读消息
			holder.tvRead.setVisibility("0".equals(mes.is_read) ? View.VISIBLE : View.GONE);
			holder.tvDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dels != null)
						dels.del(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * 论坛的时间是毫秒
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date(Long.valueOf(time)));
	}

	class ViewHolder {
		@ViewInject(R.id.mm_item_author)
		TextView tvAuthor;
		@ViewInject(R.id.mm_item_time)
		TextView tvTime;
		@ViewInject(R.id.mm_item_content)
		TextView tvContent;
		@ViewInject(R.id.mm_item_title)
		TextView tvTitle;
		@ViewInject(R.id.mm_item_read)
		TextView tvRead;
		@ViewInject(R.id.mm_item_del)
		TextView tvDel;
	}

	public interface Delete {
		void del(int position);
	}
}
