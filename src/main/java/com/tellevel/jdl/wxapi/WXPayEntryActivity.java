/*
 * Shows an order's id and amount taken from the launching Intent, posts a payment request for the
 * chosen pay type, and replaces the screen with a result layout built from the JSON reply.
 * onCreate reads price and orderid before initView, because the labels, pay() and showResult() all
 * use those two fields. The confirm button calls pay(), whose asynchronous callback parses
 * trade_state and hands the outcome to showResult().
 */
package com.tellevel.jdl.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.R;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付：显示订单号和应付金额，选择微信支付或支付宝，向支付服务发起支付并显示支付结果。
 * 由确认订单(下单之后)、我的订单和订单详情以 price(double) 和 orderid 启动。
 */
public class WXPayEntryActivity extends Activity {
	// 支付服务
	private String payurl = "http://pay.example/payment/pay";
	private double price;
	private String orderid;
	private TextView payBack, payPrice, payOrder, paySure;
	private RadioButton rbWeixin, rbAlipay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);
		// getDouble gives 0.0 when the extras carry no "price" key.
		price = getIntent().getExtras().getDouble("price");
		orderid = getIntent().getStringExtra("orderid");
		// 订单已经生成：不论是否支付，返回后确认订单页都回到购物车，未付款的订单在“我的订单”里继续支付
		setResult(RESULT_OK, getIntent());
		initView();
	}

	private void initView() {
		payBack = (TextView) findViewById(R.id.payment_back);
		payBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		payPrice = (TextView) findViewById(R.id.payment_price);
		// Double concatenation always shows a decimal part, so a price of 20 shows as "￥20.0" and
		// 12.5 as "￥12.5".
		payPrice.setText("￥" + price);
		payOrder = (TextView) findViewById(R.id.payment_orderid);
		payOrder.setText("订单编号：" + orderid);
		rbWeixin = (RadioButton) findViewById(R.id.payment_weixin);
		rbAlipay = (RadioButton) findViewById(R.id.payment_alipay);
		paySure = (TextView) findViewById(R.id.payment_sure);
		paySure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * 向支付服务发起支付
	 */
	private void pay() {
		MyDialog.show(this, "正在支付", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("order_id", orderid);
		// The fee uses the same double formatting as the label, so 20 is sent as "20.0".
		map.put("total_fee", String.valueOf(price));
		// Any state other than the alipay button being checked, including neither button checked,
		// sends "wxpay".
		map.put("pay_type", rbAlipay.isChecked() ? "alipay" : "wxpay");
		HttpUtil.getPostResult(payurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				// The dialog is stopped before parsing, so it closes on every reply path,
				// including the failure toasts.
				MyDialog.stop();
				try {
					JSONObject result = JSON.parseObject(message);
					// A null parse result and a parse exception both end in the same toast, and
					// the payment screen stays in place so the user can press pay again.
					if (result != null) {
						showResult("SUCCESS".equals(result.getString("trade_state")),
								result.getString("message"));
					} else {
						ToastUtils.showTextToast("网络慢……");
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("网络慢……");
				}
			}
		});
	}

	/**
	 * 支付结果页
	 */
	private void showResult(boolean paid, String message) {
		// This replaces the whole content view, so the payment screen's views, including its back
		// button, are gone; only pay_result_ok closes this screen.
		setContentView(R.layout.pay_result);
		TextView title = (TextView) findViewById(R.id.pay_result_title);
		TextView text = (TextView) findViewById(R.id.pay_result_text);
		if (paid) {
			title.setText("支付成功");
			text.setText("订单编号：" + orderid + "\n实付金额：￥" + price);
		} else {
			title.setText("支付未完成");
			text.setText(message + "\n" + unpaidHint());
		}
		TextView ok = (TextView) findViewById(R.id.pay_result_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 未支付时的提示：未付款的订单在哪里继续支付
	 */
	protected String unpaidHint() {
		// This method is protected, so a subclass can override the hint shown on the unpaid
		// result.
		return "订单已保存，可在“我的订单-待付款”中继续支付";
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including the back label and the result button, goes through this
		// override, so all of them use the same exit animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are kept in pairs with the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
