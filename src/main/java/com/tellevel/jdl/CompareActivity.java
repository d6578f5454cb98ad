/*
 * Lists the models saved for comparison, read as a JSON map from PreUtils, each with a check box
 * and a delete button. compareMap holds the saved entries by key, compareBandList is the adapter's
 * row list rebuilt from it, and checkBoxMap records which keys are checked, starting with all of
 * them. Deleting a row removes it from both maps, writes the remaining map back to storage and
 * rebuilds the rows. The compare button joins the checked keys and opens the detail screen with
 * them, and leaving by back returns RESULT_OK with the launching intent.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CompareActivity extends Activity{
	
	private TextView imageBackLeft;
	private ImageView compareImage;
	private ListView listView;
	private CompareAdapter mAdapter;
	private TextView toCompare;
	
	/**
	 * Keyed entries in insertion order, which sets both the row order and the order of the ids
	 * sent to compare.
	 */
	private LinkedHashMap<String, Brand> compareMap = new LinkedHashMap<String, Brand>();
	/**
	 * Checked state per key; a key with no entry is treated as checked by the adapter.
	 */
	private LinkedHashMap<String, Boolean> checkBoxMap = new LinkedHashMap<String, Boolean>();
	private List<Brand> compareBandList = new ArrayList<Brand>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare_layout);
		initView();
		mAdapter = new CompareAdapter();
		listView.setAdapter(mAdapter);
		
		toCompare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty map means nothing was loaded, so only a hint is shown.
				if (checkBoxMap.size() != 0) {
					String modelId = "";
					for (Map.Entry<String, Boolean> map : checkBoxMap.entrySet()) {
						if (map.getValue()) {
							// Each checked key is prefixed with a comma and the first comma is cut
							// below, e.g. keys 12 and 15 checked give ",12,15" and then "12,15".
							modelId += ","+ map.getKey();
						}
					}
					// 没有选中任何车型时不跳转
					String modelIdString = modelId.length() > 0 ? modelId.substring(1,modelId.length()) : null;
					Intent intent = new Intent(CompareActivity.this,CompareDetailActivity.class);
					if( modelIdString!= null ){
						intent.putExtra("modelId", modelIdString);
						startActivity(intent);
					}
					overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
				}else{
					ToastUtils.showTextToast("赶紧去添加车型吧!");
				}
			}
		});
	}

	private void initView() {
		intent = getIntent();
		imageBackLeft = (TextView) findViewById(R.id.image_back_left);
		imageBackLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		compareImage = (ImageView) findViewById(R.id.compare_imageview);
		compareImage.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		toCompare = (TextView) findViewById(R.id.to_compare);
		// 获取多车型详情
		String compareJson = PreUtils.getCompareList();
		if (!TextUtils.isEmpty(compareJson)) {
			// A parse failure is swallowed, leaving the lists empty so that the empty-state image
			// shows below.
			try {
				// 将json解析成自定的对象
				compareMap = new Gson().fromJson(compareJson,
						new TypeToken<LinkedHashMap<String, Brand>>() {
						}.getType());
				// Every saved model starts out checked.
				for (Map.Entry<String, Brand> map : compareMap.entrySet()) {
					compareBandList.add(map.getValue());
					checkBoxMap.put(map.getKey(), true);
				}
			} catch (Exception e) { }
		}else{
			compareImage.setVisibility(View.VISIBLE);
		}
		// Covers stored JSON that parses to an empty map or fails to parse.
		if(compareBandList==null||compareBandList.size()==0){
			compareImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Launching intent, captured in initView and returned as the result when leaving by back.
	 */
	Intent intent = null;
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key takes the same path as the back button, returning RESULT_OK with the
		// launching intent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK,intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public class CompareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return compareBandList.size();
		}

		@Override
		public Object getItem(int position) {
			return compareBandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CompareActivity.this).inflate(R.layout.item_compare_layout, parent, false);
			}
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView delete = (ImageView) convertView .findViewById(R.id.delete);
			final Brand brand = compareBandList.get(position);
			if (brand.name != null) {
				name.setText(brand.name + "  " + brand.model);
			} else {
				name.setText(brand.title);
			}
			// The listener is replaced before setChecked so that, on a recycled row, setting the
			// state does not write into the previous row's entry; setChecked then calls this new
			// listener, which stores the same value back.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					checkBoxMap.put(brand.id, isChecked);
				}
			});
			// A missing entry counts as checked, so only an explicit false leaves the box
			// unchecked.
			checkBox.setChecked(!Boolean.FALSE.equals(checkBoxMap.get(brand.id)));
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing from both maps before saving keeps storage, rows and checked state
					// in step; the rows are then rebuilt from the remaining map.
					compareMap.remove(brand.id);
					checkBoxMap.remove(brand.id);
					compareBandList.clear();
					PreUtils.saveCompareList(new Gson().toJson(compareMap));
					for (Map.Entry<String, Brand> map : compareMap.entrySet()) {
						compareBandList.add(map.getValue());
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
	}
	public void onResume() {
		super.onResume();
		// Reports this screen's session to the analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	};
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
}
