/*
 * Shows a side-by-side comparison of the car models whose ids arrive as a comma-separated intent
 * extra. onCreate wires the views, then posts the ids to the compare endpoint. Gson parses the
 * JSON reply into one shared row-label list and one value list per car, and these feed two
 * adapters. The left list shows row labels, and the right list shows one cell per car in each row,
 * with both indexed by the same row positions. Scrolls of the right list are mirrored onto the
 * left list, and touches on the left list are passed to the right one, so the two stay aligned.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellevel.jdl.bean.CompareCarBasicModel;
import com.tellevel.jdl.bean.CompareCarData;
import com.tellevel.jdl.bean.CompareCarData.CompareCarConfig;
import com.tellevel.jdl.bean.CompareCarModel;
import com.tellevel.jdl.bean.CompareCarTitle;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.widget.ContentImageView;
import com.tellevel.jdl.widget.ContentTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CompareDetailActivity extends Activity implements
		OnTouchListener, OnScrollListener {
	/**
	 * Endpoint that receives the model ids as a POST form field.
	 */
	private String url = "http://www.carsite.example/api/models/compare";

	@ViewInject(R.id.images_back_left)
	TextView imageBackLeft;
	@ViewInject(R.id.head_img)
	LinearLayout headImg;
	@ViewInject(R.id.amount)
	TextView amount;
	@ViewInject(R.id.list_title)
	ListView listTitle;
	@ViewInject(R.id.list_content)
	ListView listContent;
	@ViewInject(R.id.layout)
	RelativeLayout layout;

	@ViewInject(R.id.tv_vs)
	TextView tvVs;
	private SpannableString msp;

	private TitleAdapter titleAdapter;
	private ContentAdapter contentAdapter;

	/**
	 * Row labels for the left list, appended to only in getCompareList; an entry with isSubTitle 1
	 * is a section heading and the others are item names.
	 */
	private List<CompareCarTitle> mCompareCarTitles = new ArrayList<CompareCarTitle>();
	/**
	 * One list per car, in reply order, each built the same heading-then-values way as the labels,
	 * so a row index picks matching entries when the cars share a config layout.
	 */
	private List<List<CompareCarTitle>> mCompareCarContent = new ArrayList<List<CompareCarTitle>>();

	private String mModelId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_detail);
		ViewUtils.inject(this);

		mModelId = getIntent().getStringExtra("modelId");
		
		// The count label is the number of comma-separated ids, so "12,34,56" gives 3.
		amount.setText(mModelId.split(",").length + "款车型");

		imageBackLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CompareDetailActivity.this.finish();
			}
		});
		// Both spans cover characters 0 to 2, the whole string, so the whole "VS" is enlarged 2.6
		// times and set bold italic.
		msp = new SpannableString("VS");
		msp.setSpan(new RelativeSizeSpan(2.6f), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvVs.setText(msp);

		// The touch listener goes on the title list and the scroll listener on the content list,
		// so the content list leads and the title list follows.
		listTitle.setOnTouchListener(this);
		listContent.setOnScrollListener(this);

		// This runs once per creation, so the append-only row lists start empty.
		getCompareList();
	}

	/**
	 * Posts the ids, then in the reply callback builds the label list, a header picture per car
	 * and the per-car value lists before attaching the adapters.
	 */
	private void getCompareList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("modelid", mModelId);
		HttpUtil.getPostResult(url, map, new GetResult() {

			@Override
			public void getMessage(String message) {

				try {
					Gson gson = new Gson();
					CompareCarModel mc = gson.fromJson(message,
							CompareCarModel.class);

					List<CompareCarData> carDatas = mc.data;

					// Row titles are taken from the configuration of the car with the most rows (a
					// label row plus its value rows per config), so the titles cover every car's rows
					if (carDatas.size() > 0) {
						// Ties keep the earlier car, because only a strictly larger count replaces
						// it. For example, car A with configs of 3 and 4 values gives 2+7=9 rows,
						// and car B with one config of 5 values gives 1+5=6, so A's labels are
						// used.
						CompareCarData data = carDatas.get(0);
						int most = 0;
						for (CompareCarData car : carDatas) {
							int rows = car.config.size();
							for (CompareCarConfig config : car.config) {
								rows += config.value.size();
							}
							if (rows > most) {
								most = rows;
								data = car;
							}
						}
						List<CompareCarConfig> carConfigs = data.config;

						for (int i = 0; i < carConfigs.size(); i++) {
							CompareCarConfig config = carConfigs.get(i);
							CompareCarTitle compareCarTitle = new CompareCarTitle();
							// The config label takes a row of its own; isSubTitle 1 selects the
							// heading colour in both adapters.
							compareCarTitle.isSubTitle = 1;
							compareCarTitle.title = config.label;
							mCompareCarTitles.add(compareCarTitle);

							for (int j = 0; j < config.value.size(); j++) {
								CompareCarBasicModel basicModel = config.value
										.get(j);

								compareCarTitle = new CompareCarTitle();
								// The label list stores the item name here, while each car's list
								// stores its value at the same position.
								compareCarTitle.title = basicModel.name;
								mCompareCarTitles.add(compareCarTitle);
							}
						}
					}

					for (int i = 0; i < carDatas.size(); i++) {
						List<CompareCarTitle> compareCarTitles = new ArrayList<CompareCarTitle>();
						CompareCarData data = carDatas.get(i);

						ContentImageView contentImageView = new ContentImageView(
								CompareDetailActivity.this);
						// Pictures are added in reply order, the same order as the per-car lists,
						// so car i's picture matches column i of every content row.
						contentImageView.setImageAndText(data.thumb, data.name+data.model);
						headImg.addView(contentImageView);

						List<CompareCarConfig> carConfigs = data.config;

						for (int j = 0; j < carConfigs.size(); j++) {
							CompareCarConfig config = carConfigs.get(j);

							CompareCarTitle compareCarTitle = new CompareCarTitle();
							compareCarTitle.isSubTitle = 1;
							compareCarTitle.title = config.label;
							compareCarTitles.add(compareCarTitle);

							for (int k = 0; k < config.value.size(); k++) {
								CompareCarBasicModel basicModel = config.value
										.get(k);
								compareCarTitle = new CompareCarTitle();
								// Same walk as the labels but storing the value, so a car's list
								// lines up with the labels only where its configs have the same
								// shape as the chosen car's.
								compareCarTitle.title = basicModel.value;
								compareCarTitles.add(compareCarTitle);
							}
						}
						mCompareCarContent.add(compareCarTitles);
					}

					// The adapters read the two lists directly, so they are created only once both
					// lists are complete.
					titleAdapter = new TitleAdapter();
					contentAdapter = new ContentAdapter();

					listTitle.setAdapter(titleAdapter);
					listContent.setAdapter(contentAdapter);
					// Reached only after both adapters are set. Any exception while parsing or
					// building skips it, and the catch below shows a short notice instead.
					layout.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showTextToast("加载失败");
				}
			}

		});
	};

	public class TitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The content adapter returns the same count, which lets the scroll sync map positions
			// one to one.
			return mCompareCarTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return mCompareCarTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.car_compare_title, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.text);
			CompareCarTitle carTitle = mCompareCarTitles.get(position);
			textView.setText(carTitle.title);
			// Flag 0 marks an item row and any other value a heading, each with its own background
			// colour.
			if (carTitle.isSubTitle == 0) {
				textView.setBackgroundColor(getResources().getColor(
						R.color.compare_detail_bg));
			} else {
				textView.setBackgroundColor(getResources().getColor(
						R.color.compare_detail_title_bg));
			}
			return view;
		}

	}

	public class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from the title list, built from the car with the most rows, so it
			// covers every car's list in mCompareCarContent. A car with fewer rows gets empty
			// cells in the rows it lacks.
			return mCompareCarTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return mCompareCarTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.item_car_compare_content, parent, false);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.linear_Layout);
			// One cell per compared car for this row
			for (int i = 0; i < mCompareCarContent.size(); i++) {
				List<CompareCarTitle> carTitles = mCompareCarContent.get(i);
				// A car whose list ends before this row gets an empty cell
				CompareCarTitle title = position < carTitles.size() ? carTitles.get(position)
						: new CompareCarTitle();
				// Cells are made in code and appended to the inflated row's LinearLayout, so a row
				// holds as many cells as there are cars.
				ContentTextView textView = new ContentTextView(
						CompareDetailActivity.this);
				textView.setText(title.title);
				if (title.isSubTitle == 0) {
					textView.setBackgroundColor(getResources().getColor(
							R.color.compare_detail_bg));
				} else {
					textView.setBackgroundColor(getResources().getColor(
							R.color.compare_detail_title_bg));
				}
				linearLayout.addView(textView);
			}
			return view;
		}
	}

	// Touches on the title list are forwarded to the content list
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The event goes to the content list first. Returning false lets the title list handle it
		// too, and the content list's resulting scroll realigns the titles through onScroll.
		listContent.dispatchTouchEvent(event);
		return false;
	}

	/**
	 * Nothing happens on state changes; the syncing is done in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// Keeps the title list aligned with the content list
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Child 0 is the first visible row. Its top, zero or negative when partly scrolled off, is
		// copied so the title list matches to the pixel. For example, first row 5 with top -20
		// puts title row 5 twenty pixels above the title list's top. With no children yet, nothing
		// is synced.
		View v = view.getChildAt(0);
		if (v != null) {
			listTitle.setSelectionFromTop(firstVisibleItem, v.getTop());
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish so the exit animation applies. Both the back arrow and the
		// system back key end up here.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls are paired: resume here, pause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
