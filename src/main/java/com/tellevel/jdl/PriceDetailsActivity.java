/*
 * Shows one price-reduction listing, fetched by the id passed in the launching intent, and lets a
 * logged-in user favourite it. onCreate binds the views and then posts the id to the detail
 * endpoint. setView parses the reply into pricemarket and copies it into the views; the phone and
 * address actions read pricemarket later and do nothing while it is null. Favourite state is read
 * in onStart by two requests to the collect endpoint, so each start, including a return from the
 * login screen, refreshes the two favourite icons.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.jdl.bean.PriceMarket;
import com.tellevel.jdl.bean.PriceMarkets;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class PriceDetailsActivity extends Activity implements OnClickListener {
	/**
	 * Parsed detail data; it stays null until the detail request succeeds, and showTel and the
	 * address click check for that before reading it.
	 */
	private PriceMarket pricemarket;
	private String url = "http://api.shop.example/api/reduce/detail";
	/**
	 * Listing id from the intent's "id" extra, sent with both the detail request and every
	 * favourite request.
	 */
	private String id;
	// TextView
	private TextView pdBackimageView;// 返回
	private TextView pdTitle;// 标题
	private TextView pdPrice;// 现价
	private TextView pdOprice;// 原价
	private TextView pdReducestep;// 降价幅度
	private TextView pdSaletype;// 销售类型
	private TextView pdStocktype;// 货源类型
	private TextView pdStime;// 开始时间
	private TextView pdEtime;// 结束时间
	private TextView pdTimRemaining;// 剩余时间
	private TextView pdName;// 店铺名称
	private TextView pdTel;// 电话
	private TextView pdAddress;// 地址
	// ImageView
	private ImageView pdNoLogin;
	/**
	 * Shown when the listing is a favourite, with pdNoLogin hidden; addFavorite swaps the pair
	 * according to the reply message.
	 */
	private ImageView pdLogin;
	private ImageView pdImageView;// 图像
	private ImageView pdLogo;// 图标
	private ImageView imageViewTel;
	private ImageView imageViewAdress;
	
	// 收藏
	private String type = "collect_dealer";
	private LinkedHashMap<String, PriceMarket> favouriteMap = new LinkedHashMap<String, PriceMarket>();
	
	/**
	 * Endpoint used both to change the favourite state on a click and, through a paired call, to
	 * read it.
	 */
	public String addfavorite = "http://api.shop.example/api/collect/add";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_details_activity);
		initView();
		// The request sends id, so initView must have read it from the intent first.
		getPriceDetailsData();
		
	}
	
	private void getPriceDetailsData() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		// The reply reaches setView only in this callback, so the screen shows layout defaults
		// until then.
		HttpUtil.getPostResult(url, map, new GetResult() {
			
			@Override
			public void getMessage(String message) {
				
				try {
					// Any parse or binding failure shows a toast, and a bad response leaves the
					// layout's default content on screen.
					setView(message);
				} catch (Exception e) {
					ToastUtils.showTextToast("数据加载失败");
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// When logged out, pdLogin is hidden entirely, leaving pdNoLogin as the tap target that
		// leads to the login prompt.
		if(PreUtils.isLogin()){
			// A (false,false) call starts the two-request check, which sets the icons without a
			// toast.
			addFavorite(false, false);
		}
		else
			pdLogin.setVisibility(View.GONE);
	}
	
	protected void setView(String message) {
		// Gson maps the JSON into PriceMarkets and only its data member is kept; an unparseable or
		// empty reply throws here or below, and the caller turns that into a toast.
		pricemarket = new Gson().fromJson(message, PriceMarkets.class).data;
		Glide.with(this).load(pricemarket.cover).skipMemoryCache(true).into(pdImageView);
		Glide.with(this).load(pricemarket.logo).skipMemoryCache(true).into(pdLogo);
		pdTitle.setText(pricemarket.title);
		pdPrice.setText(pricemarket.pprice);
		pdOprice.setText(pricemarket.oprice);
		// setFlags replaces all paint flags, so the original price is struck through and
		// anti-aliasing is set again with it.
		pdOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// For example, a reducestep of 300 shows as 降300元.
		pdReducestep.setText("降" + pricemarket.reducestep + "元");
		pdSaletype.setText(pricemarket.saletype);
		pdStocktype.setText(pricemarket.stocktype);
		// The trailing dash joins the start and end views into one date range.
		pdStime.setText(pricemarket.stime + "-");
		pdEtime.setText(pricemarket.etime);
		pdName.setText(pricemarket.name);
		pdTel.setText("电话：" + pricemarket.tel);
		pdAddress.setText("地址：" + pricemarket.address);
	}
	
	private void initView() {
		id = getIntent().getStringExtra("id");
		pdBackimageView = (TextView) findViewById(R.id.pricedetails_image_back);
		pdNoLogin = (ImageView) findViewById(R.id.price_no_login);
		pdLogin = (ImageView) findViewById(R.id.price_login);
		// INVISIBLE keeps the icon's space in the layout until a favourite reply decides which
		// icon shows.
		pdLogin.setVisibility(View.INVISIBLE);
		pdImageView = (ImageView) findViewById(R.id.pd_imageview);
		pdLogo = (ImageView) findViewById(R.id.image_logo);
		pdTitle = (TextView) findViewById(R.id.pd_title);
		pdPrice = (TextView) findViewById(R.id.pd_pprice);
		pdOprice = (TextView) findViewById(R.id.market_time_oprice);
		pdReducestep = (TextView) findViewById(R.id.pd_reducestep);
		pdSaletype = (TextView) findViewById(R.id.saletype);
		pdStocktype = (TextView) findViewById(R.id.stocktype);
		pdStime = (TextView) findViewById(R.id.stime);
		pdEtime = (TextView) findViewById(R.id.etime);
		pdTimRemaining = (TextView) findViewById(R.id.time_remaining);
		pdName = (TextView) findViewById(R.id.textview_name);
		pdTel = (TextView) findViewById(R.id.textview_tel);
		imageViewTel = (ImageView) findViewById(R.id.image_tel);
		pdAddress = (TextView) findViewById(R.id.textview_address);
		imageViewAdress = (ImageView) findViewById(R.id.image_address);
		// All five views share onClick, which tells them apart by view id.
		pdBackimageView.setOnClickListener(this);
		pdNoLogin.setOnClickListener(this);
		pdLogin.setOnClickListener(this);
		imageViewTel.setOnClickListener(this);
		imageViewAdress.setOnClickListener(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When logged out, the tap prompts for login instead of sending a request.
		case R.id.price_no_login:
			if(!PreUtils.isLogin())
				showLoginDialog();
			else
				addFavorite(true, true);
			break;
		case R.id.price_login:
			// Passing (true,true) makes the reply both set the icons and show a toast.
			addFavorite(true, true);
			break;
		case R.id.pricedetails_image_back:
			finish();
			break;
		// 打电话
		case R.id.image_tel:
			showTel();
			break;
		case R.id.image_address:
			// The map screen needs the loaded address and coordinates, so the tap is ignored
			// before then.
			if (pricemarket == null)
				break;
			Intent intent = new Intent(this, LocationActivity.class);
			intent.putExtra("place", pricemarket.address);
			intent.putExtra("lat", pricemarket.lat);
			intent.putExtra("lng", pricemarket.lng);
			intent.putExtra("name", pricemarket.name);
			intent.putExtra("img", pricemarket.logo);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts uid, type and id. Both flags false marks the first of a pair: its reply is ignored and
	 * a (false,true) request follows, whose reply sets the icons. A click passes (true,true), so
	 * one request is sent and its reply sets the icons and shows a toast. The non-short-circuit &
	 * gives the same result as && here.
	 */
	public void addFavorite(final boolean fromClick, final boolean showMessage) {
		Map<String, String> map = new HashMap<>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", type);
		map.put("id", id);
		HttpUtil.getPostResult(addfavorite, map, new GetResult() {
			@Override
			public void getMessage(String message) {
				// The request toggles the state; a second request restores it and reports the current state
				if(!fromClick & !showMessage)
					addFavorite(false,true);
				else
				{
					try {
						// Only two messages change the icons: "取消收藏!" means not favourited and
						// "ok" means favourited. Any other message, a null message or a parse
						// error leaves the icons unchanged.
						Mess msgs = JSON.parseObject(message, Mess.class);
						if (msgs != null && msgs.msg != null) {
							if (msgs.msg.equals("取消收藏!")) {
								pdNoLogin.setVisibility(View.VISIBLE);
								pdLogin.setVisibility(View.GONE);
								if (fromClick & showMessage)
									ToastUtils.showTextToast(msgs.msg);
							} else if (msgs.msg.equals("ok")) {
								pdNoLogin.setVisibility(View.GONE);
								pdLogin.setVisibility(View.VISIBLE);
								if (fromClick & showMessage)
									ToastUtils.showTextToast("收藏成功！");
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}
	
	/**
	 * Login prompt, kept in a field so the button listeners in initButtons can dismiss it.
	 */
	private Dialog dialogs;
	private TextView tvCancel;
	private TextView tvOk;
	private void showLoginDialog() {
		View lay = View.inflate(this, R.layout.head_dialogs, null);
		((TextView)lay.findViewById(R.id.head_dialog_judge)).setText("您还未登录！无法收藏。是否登录？");
		dialogs = new AlertDialog.Builder(this).create();
		dialogs.setCancelable(false);
		dialogs.show();
		// The content is set after show(), because AlertDialog installs its own layout when first
		// shown and would replace content set earlier.
		dialogs.getWindow().setContentView(lay);
		dialogs.setCanceledOnTouchOutside(true);
		initButtons(lay);
	}
	
	private void initButtons(View lay) {
		tvCancel = (TextView) lay.findViewById(R.id.textview_cancels);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		tvOk = (TextView) lay.findViewById(R.id.textview_oks);
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PriceDetailsActivity.this,LoginActivity.class);
				// Request code 3; when the login screen returns, onStart runs again and refreshes
				// the favourite icons if the user is now logged in.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				dialogs.dismiss();
			}
		});
	}
	
	private void showTel() {
		// Without loaded data there is no number to show or dial.
		if (pricemarket == null)
			return;
		View layout = View.inflate(this, R.layout.tooltip_item,null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_msg.setText(pricemarket.tel);
		TextView tvOK = (TextView) layout.findViewById(R.id.dialog_ok);
		tvOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and it needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
											+ pricemarket.tel));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		TextView tvCancel = (TextView) layout.findViewById(R.id.dialog_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the call in onPause so analytics records when this page is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
