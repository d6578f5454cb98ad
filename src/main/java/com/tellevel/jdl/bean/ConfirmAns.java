/*
 * Order confirmation data: consignee and message, an int bonus flag, a double shipping fee, and
 * lists of bonuses, goods and payment methods.
 */
package com.tellevel.jdl.bean;

import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.PayMent;

import java.util.List;

/**
 * 确认订单列表
 */
public class ConfirmAns {
	public String consignee;
	public String message;
	public int is_bouns;
	public double shipping_fee;
	public List<Bouns> bouns_list;
	public List<GoodsList> goods_list;
	public List<PayMent> payment_list;
}
