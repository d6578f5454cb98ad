/*
 * Shows a car filter screen and keeps the live count of matching models up to date. The screen
 * holds one value for each criterion: body style from the car type view, price from the range
 * slider, and origin, displacement and cylinders from three single-choice button groups. Each time
 * a criterion changes, the whole set is posted to the filter endpoint, and the returned count is
 * written into the title text. Tapping the title opens BrandActivity with the current criteria.
 * The activity also reports page start and end to the analytics SDKs while it is visible.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.google.gson.Gson;
import com.tellevel.jdl.bean.SortCatModel;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.widget.CarTypeView;
import com.tellevel.jdl.widget.MultiLineRadioGroup;
import com.tellevel.jdl.widget.RangeSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 筛选页面
 *
 */
@SuppressLint("UseSparseArrays") public class ScreenActivity extends Activity {
	private TextView screenBack;
	private TextView screenSelect;
	/**
	 * Filter endpoint: getScreenData posts every criterion here and uses only the match count from
	 * the reply.
	 */
	private String url = "http://www.carapp.example/api/models/filter";
	/**
	 * page and type are never reassigned in this class, so every request sends page 1 and type 1,
	 * and BrandActivity always receives page 1.
	 */
	private int page = 1;// 页码
	private int type = 1;// 车辆类型
	/**
	 * Each criterion string is empty when unset, and the listeners reset it to "" to drop that
	 * criterion from the filter.
	 */
	private String price = "";// 价格
	private String lookstyle = ""; // 车辆分类
	private String country = "";// 国家
	private String conf_output = "";// 排量
	private String cylindernum = ""; // 气缸数
	private int num = 0;// 搜索到的车型数量

	private CarTypeView carTypeView;
	private RangeSeekBar rangeSeekBar;

	// 厂家
	private MultiLineRadioGroup groupFirm;
	private RadioButton firm1;
	private RadioButton firm2;
	private RadioButton firm3;
	private RadioButton firm4;
	private RadioButton firm5;
	private RadioButton firm6;
	// 排量
	private MultiLineRadioGroup groupVolume;
	private RadioButton volume1;
	private RadioButton volume2;
	private RadioButton volume3;
	private RadioButton volume4;
	private RadioButton volume5;
	private RadioButton volume6;
	private RadioButton volume7;
	private RadioButton volume8;
	private RadioButton volume9;
	// 缸数
	private MultiLineRadioGroup groupCylinder;
	private RadioButton cylinder1;
	private RadioButton cylinder2;
	private RadioButton cylinder3;
	private RadioButton cylinder4;
	private RadioButton cylinder5;
	private RadioButton cylinder6;
	// 监听
	private FirmClickListener firmClickListener;
	private VolumeClickListener volumeClickListener;
	private CylinderClickListener cylinderClickListener;

	// 按钮状态
	private Map<Integer, String> firmBtnMap = new HashMap<>();
	/**
	 * Id of the currently checked firm button, or -1 when none is checked; comparing a click
	 * against it is how a second tap on the same button is recognised as a deselect.
	 */
	private int firmBtnId = -1;
	private Map<Integer, String> volumeBtnMap = new HashMap<>();
	private int volumeBtnId = -1;
	private Map<Integer, String> cylinderBtnMap = new HashMap<>();
	private int cylinderBtnId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_activity);
		initView();
		// First request carries only page and type, with every other criterion empty, so the
		// initial count is for the unfiltered set.
		getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
		screenSelect.setText("有" + num + "款车型符合要求");
	}

	// 请求筛选后的车型数量
	private void getScreenData(int pages, int typea, String prices, String lookstyles, String countrys,
							   String conf_outputs, String cylindernums) {
		// Each argument becomes a form field; String.valueOf on a String returns it unchanged, or
		// "null" for a null reference.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(pages));
		map.put("type", String.valueOf(typea));
		map.put("price", String.valueOf(prices));
		map.put("lookstyle", String.valueOf(lookstyles));
		map.put("country", String.valueOf(countrys));
		map.put("conf_output", String.valueOf(conf_outputs));
		map.put("cylindernum", String.valueOf(cylindernums));
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String responseMsg) {
				try {
					Gson gson = new Gson();
					// The reply is parsed as SortCatModel and only data.count is used; any
					// exception, such as malformed JSON or a missing data object, is swallowed and
					// the title keeps its previous text.
					SortCatModel model = gson.fromJson(responseMsg, SortCatModel.class);
					screenSelect.setText("有" + model.data.count + "款车型符合要求");
				} catch (Exception e) {
				}
			}
		});
	}

	private void initView() {
		screenBack = (TextView) findViewById(R.id.screen_back);
		screenBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		carTypeView = (CarTypeView) findViewById(R.id.car_type_view);

		rangeSeekBar = (RangeSeekBar) findViewById(R.id.price_seek_bar);

		groupFirm = (MultiLineRadioGroup) findViewById(R.id.group_firm);
		firm1 = (RadioButton) findViewById(R.id.firm1);
		firm2 = (RadioButton) findViewById(R.id.firm2);
		firm3 = (RadioButton) findViewById(R.id.firm3);
		firm4 = (RadioButton) findViewById(R.id.firm4);
		firm5 = (RadioButton) findViewById(R.id.firm5);
		firm6 = (RadioButton) findViewById(R.id.firm6);

		groupVolume = (MultiLineRadioGroup) findViewById(R.id.group_volume);
		volume1 = (RadioButton) findViewById(R.id.volume1);
		volume2 = (RadioButton) findViewById(R.id.volume2);
		volume3 = (RadioButton) findViewById(R.id.volume3);
		volume4 = (RadioButton) findViewById(R.id.volume4);
		volume5 = (RadioButton) findViewById(R.id.volume5);
		volume6 = (RadioButton) findViewById(R.id.volume6);
		volume7 = (RadioButton) findViewById(R.id.volume7);
		volume8 = (RadioButton) findViewById(R.id.volume8);
		volume9 = (RadioButton) findViewById(R.id.volume9);

		groupCylinder = (MultiLineRadioGroup) findViewById(R.id.group_cylinders);
		cylinder1 = (RadioButton) findViewById(R.id.cylinder1);
		cylinder2 = (RadioButton) findViewById(R.id.cylinder2);
		cylinder3 = (RadioButton) findViewById(R.id.cylinder3);
		cylinder4 = (RadioButton) findViewById(R.id.cylinder4);
		cylinder5 = (RadioButton) findViewById(R.id.cylinder5);
		cylinder6 = (RadioButton) findViewById(R.id.cylinder6);

		// The title both shows the match count and acts as the button that opens the brand list.
		screenSelect = (TextView) findViewById(R.id.screen_textview_title);
		screenSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bundle copies the criteria as they stand at tap time, all but type, so
				// BrandActivity receives the same filter the count was computed for.
				Intent intent = new Intent(ScreenActivity.this, BrandActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", page);
				bundle.putString("price", price);
				bundle.putString("lookstyle", lookstyle);
				bundle.putString("country", country);
				bundle.putString("conf_output", conf_output);
				bundle.putString("cylindernum", cylindernum);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});

		// Values stored into country when the matching firm button is chosen.
		firmBtnMap.put(R.id.firm1, "china");
		firmBtnMap.put(R.id.firm2, "jointventure");
		firmBtnMap.put(R.id.firm3, "european");
		firmBtnMap.put(R.id.firm4, "japanese");
		firmBtnMap.put(R.id.firm5, "american");
		firmBtnMap.put(R.id.firm6, "imports");

		// Displacement buckets in "low-high" form; the top bucket "1100-0" uses 0 as its upper
		// bound, the same open-ended form the price listener builds.
		volumeBtnMap.put(R.id.volume1, "0-135");
		volumeBtnMap.put(R.id.volume2, "136-190");
		volumeBtnMap.put(R.id.volume3, "191-275");
		volumeBtnMap.put(R.id.volume4, "276-350");
		volumeBtnMap.put(R.id.volume5, "351-490");
		volumeBtnMap.put(R.id.volume6, "491-740");
		volumeBtnMap.put(R.id.volume7, "741-899");
		volumeBtnMap.put(R.id.volume8, "900-1099");
		volumeBtnMap.put(R.id.volume9, "1100-0");

		// Cylinder values are sent verbatim; the last button sends "6+".
		cylinderBtnMap.put(R.id.cylinder1, "1");
		cylinderBtnMap.put(R.id.cylinder2, "2");
		cylinderBtnMap.put(R.id.cylinder3, "3");
		cylinderBtnMap.put(R.id.cylinder4, "4");
		cylinderBtnMap.put(R.id.cylinder5, "6");
		cylinderBtnMap.put(R.id.cylinder6, "6+");

		// One listener instance is shared by each whole group and tells its buttons apart by view
		// id.
		firmClickListener = new FirmClickListener();
		firm1.setOnClickListener(firmClickListener);
		firm2.setOnClickListener(firmClickListener);
		firm3.setOnClickListener(firmClickListener);
		firm4.setOnClickListener(firmClickListener);
		firm5.setOnClickListener(firmClickListener);
		firm6.setOnClickListener(firmClickListener);

		volumeClickListener = new VolumeClickListener();
		volume1.setOnClickListener(volumeClickListener);
		volume2.setOnClickListener(volumeClickListener);
		volume3.setOnClickListener(volumeClickListener);
		volume4.setOnClickListener(volumeClickListener);
		volume5.setOnClickListener(volumeClickListener);
		volume6.setOnClickListener(volumeClickListener);
		volume7.setOnClickListener(volumeClickListener);
		volume8.setOnClickListener(volumeClickListener);
		volume9.setOnClickListener(volumeClickListener);

		cylinderClickListener = new CylinderClickListener();
		cylinder1.setOnClickListener(cylinderClickListener);
		cylinder2.setOnClickListener(cylinderClickListener);
		cylinder3.setOnClickListener(cylinderClickListener);
		cylinder4.setOnClickListener(cylinderClickListener);
		cylinder5.setOnClickListener(cylinderClickListener);
		cylinder6.setOnClickListener(cylinderClickListener);

		carTypeView.setCarTypeClickListener(new CarTypeView.CarTypeClickListener() {
			@Override
			public void onCarTypeChange(String name) {
				// The chosen body style replaces lookstyle, and the count is fetched again with
				// all other criteria unchanged.
				lookstyle = name;
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			}
		});
		rangeSeekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
			@Override
			public void onRangeChange(int min, int max) {
				// Slider values are scaled by 10000 into the price sent; min at 100 or more means
				// from min with no upper limit, e.g. min 120 gives "1200000-0".
				if (min >= 100) {
					price = (min * 10000) + "-0";
				} else if (max >= 100) {
					if (min == 0) {
						price = "";
					} else {
						price = (min * 10000) + "-0";
					}
				} else {
					// Both ends inside the range, e.g. min 5 and max 30 give "50000-300000".
					price = (min * 10000) + "-" + max * 10000;
				}
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			}
		});
	}

	@Override
	public void finish() {
		// The exit animation is set after super.finish so it applies to every path that closes the
		// screen, including the back label.
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each SDK's resume and page start here is paired with the pause and page end in onPause,
		// under the same page label and key.
		MobclickAgent.onResume(this);
		StatSDKService.onPageStart(this, "筛选", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(this, "筛选", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}

	public class FirmClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A second tap on the checked button deselects it: the group is cleared, the id reset
			// to -1 and country emptied, then the count is refreshed without that criterion.
			if (firmBtnId == view.getId()) {
				firmBtnId = -1;
				groupFirm.clearCheck();
				country = "";
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			} else {
				// Any other button becomes the selection, and its mapped value replaces the
				// previous country.
				firmBtnId = view.getId();
				country = firmBtnMap.get(view.getId());
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			}
		}
	}

	/**
	 * Same toggle as FirmClickListener, applied to conf_output through volumeBtnMap and
	 * volumeBtnId.
	 */
	public class VolumeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (volumeBtnId == view.getId()) {
				volumeBtnId = -1;
				groupVolume.clearCheck();
				conf_output = "";
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			} else {
				volumeBtnId = view.getId();
				conf_output = volumeBtnMap.get(view.getId());
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			}
		}
	}

	/**
	 * Same toggle, applied to cylindernum through cylinderBtnMap and cylinderBtnId.
	 */
	public class CylinderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (cylinderBtnId == view.getId()) {
				cylinderBtnId = -1;
				groupCylinder.clearCheck();
				cylindernum = "";
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			} else {
				cylinderBtnId = view.getId();
				cylindernum = cylinderBtnMap.get(view.getId());
				getScreenData(page, type, price, lookstyle, country, conf_output, cylindernum);
			}
		}
	}
}
