/*
 * Runs the checkout screen for a cart handed over as a JSON string in the "map" extra. It posts
 * that cart to the checkout URL, then fills a list with goods, a header with the consignee address
 * and a footer with coupon, note, shipping fee and totals. The fetch and the coupon dialog share
 * the fields price, prices, bonusid and address_id, which submitOrder later reads. Paying needs a
 * login and an address_id. It rebuilds per-item arrays from the original cart JSON, posts the
 * order and on success opens WXPayEntryActivity. Results from login, address selection and payment
 * come back through onActivityResult.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tellevel.jdl.adapters.ConfirmOrderAdapter;
import com.tellevel.jdl.adapters.UseCouponAdapter;
import com.tellevel.jdl.adapters.UseCouponAdapter.Coupon;
import com.tellevel.jdl.bean.Bouns;
import com.tellevel.jdl.bean.ConfirmAns;
import com.tellevel.jdl.beans.Consignee;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.ShoppingCart;
import com.tellevel.jdl.beans.SubmitOrder;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.tellevel.jdl.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ConfirmOrderActivity extends Activity implements OnClickListener {

	/**
	 * Request code for the pay screen. When that screen returns RESULT_OK, this activity also
	 * finishes with RESULT_OK.
	 */
	public static final int CONFIRMANORDER = 5;
	
	/**
	 * Request codes for login and address selection. A successful LOGIN result goes straight on to
	 * the SITE address picker.
	 */
	private static final int LOGIN = 9;
	private static final int SITE = 10;

	/**
	 * Goods amount taken from the "totalprice" extra, before shipping and coupon. A missing key
	 * gives 0.0.
	 */
	double totalprice = 0;

	TextView tvPirce, conPrice;
	private ListView confirmListview;
	private TextView confirmBack, confirmName, confirmFees, confirmPayment;
	private TextView confirmPhone;
	private TextView confirmAddress, confirmPrice;
	private RelativeLayout reLayout;
	private EditText editText;
	// 获取编辑过的内容
	public String postscript = null;
	TextView subtotal, allprice;
	LinearLayout layout;
	/**
	 * Selected coupon id and its amount as a string. When empty or null, submitOrder leaves out
	 * the bonus and bonus_id fields.
	 */
	String bonusid = null;
	String prices = null;
	/**
	 * Payable amount, equal to totalprice + shippingfee - coupon, stored as a float and passed to
	 * the pay screen. Example: 100 + 10 - "15" gives 95.0.
	 */
	float price;
	private double shippingfee;
	TextView couName;
	Dialog dig;
	String confirmanorder = "http://shop.example/mobile/shop/flow/checkout";
	private List<GoodsList> goodsList = new ArrayList<GoodsList>();
	/**
	 * Set from the fetched consignee. While it is null, the pay button only shows a toast.
	 */
	private String address_id = null;
	/**
	 * Holds the server coupons plus one trailing "不使用" entry with no type_money, which the dialog
	 * offers as "no coupon".
	 */
	private List<Bouns> bounList = new ArrayList<Bouns>();
	// 提交订单的链接
	public String submitorderurl = "http://shop.example/mobile/shop/flow/done";
	/**
	 * Scratch maps and the three per-item lists that submitOrder rebuilds on each call.
	 */
	Map<String, String> idmap;
	List<Map<String, String>> submintList = new ArrayList<Map<String, String>>();
	Map<String, String> recmap;
	List<Map<String, String>> recidList = new ArrayList<Map<String, String>>();
	ArrayList<SubmitOrder> list = new ArrayList<SubmitOrder>();
	Map<String, String> specmap;
	List<Map<String, String>> specList = new ArrayList<Map<String, String>>();
	String order_sn = null;
	List<ShoppingCart> shopp=new ArrayList<ShoppingCart>();
	/**
	 * Raw cart JSON from the intent. It is sent unchanged to checkout and parsed into ShoppingCart
	 * items on submit.
	 */
	String goods_list;
	private ConfirmOrderAdapter cAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_activity);
		// initView must run before the fetch, because the response callback writes into the header
		// and footer views.
		initView();
		getConfirmAnOrder("");
		// The adapter wraps goodsList itself, and the checkout callback refills that list in
		// place. It must never be replaced with a new list object.
		cAdapter = new ConfirmOrderAdapter(this, goodsList);
		confirmListview.setAdapter(cAdapter);
	}

	private void initView() {
		goods_list = getIntent().getStringExtra("map");
		totalprice = getIntent().getExtras().getDouble("totalprice");
		// 返回按钮
		confirmBack = (TextView) findViewById(R.id.confirm_order_back);
		confirmBack.setOnClickListener(this);
		// 商品listview
		confirmListview = (ListView) findViewById(R.id.confirm_order_listview);
		// 总价
		confirmPrice = (TextView) findViewById(R.id.confirm_total_price);
		// 付款按钮
		confirmPayment = (TextView) findViewById(R.id.confirm_payment);
		confirmPayment.setOnClickListener(this);

		// Header and footer are inflated without a parent and added here, before onCreate sets the
		// adapter, which older ListView versions require.
		View headLayout = View.inflate(this, R.layout.confirm_an_order_head,
				null);
		View footLayout = View.inflate(this, R.layout.confirm_an_order_foot,
				null);
		initHeadView(headLayout);
		initFooterView(footLayout);
		confirmListview.addHeaderView(headLayout);
		confirmListview.addFooterView(footLayout);
	}

	private void initFooterView(View foot) {
		subtotal = (TextView) foot.findViewById(R.id.order_footer_subtotal);
		allprice = (TextView) foot.findViewById(R.id.order_footer_price);
		// Shows the cart total immediately, before the checkout response arrives.
		allprice.setText("￥" + totalprice);
		layout = (LinearLayout) foot.findViewById(R.id.conrirm_order_layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initCoupon();
			}
		});
		couName = (TextView) foot.findViewById(R.id.conrirm_order_name);
		confirmFees = (TextView) foot.findViewById(R.id.confirm_logistics_fees);
		editText = (EditText) foot.findViewById(R.id.conrirm_order_edittext);
		tvPirce = (TextView) foot.findViewById(R.id.conrirm_footer_price);
		conPrice = (TextView) foot.findViewById(R.id.conrirm_footer_conprice);

	}

	/**
	 * 从底部弹出对话框，有可用的优惠卷
	 */
	protected void initCoupon() {
		View cop = View.inflate(this, R.layout.confirm_coupon, null);
		dig = new Dialog(this, R.style.transparentFrameWindowStyles);
		// The dialog content height is two thirds of the screen, using integer division first.
		// Example: 1920 / 3 * 2 = 1280.
		dig.setContentView(cop, new LayoutParams(LayoutParams.MATCH_PARENT,
				Utils.getScreenHeight(this) / 3 * 2));
		Window window = dig.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height places the window at the bottom, so with the animation
		// style it appears as a bottom sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dig.onWindowAttributesChanged(wl);
		dig.setCanceledOnTouchOutside(true);
		dig.show();
		ListView lv = (ListView) cop.findViewById(R.id.con_coupon_listview);
		final UseCouponAdapter uAdapter = new UseCouponAdapter(this, bounList);
		lv.setAdapter(uAdapter);
		TextView close = (TextView) cop.findViewById(R.id.con_coupon_finish);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dig.dismiss();
			}
		});
		// position indexes bounList. Picking the trailing placeholder hits the empty-amount
		// branch, which resets price to totalprice + shippingfee and sets bonusid to the
		// placeholder's null type_id.
		uAdapter.setCoupon(new Coupon() {

			@Override
			public void cp(int position) {
				Bouns b = bounList.get(position);
				if (b != null) {
					prices = b.type_money;
					bonusid = b.type_id;
					if (TextUtils.isEmpty(prices)) {
						couName.setText("不使用");
						conPrice.setText("-￥0.0");
						
						price = (float) (totalprice + shippingfee);
					} else {
						couName.setText("满" + b.min_goods_amount + "减"
								+ b.type_money);
						conPrice.setText("-￥" + (float)(Double
								.parseDouble(prices)));
						// Example: totalprice 100, shippingfee 10, type_money "20" gives 90.0. A
						// non-numeric amount would throw here.
						price = (float) (totalprice
								+ shippingfee - Double.parseDouble(prices));
					}
					confirmPrice.setText("应付价:￥" + price);
				}
				dig.dismiss();
			}
		});

	}

	private void initHeadView(View head) {
		reLayout = (RelativeLayout) head.findViewById(R.id.confirm_relayout);
		reLayout.setOnClickListener(this);
		// 收货人
		confirmName = (TextView) head.findViewById(R.id.confirm_name);
		// 手机号
		confirmPhone = (TextView) head.findViewById(R.id.confirm_order_phone);
		// 地址
		confirmAddress = (TextView) head.findViewById(R.id.confirm_order_address);
	}

	/**
	 * Empty addressid leaves out the address_id parameter. onCreate calls this with "", and
	 * onActivityResult calls it with the picked address id.
	 */
	private void getConfirmAnOrder(String addressid) {
		MyDialog.show(this, "订单加载中", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("goods_list", goods_list);
		map.put("goods_amount", String.valueOf(totalprice));
		if (!TextUtils.isEmpty(addressid)) {
			map.put("address_id", addressid);
		}
		HttpUtil.getPostResult(confirmanorder, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();
					// Clearing first makes a re-fetch after an address change replace the goods
					// and coupons instead of appending to them.
					goodsList.clear();
					bounList.clear();
					ConfirmAns confirm = JSON.parseObject(mes,
							ConfirmAns.class);
					if (confirm != null) {
						// consignee arrives as a nested JSON string, and "[]" means the user has
						// no address. That case shows a red prompt and nulls address_id.
						if (confirm.consignee != null
								&& !confirm.consignee.equals("[]")) {
							Consignee cs = JSON.parseObject(confirm.consignee,
									Consignee.class);
							if (cs != null) {
								// 设置收货人
								confirmName.setText(cs.consignee);
								confirmPhone.setText(cs.mobile);
								confirmAddress.setTextColor(Color
										.parseColor("#000000"));
								
								// When province equals city, the province is dropped from the
								// text. If either is null, the address text is left unchanged
								// while the name and phone still update.
								if (cs.province!=null&&cs.city!=null) {
									if (cs.province.equals(cs.city)) {
										confirmAddress.setText(cs.city + "市"
												+cs.district+ cs.address);
										
									}else{
										confirmAddress.setText(cs.province + "省"
												+cs.city+"市"+cs.district+ cs.address);
									}
								}
								address_id = cs.address_id;
							}
						} else {
							confirmName.setText("");
							confirmPhone.setText("");
							confirmAddress.setTextColor(Color
									.parseColor("#f00000"));
							confirmAddress.setText("请添加收货地址");
							address_id = null;
						}
						shippingfee = confirm.shipping_fee;
						if (confirm.goods_list != null) {
							goodsList.addAll(confirm.goods_list);
							subtotal.setText("小计(共" + goodsList.size() + "件)");
						}
						if (confirm.bouns_list != null) {
							bounList.addAll(confirm.bouns_list);
						}
						// The placeholder goes last, so when size > 1, index 0 is always a real
						// coupon.
						Bouns b = new Bouns();
						b.type_name = "不使用";
						bounList.add(b);
						// With at least one real coupon, the first one is applied by default.
						// Example: totalprice 100, fee 8, first coupon "10" gives 98.0.
						if (bounList.size() > 1) {
							Bouns bs = bounList.get(0);
							bonusid = bs.type_id;
							prices = bs.type_money;
							couName.setText("满" + bs.min_goods_amount + "减"
									+ bs.type_money);
							conPrice.setText("-￥" + (float)(Double
									.parseDouble(prices)));
							price = (float) (totalprice
									+ shippingfee - Double.parseDouble(prices));
						} else {
							couName.setText("不使用");
							prices = null;
							bonusid = null;
							conPrice.setText("-￥0.0");
							price = (float) (totalprice + shippingfee);
						}
						tvPirce.setText("￥" + totalprice);
						confirmFees.setText("+" + "￥" + shippingfee);
						confirmPrice.setText("应付价:￥" + price);
						cAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("数据异常，请稍后重试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the address header without a login goes to login first. onActivityResult then
		// opens the address picker.
		case R.id.confirm_relayout:
			if (PreUtils.isLogin()) {
				Intent intent = new Intent(this, MACActivity.class);
				startActivityForResult(intent, SITE);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, LOGIN);
			}
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
			break;
		case R.id.confirm_order_back:
			// Back hands the starting intent back with RESULT_OK.
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.confirm_payment:
			if (PreUtils.isLogin()) {
				if(address_id!=null){
					submitOrder(address_id);
				}else{
					ToastUtils.showTextToast("地址不能为空，请添加收货地址");
				}
			} else {
				Intent payment = new Intent(this, LoginActivity.class);
				startActivity(payment);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
			break;
		}
	}

	/**
	 * 提交订单
	 * 
	 * @param address_id
	 */
	private void submitOrder(String address_id) {
		MyDialog.show(this, "订单提交中", true, null);
		// The note is trimmed and sent as postscript, and may be empty.
		postscript = editText.getText().toString().trim();
		shopp.clear();
		submintList.clear();
		recidList.clear();
		specList.clear();
		// Items come from the original cart JSON, not from the server's goodsList. Each item adds
		// one map to each of three parallel lists in the same order. Example: two items give
		// rec_id [{"rec_id":"a"},{"rec_id":"b"}].
		shopp = JSON.parseArray(goods_list, ShoppingCart.class);
		if(shopp!=null){
			for (int i = 0; i < shopp.size(); i++) {
				idmap= new HashMap<String, String>();
				idmap.put("goods_id", shopp.get(i).goods_id);
				submintList.add(idmap);
				recmap= new HashMap<String, String>();
				recmap.put("rec_id", shopp.get(i).rec_id);
				recidList.add(recmap);
				specmap= new HashMap<String, String>();
				specmap.put("spec", shopp.get(i).goods_attr_id);
				specList.add(specmap);
			}
		}else{
			// If parsing yields null, all three lists stay empty. The rec_id check below then
			// stops the dialog and reports the problem.
			ToastUtils.showTextToast("存放参数集合为空");
		}
		
		// All three lists are filled in the same loop, so they are empty or non-empty together.
		if(recidList!=null&&recidList.size()>0){
			if(submintList!=null&&submintList.size()>0){
				if(specList!=null&&specList.size()>0){
					Map<String, String> maps=new HashMap<String, String>();
					maps.put("user_id", PreUtils.getUserId());
					maps.put("rec_id", new Gson().toJson(recidList));
					maps.put("goods_list", new Gson().toJson(submintList));
					maps.put("spec", new Gson().toJson(specList));
					maps.put("shipping", String.valueOf(1));
					maps.put("address_id", address_id);
					maps.put("postscript", postscript);
					// The coupon amount and id are sent only when a real coupon is selected.
					if (!TextUtils.isEmpty(prices)) {
						maps.put("bonus", prices);
					}
					if (!TextUtils.isEmpty(bonusid)) {
						maps.put("bonus_id", bonusid);
					}
					HttpUtil.getPostResult(submitorderurl, maps,
							new GetResult() {
								@Override
								public void getMessage(String message) {
									try {
										MyDialog.stop();
										Mess msg = JSON.parseObject(message, Mess.class);
										Intent intent = new Intent(ConfirmOrderActivity.this,
												WXPayEntryActivity.class);
										
										// The result is matched against exact server message text.
										// Any other message shows no toast but still applies the
										// transition.
										if (msg.message != null) {
											if (msg.message
													.equals("提交订单成功")) {
												ToastUtils.showTextToast("提交订单成功，请尽快支付");
												Bundle bundle = new Bundle();
												// Passes the price computed at the last fetch or
												// coupon pick, together with the server's order id.
												bundle.putDouble("price", price);
												bundle.putString("orderid",msg.order_id);
												intent.putExtras(bundle);
												startActivityForResult(intent,
														CONFIRMANORDER);
											} else if (msg.message
													.equals("提交订单失败")) {
												ToastUtils.showTextToast("提交订单失败");
											}

										}
										overridePendingTransition(
												R.anim.right_to_left_in,
												R.anim.right_to_left_out);
									} catch (Exception e) {
										ToastUtils.showTextToast("数据异常，请稍后重试");
									}
								}
							});
				}else{
					ToastUtils.showTextToast("商品规格集合为空");
				}
			}else{
				ToastUtils.showTextToast("商品id集合为空");
			}
		}else{
			MyDialog.stop();
			ToastUtils.showTextToast("订单id集合为空");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Cancelled results, and the super call, are skipped.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGIN:
				Intent intent = new Intent(this, MACActivity.class);
				startActivityForResult(intent, SITE);
				break;
			case SITE:
				// The address picker returns "addressid". Re-fetching recalculates the consignee,
				// shipping fee, coupons and price.
				String str = data.getStringExtra("addressid");
				getConfirmAnOrder(str);

				break;
			case CONFIRMANORDER:
				// A completed payment closes this screen too and hands RESULT_OK back to the
				// caller.
				Intent i = getIntent();
				setResult(RESULT_OK, i);
				finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		// Applies the exit animation to every finish, including back and after payment.
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking through MobclickAgent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
