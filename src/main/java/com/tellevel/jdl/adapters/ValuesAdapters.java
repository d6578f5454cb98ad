/*
 * Lists specification groups, each with a title and a GridView of values backed by its own
 * ValuesAdapter. The grid's column count is chosen from the lengths of the group's value labels.
 * Tapping a value marks it selected in that grid's adapter. It then sends the handler a message
 * whose what is the group's row position and whose obj is the tapped Values.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Values;
import com.tellevel.jdl.beans.Spe;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ValuesAdapters extends BaseAdapter{
	
	private Context context;
	private List<Spe> list;
	private Handler handler;
	public ValuesAdapters(Context context,List<Spe> list,Handler handler){
		this.context = context;
		this.list = list;
		this.handler = handler;
		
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.values_items, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Spe objData = list.get(position);
		// name is read before the null check, so list entries must be non-null.
		holder.tvTitle.setText(objData.name);
		if(objData!=null&&objData.values!=null&&objData.values.size()>0){
			// 按本行标签长度统计，决定列数
			num = 0;
			// num counts labels of exactly 7 characters and number counts labels of 8 or more.
			// Both are reset for each row.
			number = 0;
			for(int i=0;i<objData.values.size();i++){
				int l=objData.values.get(i).label.length();
				if(l>6&&l<8){
					num++;
				}else if(l>=8){
					number++;
				}
				
			}
		
			// Example: lengths 7,7,3 give 3 columns; 7,7,9 give 1; a single 9 gives 2. One
			// 7-character label and none of 8 or more still give 4.
			if(num>=2&&number==0){
				holder.tvGridView.setNumColumns(3);
				
			}else if(num>=2&&number>=1){
				holder.tvGridView.setNumColumns(1);
			
			}else if(number>=1){
				holder.tvGridView.setNumColumns(2);
				
			
			}else{
				holder.tvGridView.setNumColumns(4);
				
			}
			// A new ValuesAdapter is made on each bind, so a selection shown in the grid is lost
			// when the row is rebound.
			final ValuesAdapter vs = new ValuesAdapter(context, objData.values);
			holder.tvGridView.setAdapter(vs);
			vs.notifyDataSetChanged();
			init(holder,vs,position,objData.values);
		}else{
			return convertView;
		}
		return convertView;
	}
	/**
	 * Used as scratch counters only within one getView call.
	 */
	int num = 0;
	int number = 0;
	public void init(ViewHolder holder,final ValuesAdapter vs,final int i,final List<Values> values){
		
		holder.tvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// i is the group position used as the message what. values is the same list the
				// grid shows, so position indexes the tapped value.
				vs.setSeclection(position);
				vs.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(i, values.get(position)));
				
			}
		});
		
	}
	
	class ViewHolder{
		/**
		 * ViewUtils.inject fills these fields from the ids in values_items.
		 */
		@ViewInject(R.id.valuess_text_items)
		TextView tvTitle;
		@ViewInject(R.id.values_gridview)
		GridView tvGridView;
	}

}
