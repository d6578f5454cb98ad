/*
 * Shows car brands grouped by first letter, with a letter index beside the list and a drawer
 * listing one brand's models. Brand JSON feeds refreshBrandList, which builds the typed rows in
 * carMixes plus letterList and letterMap. Model JSON feeds refreshDrawer, which fills bList. Each
 * source is first loaded from its cache file, then fetched from the server. A response equal to
 * the cached text is ignored, and a different one that parses overwrites the cache. Tapping a
 * brand sets mCarDetail and opens the drawer, where showDrawerLayout filters bList to that brand.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.jdl.ModelSearchActivity;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TrademarkActivity;
import com.tellevel.jdl.adapters.DrawerAdapter;
import com.tellevel.jdl.adapters.LectCarAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CarDetail;
import com.tellevel.jdl.bean.CarListModel;
import com.tellevel.jdl.bean.CarMix;
import com.tellevel.jdl.bean.CarModel;
import com.tellevel.jdl.utils.FileUtils;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MapKeyComparator;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class LectCarFragment extends Fragment {
	private DrawerLayout drawerLayout;
	private MyListView trademarkListView;
	private ListView letterListView;
	private ListView drawerListView;
	private ImageView tSearch;
	private String url = "http://www.server.example/api/brand/index";
	private String urlstring = "http://www.server.example/api/models/index";
	private LectCarAdapter seableAdapter;
	private DrawerAdapter drawerAdapter;
	private List<Brand> bList = new ArrayList<>();
	private LetterAdapter letterAdapter;
	private List<String> letterList = new ArrayList<>();
	/**
	 * Maps each index letter to its row index in carMixes, with "@" at 0 and "#" at 1.
	 */
	private Map<String, Integer> letterMap = new HashMap<>();
	private RadioGroup isSaleGroup;
	private RadioButton radioButtonAvil;
	private RadioButton radioButtonAll;
	private CarDetail mCarDetail;
	/**
	 * Sorted by MapKeyComparator, so letter groups and their header rows come out in that
	 * comparator's order.
	 */
	private Map<String, List<CarDetail>> sortMap = new TreeMap<>(new MapKeyComparator());
	/**
	 * Rows by mixType: 0 is the sort row, 1 is the recommend row, 2 is a letter header and 3 is a
	 * brand.
	 */
	private List<CarMix> carMixes = new ArrayList<>();
	private View deawerHearderLayout;
	private TextView drawerCarName;
	private List<CarDetail> recommendList = new ArrayList<>();
	/**
	 * Keyed by brand id, so a repeated id keeps one entry, in first-insertion order.
	 */
	private Map<String, CarDetail> recommendMap = new LinkedHashMap<>();
	private LinearLayout drawer_content_layout;
	private OnShowMoreListener mOnShowMoreListener;
	private String mCarListJson;
	private String mBrandJson;
	int num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lectcar_fragment, null);
		initView(view);
		seableAdapter = new LectCarAdapter(getActivity(), carMixes);
		trademarkListView.setAdapter(seableAdapter);
		onRefreshListener();
		letterAdapter = new LetterAdapter();
		letterListView.setAdapter(letterAdapter);
		// Locked closed so a swipe cannot open it. Only openDrawer in the click handlers opens it.
		// While it is open it is unlocked so it can be swiped shut, and closing locks it again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawerLayout
						.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
		seableAdapter.setmOnCarSortClickListener(new LectCarAdapter.OnCarSortClickListener() {

			@Override
			public void clickMoreSort() {
				if (mOnShowMoreListener != null) {
					mOnShowMoreListener.onMoreClick();
				}
			}

			@Override
			public void clickRecommend(CarDetail carDetail) {
				drawerLayout.openDrawer(drawer_content_layout);
				mCarDetail = carDetail;
				showDrawerLayout();
			}

			@Override
			public void clickDetail(CarDetail carDetail) {
				drawerLayout.openDrawer(drawer_content_layout);
				mCarDetail = carDetail;
				showDrawerLayout();
			}
		});
		letterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String alphaBet = letterList.get(position);
				Toasts.showText(alphaBet);
				// The letter always comes from letterList, which is filled alongside letterMap, so
				// the lookup is not null. The +1 shifts from a carMixes index to a list row, so
				// "A" at 2 selects row 3.
				int alphaBetPosition = letterMap.get(alphaBet);
				trademarkListView.setSelection(alphaBetPosition + 1);
			}

			private void setSelection(int i) {
			}
		});
		// The cached JSON is loaded first so the screen fills before the network answers. It also
		// sets mBrandJson and mCarListJson, which the fetch callbacks compare against.
		initBrandJson();
		initCarListJson();
		getSeableData();
		getDrawerData();
		return view;
	}

	/**
	 * 下拉刷新
	 */
	private void onRefreshListener() {
		trademarkListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Refresh fetches only the brand list. An unchanged response skips
						// refreshBrandList entirely.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								getSeableData();
								seableAdapter.notifyDataSetChanged();
								trademarkListView.onRefreshComplete();
							}
						}, 2000);
					}

					@Override
					public void onLoadingMore() {
						// The brand list has no paging, so load-more ends at once.
						trademarkListView.onLoadComplete();
					}
				});
	}
	

	private void initCarListJson() {
		mCarListJson = FileUtils.readTextFileData(getActivity(), "car_list.config");
		if (!TextUtils.isEmpty(mCarListJson)) {
			refreshDrawer(mCarListJson);
		}
	}

	/**
	 * Parses model JSON into bList and redraws the drawer for the current brand. Any parse or
	 * null-data exception is only printed, and it leaves bList and the cache file as they were.
	 */
	private void refreshDrawer(String json) {
		try {
			CarListModel mDrawerModel = new Gson()
					.fromJson(json, CarListModel.class);
			// The new list is built before bList is cleared, so a missing data field throws while
			// the old list is still intact.
			List<Brand> newList = new ArrayList<>(mDrawerModel.data.list);
			bList.clear();
			bList.addAll(newList);
			showDrawerLayout();
			if (!TextUtils.equals(json, mCarListJson)) {
				mCarListJson = json;
				FileUtils.writeTextFileData(getActivity(), json, "car_list.config");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initBrandJson() {
		mBrandJson = FileUtils.readTextFileData(getActivity(), "brand_list.config");
		if (!TextUtils.isEmpty(mBrandJson)) {
			refreshBrandList(mBrandJson);
		}
	}

	private void refreshBrandList(String json) {
		try {
			CarModel carModel = new Gson().fromJson(json, CarModel.class);
			// Validation runs before any state is cleared. A brand without firstchar aborts the
			// whole rebuild through the catch below, keeping the current rows and cache.
			for (CarDetail checkDetail : carModel.data.list) {
				if (checkDetail.firstchar == null) {
					throw new IllegalStateException("firstchar");
				}
			}
			carMixes.clear();
			sortMap.clear();
			recommendMap.clear();
			recommendList.clear();
			letterList.clear();
			// carMixes starts with the sort row at 0 and, when a brand is recommended, the
			// recommend row at 1, so letter headers start at 2 (at 1 without it). Each letter then
			// takes one header row plus one row per brand. For example, A with 3 brands maps to 2
			// and B maps to 2+1+3 = 6.
			int alphabetPosition = 2;
			boolean hasRecommend = false;
			for (int i = 0; i < carModel.data.list.size(); i++) {
				CarDetail carDetail = carModel.data.list.get(i);
				if (TextUtils.equals(carDetail.recommend, "1")) {
					hasRecommend = true;
				}
				List<CarDetail> mTempList = new ArrayList<>();
				// The group list is copied, extended and put back, so brands inside a letter keep
				// server order.
				if (sortMap.containsKey(carDetail.firstchar)) {
					mTempList.addAll(sortMap.get(carDetail.firstchar));
				}
				mTempList.add(carDetail);
				sortMap.put(carDetail.firstchar, mTempList);
			}
			CarMix carMixSort = new CarMix();
			carMixSort.mixType = 0;
			carMixes.add(carMixSort);

			// Same test as recommendMap being non-empty below, so the header positions match
			// whether or not the recommend row is inserted.
			if (!hasRecommend) {
				alphabetPosition = 1;
			}
			// "@" points at row 0. "#" points at the recommend row 1 and is shown only with it.
			letterList.add("@");
			letterMap.put("@", 0);
			if (hasRecommend) {
				letterList.add("#");
				letterMap.put("#", 1);
			}

			for (Map.Entry<String, List<CarDetail>> dateEntry : sortMap
					.entrySet()) {
				String alphabet = dateEntry.getKey();

				CarMix carMixAlphabet = new CarMix();
				carMixAlphabet.alphaBet = alphabet;
				carMixAlphabet.mixType = 2;
				carMixes.add(carMixAlphabet);

				List<CarDetail> details = dateEntry.getValue();
				letterList.add(alphabet);
				letterMap.put(alphabet, alphabetPosition);
				alphabetPosition += (1 + details.size());
				for (int i = 0; i < details.size(); i++) {
					CarMix carMixBrandDetail = new CarMix();
					CarDetail carDetail = details.get(i);
					carMixBrandDetail.carDetail = carDetail;
					carMixBrandDetail.mixType = 3;
					carMixes.add(carMixBrandDetail);
					if (TextUtils.equals(carMixBrandDetail.carDetail.recommend,
							"1")) {
						recommendMap.put(carMixBrandDetail.carDetail.id,
								carDetail);
					}
				}
			}

			if (recommendMap.size() > 0) {
				for (Map.Entry<String, CarDetail> reconEntry : recommendMap
						.entrySet()) {
					recommendList.add(reconEntry.getValue());
				}
				CarMix carMix = new CarMix();
				carMix.mixType = 1;
				carMix.recommendList = recommendList;
				// Inserted after all headers are placed, shifting them down one row. This is why
				// alphabetPosition started at 2.
				carMixes.add(1, carMix);
			}
			seableAdapter.notifyDataSetChanged();
			letterAdapter.notifyDataSetChanged();
			// The cache is rewritten only after a full successful rebuild with changed text.
			if (!TextUtils.equals(json, mBrandJson)) {
				mBrandJson = json;
				FileUtils.writeTextFileData(getActivity(), json, "brand_list.config");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据筛选
	 */
	protected void showDrawerLayout() {
		if (mCarDetail != null) {
			final List<Brand> bLists = new ArrayList<Brand>();
			final List<Brand> isSaleList = new ArrayList<Brand>();
			drawerCarName.setText(mCarDetail.name);
			for (int i = 0; i < bList.size(); i++) {
				Brand brand = bList.get(i);
				if (mCarDetail.id.equals(brand.brand_id)) {
					bLists.add(brand);
					if (TextUtils.equals(brand.issale, "1")) {
						isSaleList.add(brand);
					}
				}
			}
			drawerAdapter = new DrawerAdapter(getActivity(), bLists,
					isSaleList, radioButtonAvil.isChecked());
			drawerListView.setAdapter(drawerAdapter);
			drawerAdapter.notifyDataSetChanged();
			drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the header view added in initView. It opens TrademarkActivity
					// with the brand description, and the models start at position 1.
					if (position == 0) {
						Intent intent = new Intent(getActivity(),
								TrademarkActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("body", mCarDetail.description);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ModelsActivity.class);
						Bundle bundle = new Bundle();
						// Indexes the list that matches the checked radio button. With an empty
						// list nothing starts, though the transition below still runs.
						if (radioButtonAvil.isChecked()) {
							if (isSaleList != null && isSaleList.size() > 0) {
								bundle.putSerializable("data",
										isSaleList.get(position - 1));
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);
							}
						} else if (radioButtonAll.isChecked()
								&& bLists != null && bLists.size() > 0) {
							bundle.putSerializable("data",
									bLists.get(position - 1));
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					}
					getActivity().overridePendingTransition(
							R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
		}
	}

	/**
	 * 网络获取选车品牌数据
	 */
	private void getSeableData() {
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				// An identical response is skipped, avoiding a rebuild and a cache rewrite.
				if (!TextUtils.equals(message, mBrandJson)) {
					refreshBrandList(message);
				}
			}
		});
	}

	/**
	 * 抽屉数据请求抽屉
	 */
	private void getDrawerData() {
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.getPostResult(urlstring, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				if (!TextUtils.equals(message, mCarListJson)) {
					refreshDrawer(message);
				}
			}
		});
	}

	/**
	 * Backs the letter index column from letterList, building a new centered TextView for every
	 * row.
	 */
	class LetterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return letterList.size();
		}

		@Override
		public Object getItem(int position) {
			return letterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(5, 5, 5, 5);
			String letter = letterList.get(position);
			textView.setText(letter);
			return textView;
		}
	}

	/**
	 * 筛选商品UI设置
	 * 
	 * @param view
	 */
	private void initViewss(View view) {
		drawerCarName = (TextView) view.findViewById(R.id.car_name);
		isSaleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.imageButton_avil:
					drawerAdapter.showSaleList();
					break;
				case R.id.imageButton_all:
					drawerAdapter.showAllList();
					break;

				default:
					break;
				}
			}
		});
	}

	private void initView(View view) {
		tSearch = (ImageView) view.findViewById(R.id.trademar_search);
		tSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ModelSearchActivity.class);
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		drawerLayout = (DrawerLayout) view
				.findViewById(R.id.drawerLayout_layout);
		trademarkListView = (MyListView) view
				.findViewById(R.id.trademark_listview);
		letterListView = (ListView) view.findViewById(R.id.letter_listview);
		drawer_content_layout = (LinearLayout) view.findViewById(R.id.drawer_content_layout);
		isSaleGroup = (RadioGroup) view.findViewById(R.id.is_sale_group);
		radioButtonAvil = (RadioButton) view.findViewById(R.id.imageButton_avil);
		radioButtonAll = (RadioButton) view.findViewById(R.id.imageButton_all);
		deawerHearderLayout = View.inflate(getActivity(),
				R.layout.drawerheaderlayout, null);
		initViewss(deawerHearderLayout);
		// The header takes position 0, so drawer clicks subtract one to index the model lists.
		drawerListView = (ListView) view.findViewById(R.id.drawer_listview);
		drawerListView.addHeaderView(deawerHearderLayout);
	}

	/**
	 * The host sets this listener. Without one, clickMoreSort does nothing.
	 */
	public void setmOnShowMoreListener(OnShowMoreListener mOnShowMoreListener) {
		this.mOnShowMoreListener = mOnShowMoreListener;
	}

	public interface OnShowMoreListener {
		void onMoreClick();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Start and end calls are paired across onResume and onPause under the same page name, so
		// the stats cover the time the page is visible.
		StatSDKService.onPageStart(getActivity(), "选车-品牌", "YOUR_STAT_APP_KEY");
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "选车-品牌", "YOUR_STAT_APP_KEY");
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final Glide glide = Glide.get(getActivity());
		// Glide's disk cache clear blocks, so it runs on a new thread, while clearMemory stays on
		// the calling main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				glide.clearDiskCache();
			}
		}).start();
		glide.clearMemory();
	}
	
	
}
