/*
 * Order summary close to OrderAll, but goods_list is declared as ArrayList rather than List, so
 * only an ArrayList can be assigned to it.
 */
package com.tellevel.jdl.beans;

import java.util.ArrayList;

public class ToEvaluate {
	public String shipping_status;
	public String order_sn;
	public String add_time;
	public String pay_status;
	public String pay_id;
	public String shipping_id;
	public String goods_count;
	/**
	 * 描述：对应接口的img
	 */
	public String img;
	public String total_fee;
	/**
	 * 描述：order_id
	 */
	public String order_id;
	public String order_status;
	public ArrayList<GoodsList> goods_list;
}
