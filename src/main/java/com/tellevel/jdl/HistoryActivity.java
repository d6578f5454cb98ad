/*
 * Lists one of two stored collections of Brand entries, and the intent extra "name" picks which:
 * when the extra is present it becomes the title and the scan history is loaded, otherwise the
 * favourites list is loaded. The stored JSON is a map keyed by entry id; it is parsed into
 * favouriteMap and copied in insertion order into compareFavouriteList, which backs the adapter.
 * The edit button toggles isEditor, and rows then show a delete button that removes the entry from
 * the map, writes the map back to the same store and rebuilds the list. Tapping a row opens
 * ModelsActivity with that Brand.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.utils.PreUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HistoryActivity extends Activity {

	private TextView myFavoriteBack;
	private TextView myEdit;
	private ListView favoriteListView;
	private MyFavoriteAdapter myFavoriteAdapter;
	/**
	 * The adapter holds this same instance, so deletes clear and refill it in place; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<Brand> compareFavouriteList = new ArrayList<Brand>();
	private boolean isEditor = false;
	private TextView actionBarName;
	private String titleName;
	private ImageView imageview;
	private ImageView imageviews;
	/**
	 * LinkedHashMap keeps the stored order, so the rows come out in the order entries were saved.
	 */
	private LinkedHashMap<String,	Brand> favouriteMap = new LinkedHashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hosity_activity);


		initView();
		String compareJson = null;
		// titleName is set inside initView, so initView has to run before this mode check.
		if(!TextUtils.isEmpty(titleName)){
			actionBarName.setText(titleName);
			compareJson = PreUtils.getScanHistory();
		}else{
			compareJson = PreUtils.getFavouriteList();
		}
		if (!TextUtils.isEmpty(compareJson)) {
			// The parsed map replaces the empty one, and later deletes and saves operate on it.
			favouriteMap = new Gson().fromJson(compareJson,
					new TypeToken<LinkedHashMap<String, Brand>>() {
					}.getType());
			for (Map.Entry<String, Brand> entry : favouriteMap.entrySet()) {
				compareFavouriteList.add(entry.getValue());
			}

		}
		if (compareFavouriteList.isEmpty()) {
			// An empty list shows the placeholder that fits the mode. initView hides both images,
			// so at most one of them is visible.
			if(!TextUtils.isEmpty(titleName)){
				imageview.setVisibility(View.VISIBLE);
				imageviews.setVisibility(View.GONE);
				Glide.with(this).load(R.drawable. liulanlishi).skipMemoryCache(true).into(imageview);

			}else{
				imageview.setVisibility(View.GONE);
				imageviews.setVisibility(View.VISIBLE);
				Glide.with(this).load(R.drawable. zanwushoucang).skipMemoryCache(true).into(imageviews);

			}

		}
		// The adapter is created even when the list is empty, so the placeholder image and an
		// empty list are shown together.
		myFavoriteAdapter = new MyFavoriteAdapter(this, compareFavouriteList);
		favoriteListView.setAdapter(myFavoriteAdapter);
		initOnItemClick();

	}

	public void showDelete() {
		isEditor = true;
		myFavoriteAdapter.notifyDataSetChanged();
	}

	public void closeDelete() {
		isEditor = false;
		myFavoriteAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击进入车系
	 */
	private void initOnItemClick() {
		favoriteListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(HistoryActivity.this,
						ModelsActivity.class);
				if (compareFavouriteList != null
						&& compareFavouriteList.size() > 0) {
					Bundle bundle = new Bundle();
					// Brand is passed as a Serializable under "data" for ModelsActivity to read.
					bundle.putSerializable("data",
							(Serializable) compareFavouriteList.get(position));
					intent.putExtras(bundle);
					HistoryActivity.this.startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Non-empty means history mode; null or empty means favourites mode, and the same test
		// picks the store to save to when an entry is deleted.
		titleName = getIntent().getStringExtra("name");
		imageview = (ImageView) findViewById(R.id.my_favorite_imageview);
		imageview.setVisibility(View.GONE);
		imageviews = (ImageView) findViewById(R.id.my_favorite_imageviews);
		imageviews.setVisibility(View.GONE);
		myFavoriteBack = (TextView) findViewById(R.id.image_myfavorite_back);
		myFavoriteBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBarName = (TextView) findViewById(R.id.action_bar_name);
		myEdit = (TextView) findViewById(R.id.myfavorite_edit);
		myEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEditor is read by getView, and the redraw in showDelete or closeDelete makes
				// every visible row pick up the new state.
				if (isEditor) {
					closeDelete();
					myEdit.setText("编辑");
				} else {
					showDelete();
					myEdit.setText("完成");
				}

			}
		});
		favoriteListView = (ListView) findViewById(R.id.my_favorite_listview);

	}

	public class MyFavoriteAdapter extends BaseAdapter {
		private Context context;
		private List<Brand> list;

		public MyFavoriteAdapter(Context context, List<Brand> list) {
			super();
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
			// Rows are recycled: a new row is inflated only when none is offered, and
			// ViewUtils.inject fills the holder's annotated fields from it once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.favorite_item, null);

				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Brand data = list.get(position);
			if (isEditor) {
				holder.delete.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind and captures this row's Brand, so a
				// recycled row always deletes the entry it currently shows.
				holder.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(titleName)){
							// The map is keyed by entry id, so data.id is used to remove the
							// entry.
							favouriteMap.remove(data.id);
							// The list is cleared and then refilled from the map below, so after
							// the save it matches the stored map, order included.
							compareFavouriteList.clear();
							PreUtils.saveScanHistory(new Gson().toJson(favouriteMap));
						}else{
							favouriteMap.remove(data.id);
							compareFavouriteList.clear();
							PreUtils.saveFavouriteList(new Gson()
									.toJson(favouriteMap));
						}
						for (Map.Entry<String, Brand> entry : favouriteMap.entrySet()) {
							compareFavouriteList.add(entry.getValue());
						}
						notifyDataSetChanged();
					}

				});
			} else {
				// INVISIBLE rather than GONE keeps the delete button's space, so the row layout
				// stays the same in both modes.
				holder.delete.setVisibility(View.INVISIBLE);
			}

			// Shows name and model separated by three spaces.
			holder.tvName.setText(data.name + "   " + data.model);
			Glide.with(HistoryActivity.this).load(data.thumb).skipMemoryCache(true).into(holder.imageview);

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.favorite_imageview)
			ImageView imageview;
			@ViewInject(R.id.favorite_textview)
			TextView tvName;
			@ViewInject(R.id.delete)
			ImageView delete;

		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session timing, which onPause ends; the two calls have to stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
