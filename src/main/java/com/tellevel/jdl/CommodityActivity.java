/*
 * Shows a paged product list for the category id passed in the launching intent, with a brand
 * filter and a price sort order picked from drop-down popups. Every load goes through
 * getCommodity, which posts the category, brand, page and optional sort to the server and, when
 * the reply arrives, either replaces or appends to the product and brand lists behind the adapter.
 * The fields page, brandid, order, sorted, prices and noMoreData carry the current query between
 * the refresh, load-more and popup handlers, so each handler reads what the others last set.
 * Tapping a row opens the product details screen with that product's goods id.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.BrandsAdapter;
import com.tellevel.jdl.adapters.CommodityAdapter;
import com.tellevel.jdl.beans.Brands;
import com.tellevel.jdl.beans.Commodity;
import com.tellevel.jdl.beans.Commoditys;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表
 */
@SuppressLint("NewApi")
public class CommodityActivity extends Activity {
	/**
	 * Backs the list view with commodityList; the reply handler in getCommodity calls
	 * notifyDataSetChanged on it after changing that list.
	 */
	private CommodityAdapter commodityAdapter;
	private TextView commodityBack;
	private CheckBox checkBox;
	private CheckBox checkBoxs;
	private MyListView commodityListView; // 产品列表
	/**
	 * Page number of the last request; reset to 1 by refresh and by any popup choice, and
	 * pre-incremented by load-more.
	 */
	private int page = 1;
	/**
	 * Value sent as the order parameter: "ASC" or "DESC" from the sort popup, or empty after a
	 * brand pick with no price order; null until one of those is chosen.
	 */
	private String order = null;
	/**
	 * When true, getCommodity adds sort=shop_price and the order; it is set once a price order is
	 * chosen.
	 */
	boolean sorted = false;
	/**
	 * Brand id picked in the brand popup; null means no brand is picked, and callers then send
	 * "0".
	 */
	private String brandid = null;
	/**
	 * Holds the two fixed sort choices built in showPopWindow, whose brand id field carries the
	 * order value.
	 */
	private List<Brands> brandLists = new ArrayList<Brands>();// 筛选

	/**
	 * Last price order picked, kept so that a later brand choice still sends the same sort; stays
	 * null until the sort popup is used.
	 */
	private String prices = null;
	
	// 分类ID，页码，排序的方式(order)，排序
	String commodity = "http://shop.example/mobile/shop/category/index";
	/**
	 * Products shown in the list; cleared and refilled on a fresh load, appended to on load-more.
	 */
	private List<Commodity> commodityList = new ArrayList<Commodity>();

	/**
	 * Brands returned with successful replies; the brand popup reads from it, so it is empty until
	 * the first such reply arrives.
	 */
	private List<Brands> brandList = new ArrayList<Brands>();// 品牌
	/**
	 * Category id from the "catid" intent extra, sent as the id parameter on every request.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_acitity);
		// 初始化控件
		initView();
		// The first load uses brand "0", page 1 and no sort, and asks for the lists to be cleared.
		getCommodity("0", page, order,sorted, true);
		commodityAdapter = new CommodityAdapter(this, commodityList);
		commodityListView.setAdapter(commodityAdapter);
		// 点击跳转到详情
		initOnItemClick();
		// 刷新以及加载更多
		commodityListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The counter is reset and page 1 is reloaded, so the next load-more call asks for page 2.
				page = 1;
				// A null brand is sent as "0", and clearList is true so the reply replaces the
				// current rows.
				getCommodity(brandid == null ? "0" : brandid, page, order,sorted, true);
				commodityListView.onRefreshComplete();
			}
			@Override
			public void onLoadingMore() {
				// The load-more state is ended first, both when a request goes out and when it is
				// skipped.
				commodityListView.onLoadComplete();
				// This flag is set when a reply carries the failure message; until a new sort or
				// brand clears it, load-more stops sending requests.
				if (noMoreData) {
					ToastUtils.showTextToast("没有数据了");
				} else {
					// The page is pre-incremented, e.g. from 1 to 2, and clearList is false so the
					// reply appends to the current rows.
					getCommodity(brandid == null ? "0" : brandid, ++page, order,sorted, false);
					// A background task waits two seconds and then refreshes the adapter on the UI
					// thread, a redraw on top of the one the reply handler does.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}
						protected void onPostExecute(Void result) {
							commodityAdapter.notifyDataSetChanged();
						};
					}.execute();
				}

			}
		});
	}
	// 点击跳转到详情
	private void initOnItemClick() {
		commodityListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(CommodityActivity.this,
								ProductDetailsActivity.class);
						// Guarded so that a tap on an empty list opens nothing.
						if (commodityList != null && commodityList.size() > 0) {
							Bundle bundle = new Bundle();
							// Row positions are one ahead of commodityList indices, so the row at
							// position 1 maps to item 0.
							bundle.putString("id",
									commodityList.get(position - 1).goods_id);
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.right_to_left_in,
									R.anim.right_to_left_out);
						}
					}

				});
	}

	// 初始化View
	private void initView() {
		// Read before any request is sent, since getCommodity sends it as the id parameter.
		id = getIntent().getStringExtra("catid");
		commodityBack = (TextView) findViewById(R.id.commodity_back);
		commodityBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checkBox = (CheckBox) findViewById(R.id.commodity_checked);
		// Only checking opens the popup; the popup's dismiss listener unchecks the box again,
		// which calls this listener with false and does nothing.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 筛选
					showPopWindow(true);
				}
			}
		});
		// Same pattern for the price sort box, which opens the two-entry order popup.
		checkBoxs = (CheckBox) findViewById(R.id.commodity_checked_price); 
		checkBoxs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) { 
					// 筛选
					showPopWindow(false);
				}
			}
		});
		commodityListView = (MyListView) findViewById(R.id.commodity_listview);
	}
	// 显示筛选出来的类别
	@SuppressLint("ClickableViewAccessibility")
	protected void showPopWindow(final boolean judge) {
		Display display = getWindowManager().getDefaultDisplay(); // 获得屏幕大小
		View view = View.inflate(CommodityActivity.this,
				R.layout.lectcar_items, null);
		GridView gridview = (GridView) view
				.findViewById(R.id.trademark_listviews);
		// True shows the brands from the replies so far; false builds the ascending and descending
		// choices, rebuilt from scratch each time so the list stays at two entries.
		if(judge){
			brandsAdapter = new BrandsAdapter(CommodityActivity.this, brandList);
		}else{
			brandLists.clear();
			Brands brands = new Brands();
			brands.setBrand_name("升序");
			brands.setBrand_id("ASC");
			brandLists.add(brands);
			Brands brandss = new Brands();
			brandss.setBrand_name("降序");
			brandss.setBrand_id("DESC");
			brandLists.add(brandss);
			brandsAdapter = new BrandsAdapter(this, brandLists);
		}
		gridview.setAdapter(brandsAdapter);
		// Full screen width and one sixth of its height, e.g. a 1080x1920 display gives a 1080x320
		// popup.
		final PopupWindow popupWindow = new PopupWindow(view,
				display.getWidth(), display.getHeight() / 6, true);
		// The window is dimmed to 70% while the popup is open and set back to 1 on dismiss or
		// touch.
		backgroundAlpha(0.7f);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable so that touches outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		if(judge){
		popupWindow.showAsDropDown(checkBox);
		}else{
			popupWindow.showAsDropDown(checkBoxs);
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {
				// Any new choice restarts from page 1 and clears the end-of-data flag so that
				// load-more sends requests again.
				page = 1;
				noMoreData = false;
				if(judge){
					// 将id，等信息传递过去
					brandid = brandList.get(position).brand_id;
					checkBox.setText(brandList.get(position).brand_name);
					// Without a price order the request drops the sort; with one, the earlier ASC
					// or DESC is kept, e.g. brand 5 after choosing DESC sends brand=5,
					// sort=shop_price, order=DESC.
					if (prices == null) {
						sorted = false;
						order = "";
						getCommodity(brandid, page, order,sorted, true);
					}else{
						sorted = true;
						order = prices;
						getCommodity(brandid, page, order,sorted, true);
					}
				}else{
					prices = brandLists.get(position).getBrand_id();
					checkBoxs.setText(brandLists.get(position).brand_name);
					order = prices;
					sorted = true;
					// Keeps the brand filter already chosen, or sends "0" when none is chosen.
					if(brandid==null){
						getCommodity("0", page, prices,sorted, true);
					}else{
						getCommodity(brandid, page, prices,sorted, true);
					}
				}
				popupWindow.dismiss();
			}
		});
		// Unchecking the box that opened the popup lets the next tap check it and open the popup
		// again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(judge){
					checkBox.setChecked(false);
				}else{
					checkBoxs.setChecked(false);
				}
				backgroundAlpha(1f);
			}
		});
		// Any touch on the popup's root view closes it and restores full brightness.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				return false;
			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window; 1f is fully opaque.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private BrandsAdapter brandsAdapter;
	/**
	 * Set when a reply carries the failure message and cleared by a popup choice; refresh does not
	 * clear it.
	 */
	boolean noMoreData = false;

	/**
	 * Posts one list request and handles its reply in the callback. The judge flag decides whether
	 * sort and order are sent; an empty or null order leaves order out but still sends
	 * sort=shop_price. When clearList is true, both lists are emptied only once the reply arrives,
	 * so old rows stay visible while loading.
	 */
	private void getCommodity(String brandId, int page2, String order,boolean judge,final boolean clearList) {
		MyDialog.show(CommodityActivity.this, "数据加载中", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("brand", brandId);
		map.put("page", String.valueOf(page2));
		if(judge){
			map.put("sort", "shop_price");
			if (!TextUtils.isEmpty(order)) {
				map.put("order", order);
			}
		}
		HttpUtil.getPostResult(commodity,
				map, new HttpUtil.GetResult() {
					@Override
					public void getMessage(String message) {
						try {
							// The loading dialog opened at the start of the request is closed
							// before parsing, so it goes away even if parsing throws.
							MyDialog.stop();
							if (clearList) {
								brandList.clear();
								commodityList.clear();
								commodityAdapter.notifyDataSetChanged();
							}
							// Replies are told apart only by their message text; any other message
							// changes nothing beyond the clearing above, and a parse error is
							// printed and ignored.
							Commoditys commoditys = JSON.parseObject(message,
									Commoditys.class);
							if (commoditys!=null) {
								if (commoditys.message!=null) {
									if (commoditys.message.equals("获取分类商品成功")) {
										// 品牌刷选筛选
										brandList.addAll(commoditys.brand);
										commodityList.addAll(commoditys.data);
										commodityAdapter.notifyDataSetChanged();
									}else if(commoditys.message.equals("获取分类商品失败")){
										ToastUtils.showTextToast("获取分类商品失败！");
										noMoreData = true;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	// 返回时的滑出动画
	public void finish() {
		super.finish();
		// Plays the slide-out animation when leaving.
		overridePendingTransition(R.anim.slide_null,R.anim.left_to_right_out); 
	};
	public void onResume() {
		super.onResume();
		// Paired with onPause, reports this screen's sessions to the analytics agent.
		MobclickAgent.onResume(this);
	};
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
}
