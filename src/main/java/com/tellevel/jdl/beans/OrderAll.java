/*
 * Serializable order summary; its goods_list holds GoodsList items, which are Serializable too, so
 * lists of orders can be serialized if the List type allows it.
 */
package com.tellevel.jdl.beans;

import java.io.Serializable;
import java.util.List;

public class OrderAll implements Serializable {
	public String order_time;
	public String total_fee;
	public String order_id;
	public String order_status;
	public String pay_status;
	public String shipping_status;
	public String order_sn;
	public String pay_id;
	public String order_title;
	public String img;
	public String url;
	public List<GoodsList> goods_list;
	public String goods_count;
	public String add_time;
	public String shipping_id;
}
