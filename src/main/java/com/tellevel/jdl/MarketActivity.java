/*
 * Paged list of reduced-price car models. Each request posts a page number and reads data.list
 * into Market beans; on a first-page load it also reads data.totalpage. Pull-to-refresh reloads
 * page 1 and replaces the list, and load-more appends the next page until totalpage is reached.
 * The adapter reads marketList directly, so every change is followed by notifyDataSetChanged.
 * Tapping a row opens PriceDetailsActivity with that row's id.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellevel.jdl.bean.Market;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 降价：经销商的降价车型，分页加载，点击查看降价详情
 */
public class MarketActivity extends Activity {
	private TextView marketsBack;
	private MyListView marketsListView;
	private MarketAdapter marketAdapter;
	private String url = "http://api.shop.example/api/reduce/index";
	private List<Market> marketList = new ArrayList<>();
	/**
	 * Last page requested. It is reset to 1 on refresh, incremented before a load-more request,
	 * and decremented again if that response fails to parse.
	 */
	private int page = 1;
	/**
	 * Page count from the last replacing load. It stays 1 until that response arrives, so
	 * load-more is refused before then.
	 */
	private int totalpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.markets_activity);
		initView();
		marketAdapter = new MarketAdapter(this, marketList);
		marketsListView.setAdapter(marketAdapter);
		// The adapter is set before the first load because the response callback notifies it.
		getMarketData(page, true);
		initListener();
	}

	private void initView() {
		marketsBack = (TextView) findViewById(R.id.markets_back);
		marketsBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		marketsListView = (MyListView) findViewById(R.id.markets_listview);
		marketsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有下拉刷新的头部，position要减一
				if (position > 0 && position <= marketList.size()) {
					Intent intent = new Intent(MarketActivity.this, PriceDetailsActivity.class);
					// Example: with the refresh header at position 0, tapping position 3 opens
					// marketList index 2.
					intent.putExtra("id", marketList.get(position - 1).id);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			}
		});
	}

	private void initListener() {
		marketsListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reset and reload are posted with a 2000 ms delay, and page is reset only
				// when that runs.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getMarketData(page, true);
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// Example: at page 2 of totalpage 3, page 3 is requested; at page 3 the footer is
				// just closed.
				if (page < totalpage) {
					getMarketData(++page, false);
				} else {
					marketsListView.onLoadComplete();
				}
			}
		});
	}

	/**
	 * clear为true时替换列表，否则追加下一页
	 */
	private void getMarketData(int page, final boolean clear) {
		Map<String, String> map = new HashMap<>();
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					// A missing data object or list field throws JSONException, which leaves the
					// list unchanged; a failed load-more also gives back its page number.
					// totalpage is read only on replacing loads and defaults to 1 when absent.
					JSONObject obj = new JSONObject(message).getJSONObject("data");
					List<Market> markets = JSON.parseArray(obj.getString("list"), Market.class);
					if (clear) {
						marketList.clear();
						totalpage = obj.optInt("totalpage", 1);
					}
					marketList.addAll(markets);
					marketAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					if (!clear) {
						// Qualified with the class name because the parameter page hides this
						// field.
						MarketActivity.this.page--;
					}
				}
				// Both the header and the footer are closed after every response, success or
				// failure, because one method serves both kinds of load.
				marketsListView.onRefreshComplete();
				marketsListView.onLoadComplete();
			}
		});
	}

	/**
	 * Holds the same list instance as marketList, so each notifyDataSetChanged shows the
	 * activity's latest changes.
	 */
	class MarketAdapter extends BaseAdapter {
		private Context context;
		private List<Market> list;

		public MarketAdapter(Context context, List<Market> list) {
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
			// Inflates and injects the @ViewInject fields only for new rows; recycled rows reuse
			// the holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.market_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Market data = list.get(position);
			holder.tvTitle.setText(data.title);
			// Prices are shown as the bean gives them, followed by 元; for example, pprice 128000
			// reads "128000元".
			holder.tvPprice.setText(data.pprice + "元");
			holder.tvReducestep.setText("降" + data.reducestep + "元");
			holder.tvName.setText(data.name);
			Glide.with(context).load(data.cover).placeholder(R.drawable.tmp).into(holder.image);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.market_item_image)
			ImageView image;
			@ViewInject(R.id.market_item_title)
			TextView tvTitle;
			@ViewInject(R.id.market_item_pprice)
			TextView tvPprice;
			@ViewInject(R.id.market_item_reducestep)
			TextView tvReducestep;
			@ViewInject(R.id.market_item_name)
			TextView tvName;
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
