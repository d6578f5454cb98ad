/*
 * Shows one product, picked by the "id" extra, and lets the user buy it. getOrderDetail posts to
 * the goods endpoint and fills the image pager, the flash-sale countdown or the plain price row,
 * the spec groups, related-goods pages, coupons and the cart badge, while getComment and
 * getCommentInfo fill the review list and its counts. The spec dialog works through handler, which
 * ValuesAdapters is given: each pick lands in the colorN/colorid fields, initNumber joins the ids
 * into attrs, and changeProperty fetches the price, serial and stock for that combination before
 * AddShoppingCart posts to the cart. goods_id, order and speList are only set by the detail
 * response, so spec pricing, cart adds and the reviews screen rely on that response having
 * arrived. The description HTML is cleaned with Jsoup and shown in a WebView whose script calls
 * showSource to open tapped images; chat, sharing and child-screen results hang off the same
 * state.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.adapters.GetCouponAdapter;
import com.tellevel.jdl.adapters.ProductDetailAdapter;
import com.tellevel.jdl.adapters.ValuesAdapters;
import com.tellevel.jdl.bean.Bouns;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.Values;
import com.tellevel.jdl.beans.CommentContent;
import com.tellevel.jdl.beans.CommentInfos;
import com.tellevel.jdl.beans.Comments;
import com.tellevel.jdl.beans.Linked;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.OrderNor;
import com.tellevel.jdl.beans.OrderNors;
import com.tellevel.jdl.beans.Picturess;
import com.tellevel.jdl.beans.Spe;
import com.tellevel.jdl.share.AppAdapter;
import com.tellevel.jdl.utils.DialogUtils;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class ProductDetailsActivity extends Activity {
	// Request code for the login screen opened from initChat; a RESULT_OK return with it starts
	// the chat flow in onActivityResult.
	public static final int LOGIN = 20;
	// Request code for the reviews screen; when it returns RESULT_OK the comment list is reloaded.
	private static final int GOSUBMIT = 10;
	// Request code for the shopping cart screen; when it returns RESULT_OK the detail request runs
	// again so the badge count is refreshed.
	public static final int PSC = 12;
	// Count bubble attached to detshoppCart, set from cart_num in each detail response.
	private BadgeView badge;
	private TextView detshoppCart;
	private TextView addShoppCart;
	// 分享
	private String shareurl = "http://shop.example/mobile/index.php?m=default&c=goods&a=index&id=";
	private ImageView share;
	private ListView detListView;
	private RequestQueue mQueue;
	// Opens customer chat through initChat.
	private TextView airlines;
	private TextView tel;
	private TextView detFeed;
	private TextView detNum;
	private TextView detPrice;
	private TextView detoldPrice;
	private TextView detName;
	LinearLayout pLat;
	TextView tvday;
	TextView tvhour;
	TextView tvminute;
	TextView tvsecond;
	LinearLayout proLayout;
	TextView proPrice;
	TextView prooldPrice;
	private LinearLayout productLayout;
	TextView detailGet;
	// 产品详情数据
	private DetailPagerAdapter detAdapter;
	ViewPager viewPager;
	TextView tv;
	// 返回
	private TextView prodetBack;
	private RelativeLayout pagerLayout;
	private TextView tvMessage;
	RelativeLayout footerRelative;
	private LinearLayout linear;
	private LinearLayout selLayout;
	StringRequest request;
	private List<ImageView> images = new ArrayList<ImageView>();
	private ListView listview;
	GPagerAdapter gPagerAdapter;
	ImageView top;
	// 相关产品
	ViewPager viewPagers;
	WebSettings ws;
	private WebView webView;
	private ProductDetailAdapter prodetAdapter;
	// Days part of the countdown; d, h, m and s are written by initTime and then kept current by
	// TimeCount.onTick, which uses them to skip redundant text updates.
	int d = 0;
	public String commenturl = "http://shop.example/mobile/jdl_shop/comment";
	private List<CommentContent> listContent = new ArrayList<CommentContent>();
	private String receiveurl = "http://shop.example/mobile/jdl_shop/bonus/receive";
	// Stock count from the last changeProperty response, compared with selshopnum before adding to
	// the cart.
	int numBer;
	private TextView selPrice;
	private TextView selSerial;
	int h = 0;
	int m = 0;
	int s = 0;
	private ImageView imageClose;
	private TextView selNumber;
	// Quantity in the spec dialog; it starts at 1, never goes below 1, and keeps its value between
	// dialog openings because it lives on the activity.
	int selshopnum = 1;
	// Together with shopcolorid, shopsize and shopsizeid, this field is not read or written
	// anywhere in this class.
	String shopcolor = null;
	String shopcolorid = null;
	String shopsize = null;
	String shopsizeid = null;
	// Label and id of the value picked in spec group 0; groups 1 to 3 use the fields below. A null
	// id means nothing has been picked in that group yet, and initNumber and init both rely on
	// that.
	String color0 = null;
	String colorid0 = null;
	String color1 = null;
	String colorid1 = null;
	String color2 = null;
	String colorid2 = null;
	String color3 = null;
	String colorid3 = null;
	private ImageView selMinus;
	private ImageView selPlues;
	private ImageView selLogo;
	private TextView selAddcart;
	LinearLayout addLayout;
	LinearLayout sureLayout;
	private TextView markSure;
	// Last Values object received by handler; a later message with what -1 does not replace it.
	Values v = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The -1 message carries an Integer rather than a Values, so the cast must be skipped;
			// the switch below then matches no case.
			if (msg.what != -1) {
				v = (Values) msg.obj;
				if (!TextUtils.isEmpty(v.image)) {
					utils.configDefaultLoadingImage(R.drawable.tmp)
							.configMemoryCacheEnabled(false)
							.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
							.display(selLogo, v.image);
					tupian.clear();
					tupian.add(v.image);
				}
			}
			switch (msg.what) {
			case 0:
				color0 = v.label;
				colorid0 = v.id;
				break;
			case 1:
				color1 = v.label;
				colorid1 = v.id;
				break;
			case 2:
				color2 = v.label;
				colorid2 = v.id;
				break;
			case 3:
				color3 = v.label;
				colorid3 = v.id;
				break;
			}
			initNumber();
		};
	};
	private ValuesAdapters valuesAdapters;
	// Comma-joined ids of the picked spec values, rebuilt by initNumber; it is sent as attr to the
	// price endpoint and as spec to the cart endpoint.
	String attrs = "";
	// Image list handed to BigPhotoActivity when the dialog logo is tapped; it always holds one
	// image, either the goods image or the last picked value image.
	private ArrayList<String> tupian = new ArrayList<String>();
	public String changeproperty = "http://shop.example/mobile/jdl_shop/goods/price";
	private String shoppingcarturl = "http://shop.example/mobile/jdl_shop/flow/add_to_cart";
	String spec = null;
	// One GridView per related-goods page of four; GPagerAdapter shares this list.
	private ArrayList<GridView> gridviewList = new ArrayList<GridView>();
	// Number of related-goods pages, which is also the number of indicator dots built by
	// initBottom.
	int pageCount;
	AppAdapter appAdapter;
	public String commentInfo = "http://shop.example/mobile/jdl_shop/goods/comment_list";
	String urls = null;
	// Product id from the launching intent, used by the detail, comment and comment-info requests;
	// goods_id is the id returned by the server.
	String id = null;
	String url = "http://shop.example/mobile/jdl_shop/goods/info";
	private List<Picturess> pictureList = new ArrayList<Picturess>();
	private List<Spe> speList = new ArrayList<Spe>();
	// The "normal" block of the last detail response; it supplies prices, serial and images to the
	// spec dialog.
	OrderNor order;
	// Screen width in pixels, which sizes the square image pager and the related-goods pager.
	int widths;
	String goods_id = null;
	Intent intent = null;
	// Number of spec groups from the last detail response; init switches on it to decide how many
	// picks are required.
	int j = 0;
	// Share targets in the order they appear in the share grid; shareImage holds their icons at
	// the same index, and initGridView maps position to platform in the same order.
	private static String[] shareName = new String[] { "朋友圈", "微信", "QQ好友",
			"QQ空间", "微博" };  
	private static int[] shareImage = new int[] { R.drawable.pengyouquan,
			R.drawable.weixin, R.drawable.qqfriend, R.drawable.qzone,
			R.drawable.weibo };  
	private GridView shareGrid;
	private Dialog showdialog;
	BitmapUtils utils;
	private static String name = null;
	Dialog dialog;
	Dialog dg;
	private List<Bouns> bounsList = new ArrayList<Bouns>();
	// Pages of the top image pager, filled by initImage and read by DetailPagerAdapter and the
	// page indicator.
	private List<View> content = new ArrayList<View>();
	// True while the description WebView is loaded with network images blocked; the chrome client
	// clears it on the first full load and reloads with images.
	boolean block = false;
	TimeCount timeCount;
	// Current dot row under the related-goods pager, kept so that initBottom can remove it before
	// adding a new one.
	LinearLayout pointLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetail_activity);

		initView();

	}

	// Wires the header buttons, then starts the detail, comment-info and comment requests before
	// the list adapter exists. This is fine because the callbacks only touch the adapter when
	// responses arrive. initBadge runs last, so badge is null until initView ends.
	private void initView() {
		utils = new BitmapUtils(ProductDetailsActivity.this);
		intent = getIntent();
		mQueue = Volley.newRequestQueue(ProductDetailsActivity.this);
		id = getIntent().getStringExtra("id");
		urls = shareurl + id;
		prodetBack = (TextView) findViewById(R.id.pro_det_back);
		prodetBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow returns the launching intent with RESULT_OK, just as the back key
				// does in onKeyDown.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 分享按钮
		share = (ImageView) findViewById(R.id.pro_det_share);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		scroll = (ScrollView) findViewById(R.id.pro_det_scroll);
		detListView = (ListView) findViewById(R.id.pro_det_listview);
		// 在线客服
		airlines = (TextView) findViewById(R.id.pro_det_airlines);
		airlines.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initChat();
			}
		});
		// 电话
		tel = (TextView) findViewById(R.id.pro_det_tel);
		tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a direct call intent to the fixed number rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:12345678901"));
				startActivity(intent);
			}
		});
		getOrderDetail();
		initHeaderFooter();
		getCommentInfo();
		// 评论
		getComment();
		prodetAdapter = new ProductDetailAdapter(ProductDetailsActivity.this,
				listContent);
		detListView.setAdapter(prodetAdapter);
		detshoppCart = (TextView) findViewById(R.id.pro_det_cart);
		addShoppCart = (TextView) findViewById(R.id.pro_add_shoppcart);

		// The cart icon goes to the cart only when logged in, and for a result so that a RESULT_OK
		// return refreshes the badge; otherwise it opens login without a result.
		detshoppCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							ShoppingCartActivity.class);
					startActivityForResult(intent, PSC);
				} else {
					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		addShoppCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					// true shows the confirm row in the spec dialog, where the purchase is made
					// with the current selection.
					initSelected(true);
				} else {
					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
		});
		initBadge();
	}

	/**
	 * 角标
	 */
	private void initBadge() {
		badge = new BadgeView(ProductDetailsActivity.this);
		badge.setTargetView(detshoppCart);
		badge.setTextSize(12);
	}

	/**
	 * 评论
	 */
	private void getComment() {
		// Asks for every comment rank ("0") of this product; the response replaces listContent as
		// a whole, and an unparsable response only prints the trace, leaving the list cleared.
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("rank", "0");
		HttpUtil.getPostResult(commenturl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					listContent.clear();
					Comments comt = JSON.parseObject(mes, Comments.class);
					if (comt != null) {
						if (comt.content != null) {
							listContent.addAll(comt.content);
						}
					}
					prodetAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	// Outer scroll view, which MyWebViewClient scrolls back to the top once the description has
	// loaded.
	ScrollView scroll;

	/**
	 * 图片显示及商品详情标头布局
	 */
	@SuppressLint("InflateParams")
	private void initHeaderFooter() {
		widths = Utils.getScreenWidth(ProductDetailsActivity.this);
		pagerLayout = (RelativeLayout) findViewById(R.id.pro_det_relative);
		tv = new TextView(ProductDetailsActivity.this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(25);
		tv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.product_detail_textview));
		LayoutParams lp = new LayoutParams(widths / 7, widths / 7);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int right = 30;
		lp.rightMargin = right;
		tv.setLayoutParams(lp);
		viewPager = new ViewPager(ProductDetailsActivity.this);
		// The pager is square, one screen width on each side, to match the image pages built in
		// initImage.
		viewPager.setLayoutParams(new AbsListView.LayoutParams(widths, widths));
		pagerLayout.addView(viewPager);
		pagerLayout.addView(tv, lp);
		detAdapter = new DetailPagerAdapter();
		viewPager.setAdapter(detAdapter);
		// 限时抢购
		proLayout = (LinearLayout) findViewById(R.id.pd_pro_layout);
		proPrice = (TextView) findViewById(R.id.pd_pro_price);
		prooldPrice = (TextView) findViewById(R.id.pd_pro_oldprice);
		tvday = (TextView) findViewById(R.id.pd_pro_day);
		tvhour = (TextView) findViewById(R.id.pd_pro_hour);
		tvminute = (TextView) findViewById(R.id.pd_pro_minute);
		tvsecond = (TextView) findViewById(R.id.pd_pro_second);
		// 一般
		pLat = (LinearLayout) findViewById(R.id.pro_det_lat);
		detName = (TextView) findViewById(R.id.pro_det_name);
		detPrice = (TextView) findViewById(R.id.pro_det_price);
		detoldPrice = (TextView) findViewById(R.id.pro_det_oldprice);
		selLayout = (LinearLayout) findViewById(R.id.selected_layout);
		detailGet = (TextView) findViewById(R.id.pro_det_getcp);
		detailGet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCoupon();
			}
		});
		tvMessage = (TextView) findViewById(R.id.pro_det_message);
		linear = (LinearLayout) findViewById(R.id.pro_det_linear);
		detNum = (TextView) findViewById(R.id.pro_det_num);
		detFeed = (TextView) findViewById(R.id.pro_det_feed);
		tvMessage.setText("请选择商品的规格……");
		// The rating row opens the reviews screen for a result so that a new review triggers
		// getComment. It passes goods_id, which is still null if the detail response has not
		// arrived.
		linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailsActivity.this,
						ReviewsActivity.class);
				intent.putExtra("id", goods_id);
				startActivityForResult(intent, GOSUBMIT);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		selLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// false shows the add-to-cart row rather than the confirm row.
				initSelected(false);
			}
		});
		// Runs while content is still empty, so the offscreen page limit is requested as 0, which
		// ViewPager replaces with its minimum of 1.
		initListener();
		// 相关产品
		productLayout = (LinearLayout) findViewById(R.id.product_footer_layout);
		footerRelative = (RelativeLayout) findViewById(R.id.footer_relative);
		viewPagers = new ViewPager(ProductDetailsActivity.this);
		viewPagers.setLayoutParams(new AbsListView.LayoutParams(widths, widths
				/ 20 * 9));
		footerRelative.addView(viewPagers);

		webView = (WebView) findViewById(R.id.pro_det_webview);
	}

	/**
	 * 领取优惠券
	 */
	protected void getCoupon() {
		View cp = View.inflate(ProductDetailsActivity.this,
				R.layout.details_getcoupon, null);
		dg = new Dialog(this, R.style.transparentFrameWindowStyles);
		dg.setContentView(
				cp,
				new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils
						.getScreenHeight(ProductDetailsActivity.this)
						/ 3 * 2));
		Window window = dg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window is given x 0 and a y offset equal to the display height, with full width; the
		// same placement is used for the spec and share dialogs.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dg.onWindowAttributesChanged(wl);
		dg.setCanceledOnTouchOutside(true);
		dg.show();
		ListView lv = (ListView) cp.findViewById(R.id.getcoupon_listview);
		GetCouponAdapter gAdapter = new GetCouponAdapter(
				ProductDetailsActivity.this, bounsList);
		lv.setAdapter(gAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				receiveCoupon(position);
			}
		});
		TextView tvFinish = (TextView) cp.findViewById(R.id.getcoupon_finish);
		tvFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
	}

	/**
	 * 领取
	 * 
	 * @param position
	 */
	protected void receiveCoupon(int position) {
		MyDialog.show(ProductDetailsActivity.this, "数据加载中", true, null);
		Map<String, String> map = new HashMap<>();
		map.put("user_id", PreUtils.getUserId());
		map.put("type_id", bounsList.get(position).type_id);
		HttpUtil.getPostResult(receiveurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();
					Models ms = JSON.parseObject(mes, Models.class);
					if (ms != null) {
						if (ms.message != null) {
							if (ms.message.equals("领取成功")) {
								getOrderDetail();
								dg.dismiss();
							}
							ToastUtils.showTextToast(ms.message);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 加入购物车弹出框
	 * 
	 * @param ju
	 */
	@SuppressLint("InflateParams")
	protected void initSelected(boolean ju) {
		View layout = View.inflate(ProductDetailsActivity.this,
				R.layout.selected_dialog_layout, null);

		dialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		dialog.setContentView(layout, new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils
						.getScreenHeight(ProductDetailsActivity.this) / 3 * 2));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		initSelectedClick(layout, ju);
	}

	// Turns the current picks into attrs and the summary text, then prices that combination.
	// Example: ids "12", null, "7", null give "12,null,7,null,", then "12,7," after the null
	// entries are removed, so attrs becomes "12,7" and the count is 2. Stock is checked, with a
	// warning when short, only when that count equals the number of spec groups.
	protected void initNumber() {
		String attr = colorid0 + "," + colorid1 + "," + colorid2 + ","
				+ colorid3 + ",";
		String b = attr.replace("null,", "");
		// When nothing is picked, the cleaned string is empty and attrs keeps its previous value.
		if (b.length() > 1) {
			attrs = b.substring(0, b.length() - 1);
		}
		// The local count starts at 1, so one id and no id both count as 1; it is separate from
		// the field j that init uses.
		int j = 1;
		for (int i = 0; i < attrs.length(); i++) {
			if (attrs.substring(i,i + 1).equals(",")) {
				j++;
			}
		}
		String s = color0 + "," + color1 + "," + color2 + "," + color3 + ",";
		// Labels are cleaned the same way, so labels "red", null, "L", null with quantity 2 show
		// "已选：red,L,2件", keeping the trailing comma.
		String c = s.replace("null,", "");
		tvMessage.setText("已选：" + c + selshopnum + "件");
		if (j == speList.size()) {
			changeProperty(attrs, false, true);
		} else {
			changeProperty(attrs, false, false);
		}
	}

	// Binds the views of a freshly inflated spec dialog. ju picks which button row is visible.
	// Price, serial and logo start from order, and the logo is the first value image of the first
	// spec group, or the goods image when that value has none. The quantity buttons feed inits,
	// and the value list gets handler so that picks come back as messages. markSure and selAddcart
	// both end in init.
	private void initSelectedClick(View ly, boolean ju) {
		selPrice = (TextView) ly.findViewById(R.id.selected_price);
		selSerial = (TextView) ly.findViewById(R.id.selected_serial);
		imageClose = (ImageView) ly.findViewById(R.id.selected_close);
		imageClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		listview = (ListView) ly.findViewById(R.id.selected_listview);
		View view = View.inflate(ProductDetailsActivity.this,
				R.layout.selected_footer, null);
		selMinus = (ImageView) view.findViewById(R.id.selected_minus);
		selNumber = (TextView) view.findViewById(R.id.selected_number);
		selNumber.setText(selshopnum + "");
		selPlues = (ImageView) view.findViewById(R.id.selected_plues);
		// The quantity controls sit in a list footer, so they scroll below the spec groups.
		listview.addFooterView(view);
		selLogo = (ImageView) ly.findViewById(R.id.selected_logo);
		selLogo.setAdjustViewBounds(true);
		addLayout = (LinearLayout) ly.findViewById(R.id.selecteds_layout);
		sureLayout = (LinearLayout) ly.findViewById(R.id.selecteds_layouts);
		if (ju) {
			sureLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
		} else {
			addLayout.setVisibility(View.VISIBLE);
			sureLayout.setVisibility(View.GONE);
		}
		selAddcart = (TextView) ly.findViewById(R.id.selected_add_shoppcart);
		markSure = (TextView) ly.findViewById(R.id.selected_marksure);
		markSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init();
			}
		});
		// order is null until the detail response arrives; in that case the price, serial and logo
		// keep their layout defaults.
		if (order != null) {
			if (!TextUtils.isEmpty(order.promote_price)
					&& !order.promote_price.equals("0")) {
				selPrice.setText("￥:" + order.promote_price);
			} else {
				selPrice.setText("￥:" + order.shop_price);
			}
			selSerial.setText("商品编号：" + order.goods_sn);
			if (speList != null && speList.size() > 0) {
				if (speList.get(0).values != null
						&& speList.get(0).values.size() > 0) {
					if (TextUtils.isEmpty(speList.get(0).values.get(0).image)) {
						String images = order.goods_img;
						tupian.clear();
						tupian.add(images);
						utils.configDefaultLoadingImage(R.drawable.tmp)
								.configMemoryCacheEnabled(false)
								.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
								.display(selLogo, images);
					} else {
						String images = speList.get(0).values.get(0).image;
						tupian.clear();
						tupian.add(images);
						utils.configDefaultLoadingImage(R.drawable.tmp)
								.configMemoryCacheEnabled(false)
								.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
								.display(selLogo, images);
					}
				}
			}
		}
		selLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailsActivity.this,
						BigPhotoActivity.class);
				intent.putStringArrayListExtra("tupian", tupian);
				intent.putExtra("position", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		selAddcart.setText("加入购物车" + "(" + selshopnum + ")");
		selMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At quantity 1 the minus button only shows a toast, but inits still runs, so the
				// price and stock are queried again either way.
				if (selshopnum == 1) {
					ToastUtils.showTextToast("商品个数最少为1");
				} else if (selshopnum > 1) {
					selNumber.setText(--selshopnum + "");
				}
				inits(selshopnum);
			}
		});
		selPlues.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selNumber.setText(++selshopnum + "");
				inits(selshopnum);
			}
		});
		valuesAdapters = new ValuesAdapters(ProductDetailsActivity.this,
				speList, handler);
		listview.setAdapter(valuesAdapters);
		valuesAdapters.notifyDataSetChanged();
		selAddcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					init();
				} else {
					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
		});
	}

	// Updates the add button text and posts a what -1 message so that handler recomputes attrs and
	// requeries price and stock with the new quantity.
	protected void inits(int number) {
		selAddcart.setText("加入购物车" + "(" + number + ")");
		handler.sendMessage(handler.obtainMessage(-1, number));
	}

	// Checks that every spec group has a pick before pricing with ju true, which adds to the cart
	// when stock is enough. j is the number of groups from the detail response: with 0 groups it
	// goes straight on, with 1 to 4 it requires that many leading colorid fields, and with more
	// than 4 it always shows the prompt, because only four groups are stored.
	protected void init() {
		switch (j) {
		case 1:
			if (colorid0 != null) {
				changeProperty(attrs, true, false);
			} else {
				ToastUtils.showTextToast("请选择商品属性");
			}
			break;

		case 2:
			if (colorid0 != null && colorid1 != null) {
				changeProperty(attrs, true, false);
			} else {
				ToastUtils.showTextToast("请选择商品属性");
			}
			break;

		case 3:
			if (colorid0 != null && colorid1 != null && colorid2 != null) {
				changeProperty(attrs, true, false);
			} else {
				ToastUtils.showTextToast("请选择商品属性");
			}
			break;

		case 4:
			if (colorid0 != null && colorid1 != null && colorid2 != null
					&& colorid3 != null) {
				changeProperty(attrs, true, false);
			} else {
				ToastUtils.showTextToast("请选择商品属性");
			}
			break;

		case 0:
			changeProperty(attrs, true, false);
			break;

		default:
			ToastUtils.showTextToast("请选择商品属性");
			break;

		}
	}

	/**
	 * 选择属性改变价格、商品编号
	 * 
	 * @param attr
	 * @param ju
	 * @param b
	 */
	public void changeProperty(String attr, final boolean ju, final boolean b) {
		DialogUtils.showEmptyDialog(ProductDetailsActivity.this);
		Map<String, String> map = new HashMap<>();
		map.put("attr", attr);
		map.put("id", goods_id);
		HttpUtil.getPostResult(changeproperty, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					DialogUtils.dismissDialog();
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg != null) {
						selPrice.setText("￥:" + msg.result);
						if (msg.goods_sn != null) {
							selSerial.setText("商品编号：" + msg.goods_sn);
						}
						numBer = msg.goods_number;
						if (ju) {
							if (numBer >= selshopnum) {
								AddShoppingCart(selshopnum);
							}
						}
						if (b) {
							if (numBer < selshopnum) {
								ToastUtils.showTextToast("该属性商品库存量不足");
							}
						}

					}
				} catch (Exception e) {

				}

			}
		});
	}

	/**
	 * 加入购物车网络请求
	 * 
	 * @param goodsnumber
	 */
	protected void AddShoppingCart(int goodsnumber) {
		MyDialog.show(ProductDetailsActivity.this, "添加商品中", true, null);
		Map<String, String> map = new HashMap<>();
		map.put("user_id", PreUtils.getUserId());
		map.put("goods_number", goodsnumber + "");
		map.put("goods_id", goods_id);
		map.put("spec", attrs);
		HttpUtil.getPostResult(shoppingcarturl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg != null) {
						if (msg.message != null) {
							if (msg.message.equals("添加成功")) {
								ToastUtils.showTextToast("商品添加成功！");
								getOrderDetail();
								dialog.dismiss();
							} else if (msg.message.equals("添加失败")) {
								ToastUtils.showTextToast("商品添加失败！");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Keeps the count label in step with the top pager; the modulo maps the large virtual position
	// used by DetailPagerAdapter back to a real page, so position 7 with 3 images shows "2/3".
	private void initListener() {
		// 设置缓存的容量
		viewPager.setOffscreenPageLimit(content.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int num = position % content.size();
				tv.setText((num + 1) + "/" + content.size());
			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	// Splits the related goods into pages of four, each a GridView whose AppAdapter is given the
	// page index. Example: 9 items give 9/4 = 2.25, so 3 pages, while 0 to 4 items give a single
	// page. A tap on page p, cell c opens this same screen for item p*4+c, so page 2, cell 1 opens
	// item 9.
	private void initLinked(final List<Linked> linkedList) {
		gridviewList.clear();
		float ft = linkedList.size() / 4.0f;
		if (ft <= 1.0f) {
			pageCount = 1;
		} else {
			pageCount = (int) Math.ceil(ft);
		}
		for (int i = 0; i < pageCount; i++) {
			final GridView gridview = new GridView(
					ProductDetailsActivity.this);
			gridview.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			gridview.setNumColumns(4);
			// 设置两列之间的间隔
			gridview.setHorizontalSpacing(15);
			// 设置两行之间的间隔
			gridview.setVerticalSpacing(15);
			gridview.setClipToPadding(false);
			gridview.setPadding(30, 15, 30, 0);
			gridview.setVerticalScrollBarEnabled(false);
			final int position = i;
			appAdapter = new AppAdapter(ProductDetailsActivity.this,
					linkedList, position);
			gridview.setAdapter(appAdapter);
			gridviewList.add(gridview);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							ProductDetailsActivity.class);
					if (linkedList != null && linkedList.size() > 0) {
						intent.putExtra("id",
								linkedList.get(position * 4 + position1).goods_id);
						startActivity(intent);
					}
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			});
		}
		gPagerAdapter = new GPagerAdapter(gridviewList);
		viewPagers.setAdapter(gPagerAdapter);
		viewPagers.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// appAdapter holds the adapter of the last page built, so only that page is
				// refreshed here.
				appAdapter.notifyDataSetChanged();
				int size = images.size();
				for (int i = 0; i < size; i++) {
					// Highlights the dot for the real page behind the virtual position, using the
					// same modulo as GPagerAdapter.
					if (i == position % images.size()) {
						images.get(i).setBackgroundResource(R.drawable.pss);
					} else {
						images.get(i).setBackgroundResource(R.drawable.pps);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		initBottom();
	}

	// Builds one dot per page, the first highlighted, at the bottom of the related-goods area. The
	// previous dot row is removed first, because getOrderDetail runs again after coupons, cart
	// adds and cart returns, and rows would otherwise pile up.
	private void initBottom() {
		LinearLayout point = new LinearLayout(ProductDetailsActivity.this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		point.setGravity(Gravity.CENTER_HORIZONTAL);
		point.removeAllViews();
		images.clear();
		if (pointLayout != null) {
			footerRelative.removeView(pointLayout);
		}
		pointLayout = point;
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(
					ProductDetailsActivity.this);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.pss);
			} else {
				imageView.setBackgroundResource(R.drawable.pps);
			}
			images.add(imageView);
			point.addView(imageView);
		}
		footerRelative.addView(point, params);
	}

	/**
	 * 商品评论数、好评率
	 */
	private void getCommentInfo() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		HttpUtil.getPostResult(commentInfo, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					CommentInfos cInfos = JSON.parseObject(mes,
							CommentInfos.class);
					if (cInfos != null) {
						if (cInfos.comment != null) {
							detNum.setText("评论数(" + cInfos.comment.count + ")");
							detFeed.setText(cInfos.comment.favorable + "%");
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	// Loads the product through Volley rather than HttpUtil, posting the intent id and the current
	// user id. It runs at start and again after a coupon claim, a cart add, and a cart screen
	// returning RESULT_OK, so every step below replaces earlier state instead of appending to it.
	// The request is tagged with this activity so that onDestroy can cancel it.
	private void getOrderDetail() {
		MyDialog.show(ProductDetailsActivity.this, "数据加载中", true, null);
		request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unused")
					@Override
					public void onResponse(String res) {
						try {
							MyDialog.stop();
							OrderNors ons = JSON
									.parseObject(res, OrderNors.class);
							if (ons != null) {
								// An empty cart_num leaves the badge as it was rather than
								// clearing it.
								if (!TextUtils.isEmpty(ons.cart_num)) {
									badge.setText(ons.cart_num);
								}
								if (ons.picture != null) {
									pictureList.clear();
									pictureList.addAll(ons.picture);
									initImage(pictureList, ons.activity);
								}

								if (ons.normal != null) {
									order = ons.normal;
									initWebView(order.goods_desc);
									// A promote price that is non-empty and not "0" selects the
									// flash-sale row; otherwise the plain price row is shown. The
									// same test picks which prices appear in the plain row and in
									// the spec dialog.
									if (!TextUtils
											.isEmpty(order.promote_price)
											&& !order.promote_price.equals("0")) {
										proLayout
												.setVisibility(LinearLayout.VISIBLE);
										pLat.setVisibility(LinearLayout.GONE);
									} else {
										pLat.setVisibility(LinearLayout.VISIBLE);
										proLayout
												.setVisibility(LinearLayout.GONE);
									}
									if (order.promote_end_date != null) {
										initTime(order.promote_end_date);
									}
									proPrice.setText("￥" + order.promote_price);
									// The struck-through original price drops ".00", so "199.00"
									// shows as "￥:199" while "199.50" is left unchanged.
									prooldPrice.setText("￥:"
											+ order.shop_price.replace(".00",
													""));
									prooldPrice
											.getPaint()
											.setFlags(
													Paint.STRIKE_THRU_TEXT_FLAG
															| Paint.ANTI_ALIAS_FLAG);
									// goods_id is first set here; the spec pricing, cart and
									// reviews requests all send it.
									goods_id = order.goods_id;
									detName.setText(order.goods_name);
									if (!TextUtils
											.isEmpty(order.promote_price)
											&& !order.promote_price.equals("0")) {
										detPrice.setText("￥:"
												+ order.promote_price);
										detoldPrice.setText("￥:"
												+ order.shop_price);
									} else {
										detPrice.setText("￥:"
												+ order.shop_price);
										detoldPrice.setText(order.market_price);
									}
									detoldPrice.getPaint().setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG
													| Paint.ANTI_ALIAS_FLAG);
								}
								if (ons.spe != null) {
									speList.clear();
									speList.addAll(ons.spe);
									// The group count that init requires picks for. It is updated
									// only when the response contains a spe block.
									j = speList.size();
								}
								if (ons.linked_goods != null) {
									initLinked(ons.linked_goods);
								} else {
									productLayout
											.setVisibility(LinearLayout.GONE);
								}
								if (ons.bonus_list != null) {
									bounsList.clear();
									bounsList.addAll(ons.bonus_list);
								}
								// The coupon button advertises the first coupon's threshold and
								// amount and is hidden when there are no coupons; bounsList keeps
								// its old contents when the response has no bonus_list.
								if (bounsList != null && bounsList.size() > 0) {
									detailGet.setVisibility(View.VISIBLE);
									Bouns b = bounsList.get(0);
									detailGet.setText("领取优惠券(满"
											+ b.min_goods_amount + "立减"
											+ b.type_money + ")");
								} else {
									detailGet.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public RetryPolicy getRetryPolicy() {
						RetryPolicy retryPolicy = new DefaultRetryPolicy(6000,
								1, 1.0f);
						return retryPolicy;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.stop();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// 商品id
				map.put("id", id);
				map.put("user_id", PreUtils.getUserId());
				return map;
			}
		};
		// 6 second timeout, one retry, and no backoff growth between attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
		request.setTag(this);
		mQueue.add(request);
		mQueue.start();
	}

	// promote_end_date is read as a whole-second Unix timestamp and converted to remaining
	// seconds. Example: 93784 s left gives 1 day, (93784-86400)/3600 = 2 h, 184/60 = 3 min and
	// 184%60 = 4 s, shown as 1天 02:03:04. A date that is not a number throws and is swallowed, so
	// nothing is shown. When the end has passed, d, h, m and s keep their previous values. Any
	// running timer is cancelled before a new one starts, since this runs on every detail reload.
	protected void initTime(String promote_end_date) {
		try {
			int time = Integer.valueOf(promote_end_date)
					- (int) (getTime() / 1000);

			if (time >= 0) {
				d = time / (24 * 3600);
				h = (time - d * 3600 * 24) / 3600;
				m = (time - d * 3600 * 24 - h * 3600) / 60;
				s = (time - d * 3600 * 24 - h * 3600) % 60;
			}
			tvday.setText(d + "天");
			if (h < 10) {
				tvhour.setText("0" + h);
			} else {
				tvhour.setText("" + h);
			}
			if (m < 10) {
				tvminute.setText("0" + m);
			} else {
				tvminute.setText("" + m);
			}
			if (s < 10) {
				tvsecond.setText("0" + s);
			} else {
				tvsecond.setText("" + s);
			}
			if (timeCount != null) {
				timeCount.cancel();
			}
			timeCount = new TimeCount(time * 1000L, 1000L);
			timeCount.start();
		} catch (Exception e) {

		}
	}

	@SuppressLint("SimpleDateFormat")
	public static long getTime() {
		Date date = new Date();// 获取当前的日期
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String data = df.format(date);
		try {
			date = df.parse(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	// Counts down once a second from the remaining promotion time. The day, hour and minute views
	// are rewritten only when their value changes, compared through the shared d, h and m fields
	// that initTime set; seconds are rewritten on every tick.
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int time = (int) (millisUntilFinished / 1000);
			int day = time / (24 * 3600);
			int hour = (time - day * 3600 * 24) / 3600;
			int minute = (time - day * 3600 * 24 - hour * 3600) / 60;
			int second = (time - day * 3600 * 24 - hour * 3600) % 60;
			if (d != day) {
				d = day;
				tvday.setText(day + "天");
			}
			if (h != hour) {
				h = hour;
				if (hour < 10) {
					tvhour.setText("0" + hour);
				} else {
					tvhour.setText("" + hour);
				}
			}
			if (m != minute) {
				m = minute;
				if (minute < 10) {
					tvminute.setText("0" + minute);
				} else {
					tvminute.setText("" + minute);
				}
			}
			if (second < 10) {
				tvsecond.setText("0" + second);
			} else {
				tvsecond.setText("" + second);
			}
		}
	}

	// Rebuilds the top pager pages from the pictures. When activityImage is not null, the first
	// page stacks it over the first picture in one square RelativeLayout; otherwise the first page
	// is the picture alone. Every other picture becomes a plain square image page. The label
	// resets to "1/N", and with no pictures it shows "1/0".
	public void initImage(List<Picturess> pictureList, String activityImage) {
		content.clear();
		for (int i = 0; i < pictureList.size(); i++) {
			if (i == 0) {
				RelativeLayout r = new RelativeLayout(
						ProductDetailsActivity.this);
				r.setLayoutParams(new RelativeLayout.LayoutParams(widths,
						widths));
				final ImageView image1 = new ImageView(
						ProductDetailsActivity.this);
				image1.setScaleType(ScaleType.FIT_XY);
				image1.setLayoutParams(new RelativeLayout.LayoutParams(widths,
						widths));
				utils.configDefaultLoadingImage(R.drawable.tmppics)
						.configMemoryCacheEnabled(false)
						.configDiskCacheEnabled(true)
						.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
						.display(image1, pictureList.get(i).img);
				final ImageView image2 = new ImageView(
						ProductDetailsActivity.this);
				image2.setScaleType(ScaleType.FIT_XY);
				image2.setLayoutParams(new RelativeLayout.LayoutParams(widths,
						widths));
				utils.configDefaultLoadingImage(R.drawable.tmppics)
						.configMemoryCacheEnabled(false)
						.configDiskCacheEnabled(true)
						.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
						.display(image2, activityImage);
				if (activityImage != null) {
					r.addView(image1);
					r.addView(image2);
					content.add(r);
				} else {
					content.add(image1);
				}
			} else {
				final ImageView image = new ImageView(
						ProductDetailsActivity.this);
				image.setScaleType(ScaleType.FIT_XY);
				image.setLayoutParams(new AbsListView.LayoutParams(widths,
						widths));
				utils.configDefaultLoadingImage(R.drawable.tmppics)
						.configMemoryCacheEnabled(false)
						.configDiskCacheEnabled(true)
						.configDefaultBitmapConfig(Bitmap.Config.RGB_565)
						.display(image, pictureList.get(i).img);
				content.add(image);
			}
			detAdapter.notifyDataSetChanged();
		}
		// 显示商品详情图片数量
		tv.setText("1/" + content.size());
	}

	// Cleans goods_desc against the whitelist, then rewrites every "img " tag so that the image
	// spans the page width and its onclick passes its src to getImages. A paragraph is also
	// inserted between images that sit directly next to each other. The wrapping page defines
	// getImages, which calls showSource on the "jdl" interface with all image sources followed by
	// the tapped one.
	protected void initWebView(String goods_desc) {
		String goodsdesc = Jsoup.clean(goods_desc, VideoActivity.contentWhitelist()).replace("/><img src", "/><p>" + "<span "
				+ "style=\"font-size:18px;\">" + "</span>" + "</p>" + "\r\n"
				+ "\r\n" + "<img src").replace("img ", "img height=''")
				.replace("img ", "img width='100%' " + "onclick="
						+ "\"getImages" + "(getAttribute('src')) \"");
		final String html = "<html><head>"
				+ "<script type='text/javascript'>"
				+ "function getImages(url) {"
				+ "var obs = document.getElementsByTagName(\"img\");"
				+ "var s = \"\";"
				+ "for(var i = 0; i < obs.length; i++) {"
				+ "s = s + obs[i].src + \";\""
				+ "}"
				+ "window.jdl.showSource(s + url);"
				+ "}"
				+ "</script>"
				+ "<meta name='viewport' content='width=device-width,"
				+ "initial-scale=1.0," + "maximum-scale=1.0,"
				+ "user-scalable=no' />" + "</head>" + "<body>"
				+ "<p align='center'><font size=5px>" + "商品介绍" + "</font></p>"
				+ goodsdesc + "</body>" + "</html>";
		// 获取setting属性
		ws = webView.getSettings();
		ws.setDomStorageEnabled(true);
		// 设置webview支持JavaScript
		ws.setJavaScriptEnabled(true);
		// 支持缩放
		ws.setSupportZoom(true);
		// 控制缩放控件的显示
		ws.setBuiltInZoomControls(false);
		// 适配
		ws.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setSupportMultipleWindows(true);
		ws.setLoadsImagesAutomatically(true);
		// Images stay blocked on the first load; when progress reaches 100 the chrome client
		// unblocks them and loads the same HTML once more. The block flag stops that reload from
		// repeating, and it is also the first load made after the "jdl" interface below is
		// registered.
		ws.setBlockNetworkImage(true);
		block = true;
		webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8",
				null);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void showSource(String img) {
				// The script sends every image src followed by ";" and then the tapped src, so the
				// last element is the tapped image and the earlier ones are the gallery. Example:
				// "a.jpg;b.jpg;b.jpg" gives the gallery [a.jpg, b.jpg], and the match on the
				// URL-decoded entry gives position 1.
				List<String> imgs = Arrays.asList(img.split(";"));
				String currentImg = imgs.get(imgs.size() - 1);
				ArrayList<String> tupian = new ArrayList<String>();
				int position = 0;
				for (int i = 0; i < imgs.size() - 1; i++) {
					tupian.add(imgs.get(i));
					try {
						if (URLDecoder.decode(imgs.get(i), "UTF-8").equals(
								currentImg)) {
							position = i;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(ProductDetailsActivity.this,
						BigPhotoActivity.class);
				if (tupian != null && tupian.size() > 0) {
					intent.putStringArrayListExtra("tupian", tupian);
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
		}, "jdl");
		webView.setWebChromeClient(new WebChromeClient() {
			@SuppressLint("NewApi")
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (progress == 100) {
					if (block) {
						ws.setBlockNetworkImage(false);
						block = false;
						view.loadDataWithBaseURL("about:blank", html,
								"text/html", "UTF-8", null);
					}
				}
			}
		});
		webView.setWebViewClient(new MyWebViewClient());
	}

	// Consumes every navigation so that links in the description never leave the page, and returns
	// the outer ScrollView to the top when a load finishes.
	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		// 页面载入完毕时调用
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			scroll.fullScroll(ScrollView.FOCUS_UP);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	// Pages the related-goods grids. With more than one grid, the count is Integer.MAX_VALUE and
	// positions wrap by modulo, so swiping can continue in either direction; with zero or one
	// grid, the count is the real size.
	public class GPagerAdapter extends PagerAdapter {
		private List<GridView> array;

		public GPagerAdapter(List<GridView> array) {
			this.array = array;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return (array.size() <= 1 ? array.size() : Integer.MAX_VALUE);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = array.get(position % array.size());
			try {
				((ViewPager) container).addView(view);
			} catch (Exception e) {
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(array.get(position % array.size()));
		}
	}

	// Pages the views in content, looping through Integer.MAX_VALUE virtual positions when there
	// is more than one, and mapping each position back to a view by modulo. Each page opens
	// BigPhotoActivity with the whole picture list, starting at position % pictureList.size().
	public class DetailPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return (content.size() <= 1 ? content.size() : Integer.MAX_VALUE);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = content.get(position % content.size());
			if (view.getParent() != null) {// 两三张图时同一张图也是相邻页的，先从原页取下
				((ViewGroup) view.getParent()).removeView(view);
			}
			try {
				((ViewPager) container).addView(view);
			} catch (Exception e) {
			}
			// The list is built from pictureList, not content, so the stacked promotion overlay on
			// the first page is not part of the viewer gallery.
			final ArrayList<String> tupian = new ArrayList<String>();
			for (int i = 0; i < pictureList.size(); i++) {
				tupian.add(pictureList.get(i).img);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							BigPhotoActivity.class);
					intent.putStringArrayListExtra("tupian", tupian);
					intent.putExtra("position", position
							% pictureList.size());
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 图片不多于同时留着的页数时，这张图还在另一留着的页上，不移除
			if (content.size() > 2 * ((ViewPager) container).getOffscreenPageLimit() + 1) {
				container.removeView(content.get(position % content.size()));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGIN:
				getChat();
				break;
			case GOSUBMIT:
				getComment();
				break;
			case PSC:
				if (badge != null) {
					getOrderDetail();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 点击分享的方法
	public void showShare() {
		View vi = View.inflate(ProductDetailsActivity.this,
				R.layout.show_share_layout, null);
		shareGrid = (GridView) vi.findViewById(R.id.show_share_gridview);

		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < shareName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("myimage", shareImage[i]);// 图片
			map.put("myname", shareName[i]);// 文本
			lists.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, lists,
				R.layout.show_share_item, new String[] { "myimage", "myname" },
				new int[] { R.id.share_image, R.id.share_textview });

		shareGrid.setAdapter(simpleAdapter);

		initGridView();

		showdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		showdialog.setContentView(
				vi,
				new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

		Window window = showdialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		showdialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}

	// Maps the tapped grid cell to a share platform in the same order as shareName, and shares the
	// app logo with a fixed title and text, linking to urls for this product. Progress and results
	// are reported through umShareListener toasts.
	private void initGridView() {
		final UMImage image = new UMImage(ProductDetailsActivity.this,
				R.drawable.logo);
		shareGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SHARE_MEDIA platform = null;
				switch (position) {
				case 0:
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;

				case 1:
					platform = SHARE_MEDIA.WEIXIN;
					break;
				case 2:
					platform = SHARE_MEDIA.QQ;
					break;

				case 3:
					platform = SHARE_MEDIA.QZONE;
					break;
				case 4:
					platform = SHARE_MEDIA.SINA;
					break;
				}
				new ShareAction(ProductDetailsActivity.this)
						.withTitle("优行分享：").withText("来自优行摩托app").withMedia(image)
						.withTargetUrl(urls).setPlatform(platform)
						.setCallback(umShareListener).share();
			}
		});
	}

	private UMShareListener umShareListener = new UMShareListener() {
		public void onStart(SHARE_MEDIA platform) {
			ToastUtils.showTextToast("开始分享");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showTextToast(platform + " 分享成功！");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showTextToast(platform + " 分享失败！");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showTextToast(platform + " 取消分享！");
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The queue was stopped in onStop and is started again here, so requests added in between
		// are sent once the screen is visible.
		mQueue.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		mQueue.stop();
	}

	// Returns true when any installed package has the exact name checked below, and false
	// otherwise, including when the package list is null.
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 跳至客服
	 */
	protected void initChat() {
		if (PreUtils.isLogin()) {
			getChat();
		} else {
			Intent intent = new Intent(ProductDetailsActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, LOGIN);
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
		}
	}

	/**
	 * 计算字符串的MD5值
	 * 
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(string.getBytes());
			String result = "";
			for (byte b : bytes) {
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				result += temp;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Uses the stored user name as both account name and password for the helpdesk client. A new
	// account or the exact "user already exist" error both lead to initLogin; any other error ends
	// the flow silently.
	private void getChat() {
		name = PreUtils.getUserName();
		ToastUtils.showTextToast("环信客服启动中……");
		ChatClient.getInstance().createAccount(name, name,
				new com.hyphenate.helpdesk.callback.Callback() {
					@Override
					public void onSuccess() {
						initLogin();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						if (message.equals("user already exist")) {
							initLogin();
						}
					}
				});
	}

	// Logs in with the same name pair; success or the exact "User is already login" error both
	// lead to initSuccess.
	protected void initLogin() {
		ChatClient.getInstance().login(name, name,
				new com.hyphenate.helpdesk.callback.Callback() {
					@Override
					public void onSuccess() {
						initSuccess();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						if (message.equals("User is already login")) {
							initSuccess();
						}
					}
				});
	}

	protected void initSuccess() {
		// The chat screen opens only when the client reports a previous login.
		if (ChatClient.getInstance().isLoggedInBefore()) {
			Intent intent = new IntentBuilder(ProductDetailsActivity.this)
					.setServiceIMNumber("YOUR_SERVICE_IM_NUMBER").build();
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		webView.onResume();
        // resumeTimers and pauseTimers affect the JavaScript timers of every WebView in the
        // process, not just this one.
        webView.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any detail request still tagged with this activity, stops the countdown, and
		// tears down the WebView after loading a blank page. webView is then set to null, which
		// onResume and onPause do not check.
		mQueue.cancelAll(this);
		if (timeCount != null) {
			timeCount.cancel();
		}
	    if (webView != null) {
	        webView.loadUrl("about:blank");
	        webView.stopLoading();
	        webView.setWebChromeClient(null);
	        webView.setWebViewClient(null);
	        webView.destroy();
	        webView = null;
	      }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the launching intent with RESULT_OK, just as the back arrow does,
		// so the caller always sees success when the user leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
