/*
 * Shows one order's details: onCreate reads the order id and status extras, binds the header,
 * footer and action buttons, then posts the id to the order-detail endpoint and fills the goods
 * list, recipient block, status labels and price footer from the JSON reply. The reply also stores
 * the pay status and amount that the payment button reads, so payment only proceeds after a
 * successful load. Tapping a goods row opens its product page; the action bar can cancel the
 * order, start payment, offer a call or close the screen.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.OrderDeatilsAdapter;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.OrderDetail;
import com.tellevel.jdl.beans.OrderDetails;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderDetailsActivity extends Activity {

	private TextView orderdetailBack;
	private ListView orderListView;
	private String orderdetailsurl = "http://shop.example/mobile/shop/user/order_detail";
	/**
	 * Goods rows shown by the list adapter; cleared and refilled on each detail reply, with the
	 * list header shifting row positions by one.
	 */
	private List<GoodsList> goodsList = new ArrayList<GoodsList>();
	/**
	 * Receives the order record on a successful reply; the payment button checks that it is
	 * non-empty before starting payment.
	 */
	private List<OrderDetail> dataList = new ArrayList<OrderDetail>();
	/**
	 * Order amount from the reply, parsed to a double when payment starts.
	 */
	private String price = null;
	private String paystatus = null;
	String order_id = null;
	OrderDeatilsAdapter orderDeatilsAdapter;
	private LinearLayout nostatusLayout;
	private LinearLayout statusLayout;
	private TextView cancel;
	private TextView payMent;
	private TextView tvAirlines;
	private TextView tvSure;
	private TextView orderName;
	private TextView orderPhone;
	private TextView orderAddress;
	private TextView footerInfo;
	private TextView footerNumber;
	private TextView footerTime;
	private TextView footerPrice;
	private TextView footerLogistic;
	String subtotal = null;
	String total = null;
	String status = null;
	private TextView payStatus;
	private String orderstatus = null;
	private String cancelorder = "https://shop.example/mobile/shop/user/cancel_order";
	LinearLayout layout;
	TextView cpPrice;
	TextView realPrice;
	ImageView image;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_activity);
		// initView must run first: it reads order_id from the intent and binds the header and
		// footer views that the detail reply writes into.
		initView();
		getOrderDetails();
		orderDeatilsAdapter = new OrderDeatilsAdapter(this, goodsList);
		orderListView.setAdapter(orderDeatilsAdapter);
		orderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 0 is the list header
						if (position - 1 >= 0 && position - 1 < goodsList.size()) {
							Intent intent = new Intent(OrderDetailsActivity.this,
									ProductDetailsActivity.class);
							if (goodsList != null && goodsList.size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("id", goodsList.get(
										position - 1).goods_id);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							OrderDetailsActivity.this.overridePendingTransition(
									R.anim.right_to_left_in,
									R.anim.right_to_left_out);
						}
					}
				});
	}

	private void getOrderDetails() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		HttpUtil.getPostResult(orderdetailsurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String msg) {
				try {
					// Clearing before parsing means a null or failed reply leaves an empty goods
					// list rather than stale rows.
					goodsList.clear();
					if (msg != null) {
						OrderDetails orderDetails = JSON.parseObject(msg,
								OrderDetails.class);
						if (orderDetails != null
								&& orderDetails.message.equals("ok")) {
							image.setVisibility(View.GONE);
							if (orderDetails.goods_list != null) {
								goodsList.addAll(orderDetails.goods_list);
							}
							// The adapter is assigned in onCreate after this request is issued, so
							// it is null-checked in case the reply arrives first.
							if (orderDeatilsAdapter != null) {
								orderDeatilsAdapter.notifyDataSetChanged();
							}
							if (orderDetails.data != null) {
								dataList.add(orderDetails.data);
								price = orderDetails.data.order_amount;
								// 收货人信息
								orderName.setText(orderDetails.data.consignee);
								orderPhone.setText(orderDetails.data.mobile);
								// When province and city are equal, the name is printed once:
								// province "A", city "A", address "X" gives "AX"; otherwise "A",
								// "B", "X" gives "ABX". If either is null the address is left
								// unset.
								if (orderDetails.data.province != null
										&& orderDetails.data.city != null) {
									if (orderDetails.data.province
											.equals(orderDetails.data.city)) {
										orderAddress
												.setText(orderDetails.data.city
														+ orderDetails.data.address);
									} else {
										orderAddress
												.setText(orderDetails.data.province
														+ orderDetails.data.city
														+ orderDetails.data.address);
									}
								}
								// 订单状态
								paystatus = orderDetails.data.pay_status;
								// Order status "4" or "7" gets its own label and takes precedence
								// over pay status; other order statuses fall back to pay status
								// "0" or "2", and any other value leaves the label unchanged.
								orderstatus = orderDetails.data.order_status;
								if (orderstatus.equals("4")) {
									payStatus.setText("退款/货中");
									footerInfo.setText("订单状况：\t退款/货中");
								} else if (orderstatus.equals("7")) {
									payStatus.setText("退款/货成功");
									footerInfo.setText("订单状况：退款/货成功");
								} else {
									if (paystatus.equals("0")) {
										payStatus.setText("未付款");
										footerInfo.setText("订单状况：\t未付款");
									} else if (paystatus.equals("2")) {
										payStatus.setText("已付款");
										footerInfo.setText("订单状况：已付款");
									}
								}
								// 底部数据显示
								footerPrice
										.setText("￥"
												+ String.format("%.2f", Double.parseDouble(orderDetails.data.total_fee) - Double
														.parseDouble(orderDetails.data.shipping_fee)));
								footerLogistic.setText("+￥"
										+ orderDetails.data.shipping_fee);
								// The coupon row is hidden only for the exact string "0.00"; any
								// other text, including "0", shows it.
								if (orderDetails.data.bonus.equals("0.00")) {
									layout.setVisibility(View.GONE);
								} else {
									layout.setVisibility(View.VISIBLE);
									cpPrice.setText("-￥"
											+ orderDetails.data.bonus);
								}
								String text = "需付款:￥"
										+ orderDetails.data.order_amount;
								SpannableStringBuilder style = new SpannableStringBuilder(
										text);
								// Index 4 is just past the four-character prefix, so the red span
								// starts at "￥": amount "12.50" gives a 10-character text coloured
								// from 4 to 10.
								style.setSpan(new ForegroundColorSpan(Color
										.parseColor("#f00000")), 4,
										text.length(),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								realPrice.setText(style);
								footerNumber.setText("订单编号："
										+ orderDetails.data.order_sn);
								footerTime.setText("确认时间："
										+ orderDetails.data.formated_add_time);
							}
						}else {
							image.setVisibility(View.VISIBLE);
						}
					} else {
						image.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initView() {
		// All status extras are read here, once; order_status must be present, since it is
		// compared below without a null check.
		order_id = getIntent().getStringExtra("id");
		subtotal = getIntent().getStringExtra("subtotal");
		total = getIntent().getStringExtra("total");
		status = getIntent().getStringExtra("status");
		orderstatus = getIntent().getStringExtra("order_status");
		orderdetailBack = (TextView) this
				.findViewById(R.id.orderdetail_back);
		orderdetailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderListView = (ListView) this.findViewById(R.id.order_detail_listview);
		nostatusLayout = (LinearLayout) this.findViewById(R.id.linear_no_status);
		statusLayout = (LinearLayout) this.findViewById(R.id.linear_status);
			// Both action bars start hidden; one is revealed only when the order status is neither
			// "4" nor "7" and the status extra is "0" or "2".
			nostatusLayout.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
		if (!orderstatus.equals("4") && !orderstatus.equals("7") && status != null) {
			if (status.equals("0")) {
				nostatusLayout.setVisibility(View.VISIBLE);
				statusLayout.setVisibility(View.GONE);
			} else if (status.equals("2")) {
				nostatusLayout.setVisibility(View.GONE);
				statusLayout.setVisibility(View.VISIBLE);
			}
		}

		image = (ImageView) this.findViewById(R.id.cuowu);
		cancel = (TextView) this.findViewById(R.id.order_details_cancel);
		payMent = (TextView) this.findViewById(R.id.order_details_payment);
		tvAirlines = (TextView) this.findViewById(R.id.order_details_service);
		tvSure = (TextView) this.findViewById(R.id.order_details_ok);

		// 初始化ListView的头和尾
		View head = View.inflate(this, R.layout.order_details_head, null);
		View footer = View.inflate(this, R.layout.order_details_footer, null);

		initHeader(head);
		initFooter(footer);

		// Header and footer are added before the adapter is set in onCreate.
		orderListView.addHeaderView(head);
		orderListView.addFooterView(footer);
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				cancelOrder();
				
			}
			
		});
		payMent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Payment starts only for pay status "0", which is known only after the detail
				// reply; before that paystatus is null and the already-paid toast shows.
				if (paystatus!=null&&paystatus.equals("0")) {
					Intent intent = new Intent(OrderDetailsActivity.this,WXPayEntryActivity.class);
					// price and dataList are filled together from the same reply, so a non-empty
					// dataList means price is set.
					if (dataList != null && dataList.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putDouble("price", Double.parseDouble(price));
						bundle.putString("orderid", order_id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// The transition is applied even when no activity was started because the
					// order record has not loaded.
					OrderDetailsActivity.this.overridePendingTransition(
							R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}else {
					ToastUtils.showTextToast("该订单您已支付过！");
				}
				
			}
		});
		tvAirlines.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				callPhone();
				
			}
			
		});
		tvSure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
	}

	protected void callPhone() {
		View view = View.inflate(this, R.layout.order_details_tel, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		// The custom layout replaces the dialog content after show(), once the dialog window
		// exists.
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) view.findViewById(R.id.order_tel_title);
		title.setText("010-00000000");

		TextView tvOK = (TextView) view.findViewById(R.id.order_tel_ok);
		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the same number shown in the title directly with ACTION_CALL rather than
				// opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + "010-00000000"));
				startActivity(intent);
				dialog.dismiss();
			}

		});
		TextView tvCancel = (TextView) view.findViewById(R.id.order_tel_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	protected void cancelOrder() {
		// The launching intent is handed back with RESULT_OK so the caller learns the order was
		// cancelled.
		final Intent intent = getIntent();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("order_id", order_id);
		HttpUtil.getPostResult(cancelorder, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String msg) {
				try {
					MyDialog.stop();
					Mess m = JSON.parseObject(msg, Mess.class);
					if (m != null) {
						// Success is recognised only by this exact message text; any other
						// non-null reply shows a failure toast, while a null parse result does
						// nothing.
						if (m.message != null&&m.message.equals("删除成功")) {
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else {
							ToastUtils.showTextToast("取消订单失败!");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initFooter(View footer) {
		footerInfo = (TextView) footer.findViewById(R.id.order_footer_info);
		footerNumber = (TextView) footer.findViewById(R.id.order_footer_number);
		footerTime = (TextView) footer.findViewById(R.id.order_footer_time);
		footerPrice = (TextView) footer.findViewById(R.id.order_footer_price);
		footerLogistic = (TextView) footer.findViewById(R.id.order_footer_lfee);
		layout = (LinearLayout) footer.findViewById(R.id.ofoot_couponlayout);
		cpPrice = (TextView) footer.findViewById(R.id.ofoot_couponprice);
		realPrice = (TextView) footer.findViewById(R.id.ofoot_realprice);
	}

	private void initHeader(View head) {
		orderName = (TextView) head
				.findViewById(R.id.order_details_head_name);
		orderPhone = (TextView) head
				.findViewById(R.id.order_details_head_phone);
		orderAddress = (TextView) head
				.findViewById(R.id.order_details_head_address);
		payStatus = (TextView) head.findViewById(R.id.head_pay_status);
	}

	@Override
	public void finish(){
		super.finish();
		this.overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
