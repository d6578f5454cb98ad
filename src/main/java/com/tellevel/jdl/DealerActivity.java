/*
 * Lists car dealers in a pull-to-refresh list, fetched by POST and filtered by a city name, a
 * fixed position and a sort order kept in fields. Each fetch replaces the contents of dealerList,
 * which is the same list the adapter draws. Every change of city (picked in CityActivity), of sort
 * order (picked in a full-screen popup) or a refresh goes through getDealerData and then shows in
 * place. Tapping a row reduces the dealer's phone text to a number and offers to call it in a
 * custom dialog.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.DealerAdapter;
import com.tellevel.jdl.bean.Market;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerActivity extends Activity{
	/**
	 * Request code for the city picker; onActivityResult only acts on this value.
	 */
	private static final int DEALER = 1;
	private TextView dealerBack;
	private TextView dealerSite;
	private CheckBox checked;
	private MyListView dealerListView;
	private DealerAdapter dealerAdapter;
	private String url = "http://www.carmarket.example/api/dealer/index";
	private List<Market> dealerList = new ArrayList<>();
	/**
	 * Only ever 1 here: refresh resets it to 1 and load-more does not advance it.
	 */
	private int page = 1;
	/**
	 * Sent as the cityid parameter; it starts as a city name and is replaced by the name
	 * CityActivity returns.
	 */
	private String cityid = "北京";
	private int order = 0;
	/**
	 * Fixed position sent with each request; no code here updates it.
	 */
	private double latitude = 39;
	private double longitude = 119;
	/**
	 * Number chosen from the last tapped row, passed to showTel.
	 */
	String tel = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_activity);
		initView();
		// The response callback uses dealerAdapter, which is only assigned on the next line, so it
		// relies on the reply arriving after onCreate has run.
		getDealerData(page, cityid, longitude, latitude, order);
		// The adapter holds dealerList itself, so later clear and addAll calls show up after
		// notifyDataSetChanged.
		dealerAdapter = new DealerAdapter(this, dealerList);
		dealerListView.setAdapter(dealerAdapter);
		initListener();
		initOnItemClick();
	}
	
	private void initOnItemClick() {
		dealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				// Row positions are offset by one from list indices, so row 1 reads dealerList
				// index 0.
				Market data = dealerList.get(position-1);
				tel = data.tel;
				//字符串是否为手机号码
				 if(data.tel.length() > 12){
					 if(data.tel.substring(0,1).equals("1")){
						  tel = data.tel.substring(0,11);
					  }else if(data.tel.substring(3,4).equals("-")){
						  String digits = data.tel.replace("-", "");
						  tel = digits.substring(0, Math.min(12, digits.length()));
					  }else{
						  tel = data.tel;
					  }
				}else if(data.tel.length() == 8 || data.tel.length() == 11 || data.tel.length() == 12){
					  tel = data.tel;
				}
				showTel(tel);
			}
			
		});
		
	}
	
	/*
	 * 拨打电话
	 */
	private void showTel(final String tel) {
		View layout = View.inflate(this, R.layout.tooltip_item, null);
		// 加载自定义的布局文件
		final Dialog dialog = new AlertDialog.Builder(this).create();
	  	dialog.setCancelable(false);
		dialog.show();
		// AlertDialog builds its own content when shown, so the custom layout is set on the window
		// only after show().
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_msg.setText(tel);
		TextView tvOK = (TextView) layout.findViewById(R.id.dialog_ok);
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once rather than opening the dialer; dashes are
				// removed from the number in the URI.
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri
								.parse("tel:" + tel.replace("-", "")));
				startActivity(intent);
		       dialog.dismiss();
			}
		});
		TextView tvCancel = (TextView) layout
				.findViewById(R.id.dialog_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void initListener(){
		dealerListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refetches page 1 after a 2000 ms delay; the refresh header is closed here right
				// after the request is sent, and again in the response callback.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						getDealerData(page, cityid, longitude, latitude, order);
						dealerAdapter.notifyDataSetChanged();
						dealerListView.onRefreshComplete();
					}
				}, 2000);
				
			}
			
			@Override
			public void onLoadingMore() {
				// Ends the load-more state at once; no further page is requested.
				dealerListView.onLoadComplete();
				
			}
		});
	}
	private void initView() {
		dealerBack = (TextView) findViewById(R.id.dealer_back);
		dealerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		dealerSite = (TextView) findViewById(R.id.dealer_site);
		dealerSite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DealerActivity.this, CityActivity.class);
				// The chosen city comes back in onActivityResult under this request code.
				startActivityForResult(intent, DEALER);
				overridePendingTransition(R.anim.below_to_upward_in, R.anim.below_to_upward_out);
			}
		});
		checked = (CheckBox) findViewById(R.id.dealer_checked);
		dealerListView = (MyListView) findViewById(R.id.dealer_listview);
		
		checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking opens the popup; unchecking, done by the popup's dismiss listener,
				// does nothing here, so the popup does not reopen.
				if(isChecked){
					showPopWindow();
				}
			}
		});
		
	}

	private void showPopWindow() {
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		View view = View.inflate(this, R.layout.dealer_sort_item, null);
		TextView low_price = (TextView) view.findViewById(R.id.low_price);
		TextView discount_price = (TextView) view.findViewById(R.id.discount_price);
		low_price.setText("评分最高");
		discount_price.setText("距离最近");
		// Sized to the whole display and focusable, so it covers the screen below the checkbox
		// until dismissed.
		final PopupWindow popupWindow = new PopupWindow(view, display.getWidth(), display.getHeight(), true);
		// Dims the activity window to 70% while the popup shows; both dismiss paths restore it to
		// 1.
		backgroundAlpha(0.7f);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Gives the popup a background, which PopupWindow relies on to dismiss on outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(checked);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				checked.setChecked(false);
				backgroundAlpha(1f);
			}
		});
		// Touches that reach the root view and are not taken by an option row close the popup;
		// returning false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				return false;
			}
		});
		low_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				checked.setText("评分最高");
				// Order codes sent to the server: 2 for this option, 1 for the other, 0 before any
				// choice.
				order = 2;
				getDealerData(page, cityid, longitude, latitude, order);
				popupWindow.dismiss();
			}
		});
		discount_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				checked.setText("距离最近");
				order = 1;
				getDealerData(page, cityid, longitude, latitude, order);
				popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * Sets the alpha of the whole activity window; 0.7 dims it under the popup and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	/**
	 * Parameters go as strings, e.g. lng "119.0" and lat "39.0" from the defaults; the reply is
	 * read from data.list and parsed into Market objects with fastjson.
	 */
	private void getDealerData(final int page, final String cityid,final double lng,final double lat,final int order) {
		Map<String, String> map = new HashMap<>();
		map.put("page", String.valueOf(page));
		map.put("cityid", String.valueOf(cityid));
		map.put("lng", String.valueOf(lng));
		map.put("lat", String.valueOf(lat));
		map.put("order", String.valueOf(order));
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					// Clearing first makes each reply replace the list, so a refresh or new sort
					// never appends; if parsing then fails, the list stays empty.
					dealerList.clear();
					JSONObject jsonObject = new JSONObject(message);
					JSONObject obj = jsonObject.getJSONObject("data");
					String str = obj.getString("list");
					List<Market> market = JSON.parseArray(str,Market.class);
					dealerList.addAll(market);
					dealerAdapter.notifyDataSetChanged();
					// Also closes the pull-to-refresh header when this load follows a refresh.
					dealerListView.onRefreshComplete();
				} catch (JSONException e) {
					dealerAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation after finishing, for the back label and any other finish alike.
		overridePendingTransition(R.anim.slide_null,R.anim.left_to_right_out);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case DEALER:
					// An empty or missing name leaves the city and the list unchanged.
					String name = data.getStringExtra("name");
					if(!TextUtils.isEmpty(name)){
						dealerSite.setText(name);
						// Stored so that later refreshes and sort changes keep the new city.
						cityid = name;
						getDealerData(page, name, longitude, latitude, order);
					}
					break;
			}
		}
	}
}
