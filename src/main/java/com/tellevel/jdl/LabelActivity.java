/*
 * Lets the user pick one forum board from a grid and then return to the caller. onCreate builds
 * the views, starts the board-list request and attaches the adapter, which shares norList with the
 * request callback; the callback refills norList with the boards whose type is 0 and tells the
 * adapter to redraw. Tapping a cell writes that board's id and name into static fields of ImageNum
 * and shows the name as the title. The finish button returns RESULT_OK with the unchanged
 * launching intent, so the selection itself travels only through ImageNum.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.bean.Sheet;
import com.tellevel.jdl.bean.Sheets;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelActivity extends Activity {
	TextView lBack;
	TextView lTitle;
	TextView lFinish;
	GridView lGrid;
	LabelAdapter labelAdapter;
	Intent intent = null;
	public String cluburl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/forumlist1";
	/**
	 * Owned by the activity and handed to the adapter by reference, so clearing and refilling this
	 * list is what changes the grid.
	 */
	List<Sheet> norList = new ArrayList<Sheet>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_activity);
		initView();
		getLabel();
		labelAdapter = new LabelAdapter(this, norList);
		lGrid.setAdapter(labelAdapter);
	}

	private void initView() {
		intent = getIntent();
		lBack = (TextView) findViewById(R.id.label_back);
		lBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lTitle = (TextView) findViewById(R.id.label_title);

		lFinish = (TextView) findViewById(R.id.label_finish);
		lFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping finish before choosing a cell still returns RESULT_OK; ImageNum then
				// keeps whatever values it already held.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		lGrid = (GridView) findViewById(R.id.label_gridview);
		lGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes norList directly, which matches the cell because the adapter
				// reads the same list in the same order.
				ImageNum.fid = norList.get(position).board_id;
				ImageNum.label = norList.get(position).board_name;
				lTitle.setText(norList.get(position).board_name);
			}
		});

	}


	private void getLabel() {
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.getPostResult(cluburl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					// Cleared before parsing, so every reply, including one that fails or lacks
					// the success message, drops the earlier boards.
					norList.clear();
					 Sheets shts = JSON.parseObject(mes, Sheets.class);
					 if (shts != null && shts.message != null
								&& shts.message.equals("获取成功")) {
						 List<Sheet> sht = shts.data;
						 // keep only boards of type 0
						 for (int i = 0; i < sht.size();i++) {
								if (sht.get(i).type == 0) {
									norList.add(sht.get(i));
								}

							}
						 labelAdapter.notifyDataSetChanged();
					 }
				} catch (Exception e) {
					// Notifies even on failure, because the list has already been cleared and the
					// grid must match it.
					labelAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("获取失败");
				}
			}
		});
		
	}

	class LabelAdapter extends BaseAdapter {
		private Context context;
		private List<Sheet> list;

		public LabelAdapter(Context context, List<Sheet> list) {
			this.context = context; this.list = list;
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
			// The row's position serves as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused; ViewUtils.inject fills the holder's
			// annotated field from the new view, and the holder is stored as the tag so recycled
			// rows skip the lookup.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.label_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Sheet info = list.get(position);

			if (null != info) {
				holder.tvTitle.setText(info.board_name);
			}
			
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.label_item_title)
			TextView tvTitle;

		}



	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this exit animation replaces the default transition.
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}
}
