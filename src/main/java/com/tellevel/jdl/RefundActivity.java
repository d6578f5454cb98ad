/*
 * Runs the refund or return request form for one order, whose order_id comes from the launching
 * Intent. onCreate wires the views first and then asks the server for the refundable total, shown
 * next to the amount box and stored in prices. The two type buttons switch between the refund pane
 * and the return pane. The submit button checks the inputs for the chosen mode and hands off to
 * submitApp. submitApp builds and posts the request, and on the server's success message returns
 * RESULT_OK to the caller and closes.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.widget.MultiLineRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends Activity {

	private EditText etSalesSn; // 退货订单号
	private EditText etPriceNum; // 退款金额
	private EditText etExplain;
	private LinearLayout ltRefund, ltSales, llNo, llYes;
	private LinearLayout lrSales;
	RadioButton llNoButton, llYesButton, rYesButton, rNoButton;
	private TextView rOk;
	TextView rBack, allPrice;

	MultiLineRadioGroup lrRefund; // 退款选项
	String url = "http://shop.example/mobile/app_shop/user/order_return_info";
	/**
	 * Stays null until the order_return_info reply arrives; the submit handler refuses refund
	 * amounts while it is null.
	 */
	String prices = null; // 退款总价
	String order_id = null;
	/**
	 * Handed back unchanged with RESULT_OK when the server accepts the request.
	 */
	Intent intent = null;
	private String submiturl = "http://shop.example/mobile/app_shop/user/order_return"; // 提交申请退货/退款地址
	String state = null;
	String price = null;
	String ordersn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_activity);

		// initView must run first because it reads order_id, which getPrice sends.
		initView();
		getPrice();
	}

	private void getPrice() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("order_id", order_id);

		// The reply is expected as {"data":{"total_fee":...}}; a missing key throws JSONException,
		// which is only logged, so prices stays null.
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String str) {
				JSONObject js;
				try {
					js = new JSONObject(str);
					JSONObject da = js.getJSONObject("data");
					// Kept as a string and only parsed to a double at submit time.
					prices = da.getString("total_fee");
					allPrice.setText("退款金额(最多:￥" + prices + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		intent = getIntent();
		order_id = getIntent().getStringExtra("order_id");
		rBack = (TextView) findViewById(R.id.image_refund_back);
		rBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rNoButton = (RadioButton) findViewById(R.id.refund_no_right);
		rYesButton = (RadioButton) findViewById(R.id.refund_yes_right);
		ltRefund = (LinearLayout) findViewById(R.id.lt_refund);
		ltSales = (LinearLayout) findViewById(R.id.lt_sales_return);
		lrRefund = (MultiLineRadioGroup) findViewById(R.id.lr_refund);
		lrSales = (LinearLayout) findViewById(R.id.lr_sales_return);
		llNo = (LinearLayout) findViewById(R.id.no_receipt);
		llYes = (LinearLayout) findViewById(R.id.yes_receipt);
		llNoButton = (RadioButton) findViewById(R.id.no_right);
		llYesButton = (RadioButton) findViewById(R.id.yes_right);
		etSalesSn = (EditText) findViewById(R.id.et_sales_return);
		allPrice = (TextView) findViewById(R.id.all_prices);
		etPriceNum = (EditText) findViewById(R.id.et_price_number);
		etExplain = (EditText) findViewById(R.id.et_refund_state);
		rOk = (TextView) findViewById(R.id.refund_ok);

		// 退款或者退货
		ltRefund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the refund row shows the refund pane and checks rNoButton, which the
				// submit handler reads as refund mode.
				lrRefund.setVisibility(View.VISIBLE);
				lrSales.setVisibility(View.GONE);
				rNoButton.setChecked(true);
				rYesButton.setChecked(false);
			}
		});

		ltSales.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lrRefund.setVisibility(View.GONE);
				lrSales.setVisibility(View.VISIBLE);
				rNoButton.setChecked(false);
				rYesButton.setChecked(true);
				// Clears both receipt-state buttons, so a selection made in refund mode does not
				// carry into return mode.
				llNoButton.setChecked(false);
				llYesButton.setChecked(false);
			}
		});

		rNoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the visible pane in step with whichever type button ended up checked after
				// the tap.
				if (rNoButton.isChecked()) {
					lrRefund.setVisibility(View.VISIBLE);
					lrSales.setVisibility(View.GONE);
				} else {
					lrRefund.setVisibility(View.GONE);
					lrSales.setVisibility(View.VISIBLE);
				}
			}
		});

		rYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rYesButton.isChecked()) {
					lrRefund.setVisibility(View.GONE);
					lrSales.setVisibility(View.VISIBLE);
					llNoButton.setChecked(false);
					llYesButton.setChecked(false);
				} else {
					lrRefund.setVisibility(View.VISIBLE);
					lrSales.setVisibility(View.GONE);
				}
			}
		});

		llNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two receipt rows act as one exclusive choice by checking one button and
				// unchecking the other.
				llNoButton.setChecked(true);
				llYesButton.setChecked(false);
			}
		});
		llYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llNoButton.setChecked(false);
				llYesButton.setChecked(true);
			}
		});

		rOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode is decided by rNoButton first and then rYesButton; if neither is checked,
				// the user is asked to pick a type.
				if (rNoButton.isChecked()) { // 退款
					price = etPriceNum.getText().toString();
					// A refund needs a receipt state, because submitApp uses it to choose the note
					// prefix.
					if (llNoButton.isChecked() || llYesButton.isChecked()) {

						if (TextUtils.isEmpty(price)) {
							ToastUtils.showTextToast("退款金额不能为空!");
						}
						else if (prices == null) {
							ToastUtils.showTextToast("正在获取可退金额，请稍后再试");
						}
						else
						{
							double a = Double.parseDouble(prices);
							double b = Double.parseDouble(price);
							// For example, with prices "100.00" and input "120", a=100 < b=120
							// gives the over-limit toast; an input of "100" is equal and is
							// submitted.
							if (a >= b) {
								submitApp(rNoButton.isChecked());
							} else if (a < b) {
								ToastUtils.showTextToast("退款金额不能大于支付金额");
							}
						}
					} else {
						ToastUtils.showTextToast("请选择收货状态");
					}
				} else if (rYesButton.isChecked()) { // 退货
					ordersn = etSalesSn.getText().toString();
					if (TextUtils.isEmpty(ordersn)) {
						ToastUtils.showTextToast("请输入退货订单号");
					}
					else
					{
						// rNoButton is unchecked in this branch, so this always passes false,
						// meaning a return.
						submitApp(rNoButton.isChecked());
					}
				} else {
					ToastUtils.showTextToast("请选择退款/货类型");
				}
			}
		});
	}

	/**
	 * Builds the refund_note prefix from the mode and receipt state, requires a non-empty
	 * explanation, and posts the request.
	 */
	protected void submitApp(boolean b) { // false 退货 true 退款
		if (b) { // true
			if (llNoButton.isChecked()) {
				state = "我要退款(不退货)|未收到货|";
			} else {
				state = "我要退款(不退货)|已收到货|";
			}
		} else {
			state = "我要退货|"; // false
		}

		String explain = etExplain.getText().toString();
		if (TextUtils.isEmpty(explain)) {
			ToastUtils.showTextToast("退款/货说明不能为空！");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", PreUtils.getUserId());
			map.put("order_id", order_id);
			// For example, a return explained as "broken" is sent as the return prefix followed by
			// "broken".
			map.put("refund_note", state + explain);
			if (b) {
				// A refund carries the validated amount, while a return sends the entered return
				// order number as postscript instead.
				map.put("refund_money", price);
			} else {
				map.put("postscript", ordersn);
			}
			// 提交中不能重复点击，没有成功再放开
			rOk.setEnabled(false);
			HttpUtil.getPostResult(submiturl, map, new HttpUtil.GetResult() {
				@Override
				public void getMessage(String str) {
					// Re-enabled on any reply before parsing, so a rejected or unreadable reply
					// still lets the user retry.
					rOk.setEnabled(true);
					try {
						Mess msgs = JSON.parseObject(str, Mess.class);
						if (msgs != null && msgs.msg != null) {
							// Success is recognised only by an exact match with this message text.
							if (msgs.msg.equals("申请提交成功，等待确认！")) {
								setResult(RESULT_OK, intent);
								finish();
							}
							// The server message is shown on both success and failure, even after
							// finish() has been called.
							ToastUtils.showTextToast(msgs.msg);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, including the back button and success, uses this slide-out animation.
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and stop to the Umeng analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
