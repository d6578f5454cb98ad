/*
 * Shows tracking for one order. The OrderAll in the "data" extra supplies the order id, image and
 * number shown at the top. getLogistics posts the user id and order id to the tracking URL and
 * appends the returned entries to list, which LogAdapter shows row by row. The carrier code in the
 * same reply picks the source label.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.bean.Logistics;
import com.tellevel.jdl.beans.OrderAll;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsActivity extends Activity {
	ListView listview;
	String order_id;
	private String logurl = "http://shop.site.example/mobile/app_shop/user/order_tracking";
	/**
	 * The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
	 * enough to refresh the rows.
	 */
	private List<Logistics.Logistic> list = new ArrayList<Logistics.Logistic>();
	LogAdapter logAdapter;
	TextView logBack, logSource, logLogist;//返回
	ImageView logImage;
	OrderAll shipp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_activity);

		initView();
		
		// The reply callback uses logAdapter, which is assigned only after this call returns.
		getLogistics();
		
		logAdapter = new LogAdapter(this, list);
		listview.setAdapter(logAdapter);
	}

	private void initView() {
		// Requires a Serializable OrderAll under "data"; without it shipp is null and the next
		// line throws.
		shipp=(OrderAll) getIntent().getSerializableExtra("data");
		order_id=shipp.order_id;
		logBack=(TextView) findViewById(R.id.logistics_back);
		logBack.setOnClickListener(new View.OnClickListener() {
			
		@Override
			public void onClick(View v) {
				finish();
			}
		});
		logImage=(ImageView) findViewById(R.id.logistics_image);
		Glide.with(this).load(shipp.img).into(logImage);
		logSource=(TextView) findViewById(R.id.logistics_source);
		logLogist=(TextView) findViewById(R.id.logistics_logistics);
		logLogist.setText("物流单号："+shipp.order_sn);
		listview=(ListView) findViewById(R.id.logistics_listview);
	}

	// 获得物流的信息
	private void getLogistics() {
		// The user id comes from PreUtils, so a signed-in user is expected.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("order_id", order_id);
		HttpUtil.getPostResult(logurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Logistics log = JSON.parseObject(mes, Logistics.class);
					// A reply without data leaves the list empty, but the adapter is still
					// notified.
					if (log != null && log.data != null) {
						list.addAll(log.data);
					}
					logAdapter.notifyDataSetChanged();
					// An unlisted carrier code leaves the source text unchanged; a null code
					// throws, and the catch shows the load-failure toast.
					if (log!=null) {
						if (log.com.equals("ems")) {
							logSource.setText("承运来源：中国邮政");
						}else if (log.com.equals("shentong")) {
							logSource.setText("承运来源：申通速递");
						}else if (log.com.equals("yuantong")) {
							logSource.setText("承运来源：圆通");
						}else if (log.com.equals("zhongtong")) {
							logSource.setText("承运来源：中通");
						}else if (log.com.equals("shunfeng")) {
							logSource.setText("承运来源：顺丰");
						}else if (log.com.equals("tiantain")) {
							logSource.setText("承运来源：天天");
						}else if (log.com.equals("yunda")) {
							logSource.setText("承运来源：韵达");
						}
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("物流信息加载失败");
				}
			}
		});
	}

	// 物流界面listview适配器
	class LogAdapter extends BaseAdapter {
		private Context context;
		private List<Logistics.Logistic> list;

		/**
		 * Keeps a reference to the activity's list, not a copy.
		 */
		public LogAdapter(Context context, List<Logistics.Logistic> list) {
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
			// The row position doubles as its id, since the entries carry no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated once; ViewUtils.inject fills the annotated holder fields, and the
			// tag keeps the holder for recycled views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.logistic_item, parent, false);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Logistics.Logistic log = list.get(position);
			// A null entry keeps whatever text the recycled row last showed.
			if (log != null) {
				holder.tvTitle.setText(log.context); // 物流地址
				holder.tvTime.setText(log.time); // 物流时间
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.log_item_address)
			TextView tvTitle;
			@ViewInject(R.id.log_item_time)
			TextView tvTime;
		}
	}
	
	
	@Override
	public void finish() {
		// Same exit animation as LoginActivity, applied on every finish.
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
}
