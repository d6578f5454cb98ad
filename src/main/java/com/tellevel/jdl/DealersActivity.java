/*
 * Shows one dealer's details, loaded by a Volley POST with the id that the starting intent
 * carries, and offers calling, a map screen and a favourite toggle. The detail reply fills the
 * text views and the market and tel fields, which the call and address buttons need before they
 * act. Favourite state goes through addFavorite on HttpUtil: onStart queries it silently when
 * PreUtils reports a login, and the two favourite images swap visibility according to the reply
 * message. Without a login, tapping favourite opens a dialog that leads to LoginActivity, and
 * onStart runs again on return.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.bean.Market;
import com.tellevel.jdl.bean.Markets;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * pdNoLogin and pdLogin are the two favourite images; each favourite reply makes at most one of
 * them visible.
 */
@SuppressLint("NewApi")
public class DealersActivity extends Activity implements View.OnClickListener {
	private TextView dealersBack;
	private ImageView dealersLogo;
	private ImageView dealersTel;
	private ImageView dealersAddress;
	private ImageView dealersImageView;
	private TextView tvName;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvTitle;
	private TextView tvTime;
	
	private ImageView pdNoLogin;
	private ImageView pdLogin;
	public String url = "http://www.carmarket.example/api/dealer/detail";
	/**
	 * Sent as the type of the favourite request.
	 */
	private String type = "collect_dealer";
	/**
	 * Dealer id from the intent extra "id", sent in both the detail and the favourite requests.
	 */
	String id = null;
	public String addfavorite = "http://www.carmarket.example/api/collect/add";
	/**
	 * Null until the detail reply arrives; the address button does nothing before then.
	 */
	Market market = null;
	/**
	 * Dealer phone from the detail reply; showTel returns at once while it is null.
	 */
	String tel = null;
	// Volley
	RequestQueue mQueue;
	private Dialog dialogs;
	private TextView tvCancel;
	private TextView tvOk;
	private StringRequest string;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealers_activity);
		initView();
		getDealer();
	}

	private void initView() {
		// 请求队列
		mQueue = Volley.newRequestQueue(DealersActivity.this);
		// Read here, before onCreate calls getDealer, because getParams sends it.
		id = getIntent().getStringExtra("id");
		dealersBack = (TextView) findViewById(R.id.image_dealers_back);
		dealersBack.setOnClickListener(this);
		
		dealersLogo = (ImageView) findViewById(R.id.image_dealers_logo);
		dealersTel = (ImageView) findViewById(R.id.dealers_image_tel);
		dealersTel.setOnClickListener(this);
		dealersAddress = (ImageView) findViewById(R.id.dealers_image_address);
		dealersAddress.setOnClickListener(this);
		dealersImageView = (ImageView) findViewById(R.id.dealers_imageview);
	
		tvName = (TextView) findViewById(R.id.dealers_name);
		tvTel = (TextView) findViewById(R.id.dealers_tel);
		tvAddress = (TextView) findViewById(R.id.dealers_address);
		tvTitle = (TextView) findViewById(R.id.dealers_title);
		tvTime = (TextView) findViewById(R.id.dealsers_time);
		
		pdNoLogin = (ImageView) findViewById(R.id.price_no_login);
		pdLogin = (ImageView) findViewById(R.id.price_login);
		// 设置监听
		pdNoLogin.setOnClickListener(this);
		pdLogin.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, including on return from LoginActivity, so
		// the favourite icons follow a new login.
		if (PreUtils.isLogin()) {
			addFavorite(false, false);
		} else {
			// Logged-out users never see the favourite-on image.
			pdLogin.setVisibility(View.GONE);
		}
	}
	/**
	 * fromUser marks a tap and retry marks the second request. Taps pass (true, true) and get a
	 * toast. onStart passes (false, false), which sends a second (false, true) request whose reply
	 * sets the icons without a toast.
	 */
	public void addFavorite(final boolean fromUser, final boolean retry) {
		Map<String, String> map = new HashMap<>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", type);
		map.put("id", id);
		HttpUtil.getPostResult(addfavorite, map,
				new HttpUtil.GetResult() {
					@Override
					public void getMessage(String message) {
						// a silent first call is sent once more before its response is read
						if (!fromUser & !retry) {
							addFavorite(false, true);
						} else {
							try {
								// A reply of "取消收藏!" shows pdNoLogin and "ok" shows pdLogin; any
								// other message, a null result or a parse exception leaves both
								// images as they are.
								Mess msgs = JSON.parseObject(
										message, Mess.class);
								if (msgs != null) {
									if (null != msgs.msg) {
										if (msgs.msg.equals("取消收藏!")) {
											pdNoLogin
													.setVisibility(View.VISIBLE);
											pdLogin.setVisibility(View.GONE);
											if (fromUser & retry) {
												ToastUtils
														.showTextToast(msgs.msg);
											}
										} else if (msgs.msg.equals("ok")) {
											pdNoLogin.setVisibility(View.GONE);
											pdLogin.setVisibility(View.VISIBLE);
											if (fromUser & retry) {
												ToastUtils.showTextToast("收藏成功！");
											}
										}
									}
								}
							} catch (Exception e) {
							}

						}
					}

				});
	}
	private void getDealer() {
		
		 // Kept in a field; it is a POST to url with the id supplied through the getParams
		 // override below.
		 string = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							// The reply is parsed into Markets and its data field taken; a null
							// result or bad JSON throws into the catch and shows the load-failure
							// toast.
							Markets market1 = JSON.parseObject(res,
									Markets.class);
							market = market1.data;
							// A reply with no data leaves the views and fields empty, with no
							// toast.
							if(market != null){
							tvName.setText(market.name);
							tvTel.setText("电话："+market.tel);
							tvAddress.setText("地址："+market.address);
							tvTitle.setText(market.title);
							tvTime.setText(market.creat_time);
							tel = market.tel;
							}
						} catch (Exception e) {
							ToastUtils.showTextToast("加载失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showTextToast("加载失败");
					}
				}) {
			// Volley calls this when it builds the POST body, so id must be set by then.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};
		mQueue.add(string);
		mQueue.start();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	/*
	 * 拨打电话
	 */
	private void showTel() {
		// Nothing to call until the detail reply has set tel.
		if (tel == null) {
			return;
		}
		View layout = View.inflate(this, R.layout.tooltip_item, null);
		// 加载自定义的布局文件
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The custom layout goes on the window after show(), once the AlertDialog has built its
		// own content.
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_msg.setText(tel);
		TextView tvOK = (TextView) layout.findViewById(R.id.dialog_ok);
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number goes into the URI as stored, dashes included.
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri
								.parse("tel:" + tel));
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_dealers_back:
			finish();
			break;
			
		case R.id.price_no_login:
			// The off-state image asks for a login first; the on-state image below skips the check
			// because onStart hides it for logged-out users.
			if (!PreUtils.isLogin()) {
				showLoginDialog();
			} else {
				addFavorite(true, true);
			}
			break;

		case R.id.price_login:
			addFavorite(true, true);
			break;
			
		case R.id.dealers_image_tel:
			showTel();
			break;
		case R.id.dealers_image_address:
			if (market == null) {
				break;
			}
			// Hands the address, coordinates, name and logo to LocationActivity; no result is read
			// back for request code 0.
			Intent intent = new Intent(this, LocationActivity.class);
			intent.putExtra("place", market.address);
			intent.putExtra("lat", market.lat);
			intent.putExtra("lng", market.lng);
			intent.putExtra("name", market.name);
			intent.putExtra("img", market.logo);
			startActivityForResult(intent,0);
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
			break;
		}
		
	}
	private void showLoginDialog() {
		View lay = View.inflate(this, R.layout.head_dialogs,
				null);
		TextView tah = (TextView) lay
				.findViewById(R.id.head_dialog_judge);
		tah.setText("您还未登录！无法收藏。是否登录？");
		// Stored in a field so the button listeners set up in initButtons can dismiss it.
		dialogs = new AlertDialog.Builder(this).create();
		dialogs.setCancelable(false);
		dialogs.show();
		dialogs.getWindow().setContentView(lay);
		dialogs.setCanceledOnTouchOutside(true);
		//初始化dialog中的cancel和ok按钮步骤
		initButtons(lay);
	}
	private void initButtons(View lay) {
		tvCancel = (TextView) lay
				.findViewById(R.id.textview_cancels);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		tvOk = (TextView) lay.findViewById(R.id.textview_oks);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						DealersActivity.this,
						com.tellevel.jdl.LoginActivity.class);
				// On return, onStart runs again and, with a login, refreshes the favourite icons.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			    dialogs.dismiss();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs for each activity.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the screen is destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
	}
}
