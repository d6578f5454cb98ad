package com.tellevel.jdl;

import com.tellevel.jdl.wxapi.WXPayEntryActivity;

/**
 * 二手车定金和车服务的支付：与商城订单的支付界面相同(同一个支付服务)，
 * 由车服务详情、二手车详情和我的二手车以 price(double) 和 orderid 启动。
 * 未付款的订单在“我的二手车”里继续支付。
 */
public class PayActivity extends WXPayEntryActivity {

	@Override
	protected String unpaidHint() {
		return "订单已保存，可在“我的二手车”中继续支付";
	}
}
