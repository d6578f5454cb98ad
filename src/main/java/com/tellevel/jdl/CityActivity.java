/*
 * Shows a city picker. initData reads cityList.json through FileUtils and parses it with Gson. It
 * then builds a flat list of section rows and city rows grouped by upper-cased first pinyin
 * letter, plus a side letter list and a map from each letter to its first row. A pinned-section
 * list shows these rows below a header for the located city, and tapping a letter in the side list
 * jumps to that section. Both adapters read the *Flag fields, which point either at the full lists
 * or at filtered copies that refreshData rebuilds as the search text changes. Picking a city
 * returns its name under the "name" extra with RESULT_OK.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.google.gson.Gson;
import com.tellevel.jdl.bean.CityListModel;
import com.tellevel.jdl.bean.CityModel;
import com.tellevel.jdl.utils.FileUtils;
import com.tellevel.jdl.utils.MapKeyComparator;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.Toasts;
import com.tellevel.jdl.widget.PinnedSectionListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class CityActivity extends Activity {

	// One row of the flat city list: either a SECTION with a text label or an ITEM carrying a
	// CityModel. type is also the adapter view type, so its values must stay 0 and 1 to fit
	// getViewTypeCount returning 2.
	public static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public CityModel cityModel;
		public String text;
		/**
		 * sectionPosition counts sections from 0. listPosition is the row's ListView position,
		 * where the header occupies position 0, so the first row is 1.
		 */
		public int sectionPosition;
		public int listPosition;

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		public Item(int type, CityModel cityModel) {
			this.type = type;
			this.cityModel = cityModel;
		}
	}

	@ViewInject(R.id.city_image_back)
	TextView cityImageBack;
	@ViewInject(R.id.list_view)
	PinnedSectionListView listView;
	@ViewInject(R.id.letter_listviews)
	ListView letterListview;
	@ViewInject(R.id.sortText)
	EditText sortText;
	private MyPinnedSectionListAdapter mAdapter;
	// Full unfiltered rows built once by initData; the adapters read mItemsFlag, which may point
	// here or at a filtered copy.
	private List<Item> mItems = new ArrayList<Item>();
	// 模糊查询时，新的列表
	private List<Item> mItemsFlag = new ArrayList<Item>();

	// 字母列表
	private List<String> alphaList = new ArrayList<String>();
	// 模糊查询时，新的字母列表
	private List<String> alphaListFlag = new ArrayList<String>();

	// 字母第一个item的数据集位置
	private Map<String, Integer> letterMap = new HashMap<String, Integer>();

	// 模糊查询时，新的字母第一个item位置
	private Map<String, Integer> letterMapFlag = new HashMap<String, Integer>();
	private String mCityJson;
	private CityListModel mCityListModel;
	private LetterAdapter mLetterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		// Fills the @ViewInject fields, so it must run before any of them is used below.
		ViewUtils.inject(this);
		cityImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An exception from building the header or the data is caught here, and the screen
		// continues with whatever was built before it was thrown.
		try {
		// Adds the header before setAdapter is called below, an order that older Android versions
		// require for header views.
		initHeaderAndFooter();
		initData();
		} catch (Exception e) {
		}
		mAdapter = new MyPinnedSectionListAdapter();
		listView.setAdapter(mAdapter);
		
		mLetterAdapter = new LetterAdapter();
		letterListview.setAdapter(mLetterAdapter);
		
		//模糊查询
        sortText.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search when the keyboard's search action is pressed; returning false
                // leaves default handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                	refreshData(sortText.getText().toString().trim());
                }
                return false;
            }
        });
        
        sortText.addTextChangedListener(new TextWatcher() {
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before,
 					int count) {
 			}
 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) {
 			}
 			@Override
 			public void afterTextChanged(Editable s) {
 				// Every edit filters the list again, so clearing the box restores the full list
 				// through defaultData.
 				refreshData(sortText.getText().toString().trim());
 			}
 		});
		
		//item监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the header row is handled by the header's own click listener, not here.
				if (position < listView.getHeaderViewsCount()) {
					return;
				}
				// Subtracts one for the single header row so the position indexes mItemsFlag;
				// section rows have no cityModel and are ignored.
				Item item = mItemsFlag.get(position - 1);
				CityModel model = item.cityModel;
				if (null != model) {
					Intent intent = new Intent();
					intent.putExtra("name", model.city);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		//字母监听
		letterListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the letter list and map for the current data, so jumps stay correct while a
				// filter is active. For example, if '#' holds 3 hot cities at rows 2–4, its
				// section is at 1 and the next letter maps to 5.
				String alphaBet = (String) alphaListFlag.get(position);
				int alphaBetPosition = (Integer) letterMapFlag.get(alphaBet);
				listView.setSelection(alphaBetPosition);
				Toasts.showText(alphaBet);
			}
		});
	}
	
	/**
	 * 模糊查询或清空查询的刷新
	 * @param fromString 输入的数据
	 */
	private void refreshData(final String fromString) {
			// A non-empty query builds new lists and swaps them in, and an empty one falls back to
			// the full lists. The full lists are never modified here, so clearing the search
			// restores them without rebuilding.
			if (fromString != null && !fromString.isEmpty()) {
				// 根据关键字查询，更新两个List
				Map<String, Integer> letterMapSort = new HashMap<String, Integer>();
				List<String> alphaListSort = new ArrayList<String>();
				List<Item> mItemsSort = new ArrayList<Item>();
				// A TreeMap ordered by MapKeyComparator groups the matching cities by first letter
				// and fixes the order of the sections.
				Map<String, List<CityModel>> sortMap = new TreeMap<String, List<CityModel>>(
						new MapKeyComparator());
				int index = 0; // 存放list index 头顶的字母的position
				int listIndex = 1;// 存放adapter index 的position
				List<CityModel> cities = mCityListModel.citys;
				for (int i = 0; i < cities.size(); i++) {
					CityModel model = cities.get(i);
					// A city matches if the query appears in its lower-cased or upper-cased
					// pinyin, or in its city name. For example, if a city's pinyin is "Beijing",
					// the query "bei" matches through the lower-cased form.
					if (model.pinyin.toLowerCase().contains(fromString) 
							|| model.pinyin.toUpperCase().contains(fromString)
							 || model.city.contains(fromString)) {
						// Upper-casing the key puts pinyin starting with 'b' and with 'B' in the
						// same section 'B'.
						String firstChar = String.valueOf(model.pinyin.charAt(0)).toUpperCase();// 取首字母、
						if (sortMap.containsKey(firstChar)) {
							List<CityModel> cityModels = sortMap.get(firstChar);
							cityModels.add(model);
						} else {
							List<CityModel> cityModels = new ArrayList<CityModel>();
							cityModels.add(model);
							sortMap.put(firstChar, cityModels);
						}
					}
				}

				alphaListSort.clear();

				// Flattens the groups: each letter adds a SECTION row and then its ITEM rows, and
				// listIndex advances once per row. Filtered lists have no hot-city section, so the
				// first letter maps to 1. For example, two matches under 'B' give B→1, cities at 2
				// and 3, and the next letter at 4.
				for (Map.Entry<String, List<CityModel>> entry : sortMap.entrySet()) {
					alphaListSort.add(entry.getKey());
					letterMapSort.put(entry.getKey(), listIndex);
					Item itemSection = new Item(Item.SECTION, entry.getKey());
					itemSection.sectionPosition = index;
					itemSection.listPosition = listIndex++;
					mItemsSort.add(itemSection);
					List<CityModel> cityModels = entry.getValue();
					for (int i = 0; i < cityModels.size(); i++) {
						CityModel model = cityModels.get(i);
						Item itemSub = new Item(Item.ITEM, model);
						itemSub.sectionPosition = index;
						itemSub.listPosition = listIndex++;
						mItemsSort.add(itemSub);
					}
					index++;

				}

				// Swapping references instead of changing the lists keeps mItems, alphaList and
				// letterMap intact for defaultData. Both adapters are then notified so they redraw
				// from the new lists.
				alphaListFlag = alphaListSort;
				letterMapFlag = letterMapSort;
				mItemsFlag = mItemsSort;
				mAdapter.notifyDataSetChanged();
				mLetterAdapter.notifyDataSetChanged();
			} else {
				defaultData();
			}
	}


	/**
	 * 默认数据
	 */
	private void defaultData() {
			// Points the displayed lists back at the full data built by initData.
			alphaListFlag = alphaList;
			mItemsFlag = mItems;
			mAdapter.notifyDataSetChanged();
			letterMapFlag = letterMap;
			mLetterAdapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.upward_to_below_out);
	}

	// Feeds the pinned list from mItemsFlag. Item.type is used as the view type, so SECTION rows
	// are the ones pinned at the top while scrolling.
	public class MyPinnedSectionListAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			return mItemsFlag.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemsFlag.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = mItemsFlag.get(position);
			// A new view is inflated on every call instead of reusing convertView, so the row
			// layout always matches the item type.
			if(item.type ==Item.SECTION){
				convertView = LayoutInflater.from(CityActivity.this).inflate(
						R.layout.item_city_section, null);
			}else {
				convertView = LayoutInflater.from(CityActivity.this).inflate(
						R.layout.item_city_section_sub, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.city_section);
			final CityModel model = item.cityModel;
			// Section rows have no model, so they show their label and get no click listener. A
			// city row's text view returns the city name directly, the same way a list-item tap
			// does.
			if (model == null) {
				tv.setText(item.text);
				tv.setOnClickListener(null);
			} else {
				tv.setText(model.city);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("name", model.city);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
			}

			return convertView;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == Item.SECTION;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mItemsFlag.get(position).type;
		}

	}

	private void initData() {
		// If the file reads as empty, nothing below runs and all lists stay empty.
		mCityJson = FileUtils.readTextFileData(this, "cityList.json");

		if (!TextUtils.isEmpty(mCityJson)) {
			mCityListModel = new Gson().fromJson(mCityJson, CityListModel.class);

			Map<String, List<CityModel>> sortMap = new TreeMap<String, List<CityModel>>(
					new MapKeyComparator());
			int index = 0; // 存放list index 头顶的字母的position
			int listIndex = 1;// 存放adapter index 的position

			// topCitys go first, under a hot-cities section whose side-index letter is '#'; they
			// are listed as given, not grouped by letter.
			List<CityModel> topCities = mCityListModel.topCitys;
			List<CityModel> cities = mCityListModel.citys;
			for (int i = 0; i < cities.size(); i++) {
				CityModel model = cities.get(i);
				String firstChar = String.valueOf(model.pinyin.charAt(0))
						.toUpperCase();// 取首字母、
				if (sortMap.containsKey(firstChar)) {
					List<CityModel> cityModels = sortMap.get(firstChar);
					cityModels.add(model);
				} else {
					List<CityModel> cityModels = new ArrayList<CityModel>();
					cityModels.add(model);
					sortMap.put(firstChar, cityModels);
				}
			}

			// '#' is added first so the side index starts with the hot-city section at list
			// position 1.
			alphaList.add("#");
			letterMap.put("#", listIndex);
			Item itemSection = new Item(Item.SECTION, "热门城市");
			itemSection.sectionPosition = index;
			itemSection.listPosition = listIndex++;
			mItems.add(itemSection);
			for (int i = 0; i < topCities.size(); i++) {
				CityModel model = topCities.get(i);
				Item itemSub = new Item(Item.ITEM, model);
				itemSub.sectionPosition = index;
				itemSub.listPosition = listIndex++;
				mItems.add(itemSub);
			}

			index++;

			for (Map.Entry<String, List<CityModel>> entry : sortMap.entrySet()) {
				alphaList.add(entry.getKey());
				letterMap.put(entry.getKey(), listIndex);
				itemSection = new Item(Item.SECTION, entry.getKey());
				itemSection.sectionPosition = index;
				itemSection.listPosition = listIndex++;
				mItems.add(itemSection);
				List<CityModel> cityModels = entry.getValue();
				for (int i = 0; i < cityModels.size(); i++) {
					CityModel model = cityModels.get(i);
					Item itemSub = new Item(Item.ITEM, model);
					itemSub.sectionPosition = index;
					itemSub.listPosition = listIndex++;
					mItems.add(itemSub);
				}
				index++;
			}

			// At first the displayed lists point at the full ones.
			alphaListFlag = alphaList;
			letterMapFlag = letterMap;
			mItemsFlag = mItems;
		}
	}

	// Shows one centred TextView per entry in alphaListFlag, so a position here is also an index
	// into alphaListFlag for the click handler.
	class LetterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alphaListFlag.size();
		}

		@Override
		public Object getItem(int position) {
			return alphaListFlag.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(CityActivity.this);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(2, 2, 2, 2);
			tv.setTextSize(15f);

			String letter = alphaListFlag.get(position);
			tv.setText(letter);
			return tv;
		}
	}

	// Builds the single list header from the last location, stored in PreUtils as BDLocation JSON.
	// A trailing "市" is removed, so "北京市" becomes "北京", and that name is returned when the header
	// is tapped. With no stored location, the header is still added but shows no name and has no
	// click handler.
	private void initHeaderAndFooter() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.select_city_header, null);
		TextView cityName = (TextView) headerView.findViewById(R.id.city_name);
		String json = PreUtils.getBaiduLocation();
		if (!TextUtils.isEmpty(json)) {
			BDLocation llLocation = new Gson().fromJson(json, BDLocation.class);
			String cityNameString = llLocation.getCity();
			if (cityNameString != null && cityNameString.endsWith("市")) {
				cityNameString = cityNameString.substring(0,
						cityNameString.length() - 1);
			}
			cityName.setText(cityNameString);
			final String finalCityNameString = cityNameString;
			headerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// If the location has no city name, the picker closes without setting a
					// result.
					if (finalCityNameString != null
							&& finalCityNameString.length() > 0) {
						intent.putExtra("name", finalCityNameString);
						setResult(Activity.RESULT_OK, intent);
					}
					finish();
				}
			});
		}
		// Added in every case, so the item click listener can always subtract one header row.
		listView.addHeaderView(headerView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Starts the page in each analytics service; onPause ends it with the same page name.
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatSDKService.onPageStart(CityActivity.this, "选择城市", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(CityActivity.this, "选择城市", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}
}
