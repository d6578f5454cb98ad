/*
 * One ordered item with only String fields; goods_number and subtotal are text, unlike
 * ShoppingCart, where goods_number is an int and subtotal a double.
 */
package com.tellevel.jdl.beans;

public class OrderDetailList {
	public String rec_id;
	public String goods_id;
	public String goods_name;
	public String goods_sn;
	public String parent_id;
	public String goods_number;
	public String market_price;
	public String goods_price;
	public String goods_attr;
	public String is_real;
	public String extension_code;
	public String tags;
	public String is_gift;
	public String subtotal;
	public String goods_thumb;

}
