/*
 * Lists second-hand cars page by page with a category filter and an ascending or descending order,
 * and opens SecondCarDetailsActivity for a tapped car. The fields page, catid, sort and total hold
 * the query state. Each control that changes the filter or order resets page to 1 and calls
 * getBuyCar with a replacing load, while load-more increments page and appends. Each reply also
 * rebuilds catList, headed by an all entry with no id. showPopWindow shows catList in a grid, so
 * choosing a category sets catid and reloads.
 */
package com.tellevel.jdl.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SecondCarDetailsActivity;
import com.tellevel.jdl.adapters.SecondCarAdapter;
import com.tellevel.jdl.bean.Cat;
import com.tellevel.jdl.bean.SecondCar;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 买车
 */
public class BuyFragment extends Fragment {

	GridView gridview;
	private MyListView bcListView;
	SecondCarAdapter bcAdapter;
	TextView buyName;
	ImageView buyImage;
	PopupWindow popupWindow;
	LinearLayout layout;
	RadioGroup rg;
	RadioButton radio1, radio2;
	RelativeLayout relative;
	/**
	 * Created anew for each popup, over the shared catList.
	 */
	CatAdapter catAdapter;
	/**
	 * Next page to request; reset to 1 by any change of category or order and by the reload image.
	 */
	int page = 1;
	/**
	 * Selected category id. A null or empty value sends no cat_id, and choosing the 全部 entry
	 * restores that.
	 */
	String catid = null;
	String sort = "ASC"; // ASC/DESC 升序/降序
	/**
	 * Item count reported by the last reply; load-more stops once bcList.size() equals it.
	 */
	int total;
	
	private List<SecondCar.Second> bcList = new ArrayList<SecondCar.Second>();
	private String secondurl = "http://shop.carshop.example/mobile/app_shop/article/art_list";
	private List<Cat> catList = new ArrayList<Cat>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_fragment, null);
		initView(view);
		getBuyCar(page, catid, sort, true);
		bcAdapter = new SecondCarAdapter(getActivity(), bcList);
		bcListView.setAdapter(bcAdapter);
		initListener();
		return view;
	}

	private void initListener() {
		bcListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits 2000 ms, then replaces the list with page 1. The notify and
				// onRefreshComplete run right after the request is sent, not on its reply.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						page = 1;
						getBuyCar(page, catid, sort, true);
						bcAdapter.notifyDataSetChanged();
						bcListView.onRefreshComplete();
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// E.g. total 25 with 25 rows loaded ends here with a toast, while 20 rows asks for
				// the next page and appends it.
				if (total == bcList.size()) {
					bcListView.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				}else{
					page++;
					getBuyCar(page, catid, sort, false);
					// Sleeps 2 seconds on a background thread, then notifies and closes the
					// footer. This timer is not tied to the reply, which notifies the adapter
					// itself.
					new AsyncTask<Void, Void, Void>() {

						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						protected void onPostExecute(Void result) {
							bcAdapter.notifyDataSetChanged();
							bcListView.onLoadComplete();
						}
					}.execute();
				}
			}
		});
		// item点击事件
		bcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one higher than bcList indexes.
				SecondCar.Second s = bcList.get(position - 1);
				Intent intent = new Intent(getActivity(), SecondCarDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", s.id);
				bundle.putString("title", s.title);
				bundle.putString("is_sale", s.is_sale);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});

	}

	private void initView(View view) {
		relative = (RelativeLayout) view.findViewById(R.id.buy_relative);
		buyName = (TextView) view.findViewById(R.id.buy_name);
		relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(buyName);
			}

		});
		layout = (LinearLayout) view.findViewById(R.id.buy_layout);
		rg = (RadioGroup) view.findViewById(R.id.buy_radiogroup);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.buy_radio1:
					sort = "ASC";
					radio1.setChecked(true);
					radio2.setChecked(false);
					break;
				case R.id.buy_radio2:
					sort = "DESC";
					radio1.setChecked(false);
					radio2.setChecked(true);
					break;
				}
				// A new order starts again at the first page.
				getBuyCar(page = 1, catid, sort, true);
			}
		});

		// The listener above reads radio1 and radio2 only when it fires, and by then these are
		// set.
		radio1 = (RadioButton) view.findViewById(R.id.buy_radio1);
		radio2 = (RadioButton) view.findViewById(R.id.buy_radio2);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the layout flips the order, ASC to DESC and back, and reloads from page
				// 1.
				if (radio1.isChecked()) {
					sort = "DESC";
					radio1.setChecked(false);
					radio2.setChecked(true);
				} else {
					sort = "ASC";
					radio1.setChecked(true);
					radio2.setChecked(false);
				}
				getBuyCar(page = 1, catid, sort, true);
			}
		});
		bcListView = (MyListView) view.findViewById(R.id.buy_frag_listview);
		buyImage = (ImageView) view.findViewById(R.id.buy_frag_image);
		buyImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showTextToast("数据加载中……");
				// Reloads page 1 with the current category and order.
				getBuyCar(page = 1, catid, sort, true);
			}
		});
	}

	private void getBuyCar(int page, String catid, String sort, final boolean b) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		// An empty or null catid or sort is left out of the request.
		if (!TextUtils.isEmpty(catid)) {
			map.put("cat_id", catid);
		}
		if (!TextUtils.isEmpty(sort)) {
			map.put("sort", sort);
		}

		HttpUtil.getPostResult(secondurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				// b true replaces the rows, and false appends the next page.
				if (b) {
					bcList.clear();
				}
				// Categories are rebuilt from every reply, paging ones included.
				catList.clear();
				SecondCar sc = JSON.parseObject(mes, SecondCar.class);
				if (sc != null) {
					buyImage.setVisibility(View.GONE);
					total = sc.total;
					if (sc.data != null) {
						bcList.addAll(sc.data);
					} else {
						ToastUtils.showTextToast("该品牌数据为空");
					}
					bcAdapter.notifyDataSetChanged();
					// The first entry, 全部, has no cat_id. Choosing it sets catid to null, so the
					// next request carries no cat_id.
					Cat c = new Cat();
					c.cat_name = "全部";
					catList.add(c);
					if (sc.cat != null) {
						catList.addAll(sc.cat);
					}
					if (TextUtils.isEmpty(BuyFragment.this.catid) && catList.size() > 0) {
						// Unfiltered responses reset the label to "全部".
						buyName.setText(catList.get(0).cat_name);
					}
					
				} else {
					// A null parse result shows the reload image instead.
					buyImage.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 菜单弹出框
	private void showPopWindow(View view) {
		int width = Utils.getScreenWidth(getActivity());
		View v = View.inflate(getActivity(), R.layout.buy_popup, null);
		// The height is two thirds of the screen width using integer division: 1080 gives 360
		// times 2, so 720.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, width / 3 * 2, true);
		// Dims the activity window to 0.7 until the dismiss listener below sets it back to 1.
		backgroundAlpha(0.7f);
		popupWindow.setContentView(v);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAsDropDown(view);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		gridview = (GridView) v.findViewById(R.id.buy_popup_listview);
		catAdapter = new CatAdapter(getActivity(), catList);
		gridview.setAdapter(catAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes catList directly with no offset, unlike the car list.
				Cat cat = (Cat) catList.get(position);
				catid = cat.cat_id;
				getBuyCar(page = 1, catid, sort, true);
				buyName.setText(cat.cat_name);
				popupWindow.dismiss();
			}
		});
		// Any touch on the popup's root view closes it and restores the alpha. Returning false
		// lets the event carry on.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				return false;
			}
		});
	}

	/**
	 * Called from outside; dismisses the last popup shown, if there is one.
	 */
	public void setPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	class CatAdapter extends BaseAdapter {

		private Context context;
		private List<Cat> list;

		public CatAdapter(Context context, List<Cat> list) {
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
			// Builds a new centred TextView for every row and ignores convertView.
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(17);
			textView.setPadding(5, 15, 5, 15);
			Cat cat = (Cat) list.get(position);
			textView.setText(cat.cat_name);
			return textView;
		}
	}

	/**
	 * Sets the alpha of the host activity's whole window: 1f is fully opaque, and 0.7f is the
	 * dimmed state used while the popup is open.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

}
